/*
 * Shows a full-screen, one-time tip overlay in a dialog that only closes when the user taps its
 * background image. The constructor builds the dialog, blocks key input and sizes the window,
 * while show and close guard against showing twice or dismissing a hidden dialog. Tapping the
 * image records in IELTSPreferences that the tip has been seen, then closes it.
 * getTipContainerViewLl hands out the inflated layout so callers can add content.
 */
package com.telroro.LeListening.activity.lemain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;

public class AnswerFirstTipWindow {
    private Dialog protocolDialog;
    private Activity context;
    LinearLayout layout;

    public AnswerFirstTipWindow(final Activity context) {
        this.context = context;
        protocolDialog = new Dialog(context, R.style.tipDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout) inflater.inflate(R.layout.dialog_tip, null);
        // Outside touches are ignored, so the tap on tip_bg stays the only way to close the tip.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setContentView(layout);
        protocolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, including Back, so no key can dismiss
                // the tip.
                return true;
            }
        });
        ImageView tipBg = (ImageView) layout.findViewById(R.id.tip_bg);
        tipBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is cleared before closing, so the tip counts as seen even if the dialog
                // is already gone.
                IELTSPreferences.getInstance().setIsFirstTip(false);
                close();
            }
        });
        WindowManager.LayoutParams pl1 = protocolDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        protocolDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Height is the display height minus the top of the visible frame: for example, a 1920 px
        // tall display with frame.top 72 gives 1848 px.
        pl1.height = dm.heightPixels - frame.top;//这里设置窗口的高度
        pl1.width = dm.widthPixels;
    }

    public void show() {
        if (protocolDialog != null && !protocolDialog.isShowing()) {
            // A finishing activity's window is going away, so the dialog is not shown there.
            if ((context != null) && (!context.isFinishing())) {
                protocolDialog.show();
            }
        }
    }

    public void close() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
    }

    public LinearLayout getTipContainerViewLl() {
        return layout;
    }
}
