package com.drasato.ielts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.telroro.R;

/**
 * 小型加载框: a small indeterminate spinner on a dark box in the middle of the screen, shown
 * while a request runs. Cancel and dismiss behave as for any Dialog.
 */
public class CustomMiniProgressDialog extends Dialog {

    public CustomMiniProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mini_progress);
        // only the dark box of the layout is seen, not the dialog frame around it
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
