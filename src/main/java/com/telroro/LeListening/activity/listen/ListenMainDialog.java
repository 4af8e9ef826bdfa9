/*
 * A mask dialog using a transparent, padding-free style; tapping the mask layout closes it.
 * Callers can use the default mask layout or supply their own.
 */
package com.telroro.LeListening.activity.listen;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;

public class ListenMainDialog extends Dialog {

    private static final String TAG = "ListenMainDialog";
    private RelativeLayout mRlListen;
    private Activity context;

    public ListenMainDialog(Activity context) {
        super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
        setContentView(R.layout.dialog_listen_main_mask);
        this.context = context;
        initView();
    }

    /**
     * A supplied layout must still contain rl_listen_mask, because initView looks it up and sets a
     * click listener on it.
     */
    public ListenMainDialog(Activity context,int layoutResID) {
        super(context, R.style.transparentFrameWindowNoPaddingStyleMask);
        setContentView(layoutResID);
        initView();
    }

    private void initView() {
        mRlListen = (RelativeLayout) findViewById(R.id.rl_listen_mask);
        mRlListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                L.e(TAG, " +++++++++++++++ mRlListen --  onClick ---  ");
                dismiss();
            }
        });
    }
}
