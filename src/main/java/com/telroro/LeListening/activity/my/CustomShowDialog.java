/*
 * Shows a dialog without a title, holding a message text and one button; setMessage fills the
 * text, and a tap on the button hands the click to the GrowingIO agent and then dismisses the
 * dialog.
 */
package com.telroro.LeListening.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;

public class CustomShowDialog extends Dialog implements View.OnClickListener {

    private TextView mTvMessage;
    private TextView mTvStop;

    /**
     * The views are found in the constructor right after setContentView, so setMessage works even
     * before show().
     */
    public CustomShowDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.activity_custom_show_dialog);
        mTvMessage = (TextView) findViewById(R.id.tv_custom_dialog_show);
        mTvStop = (TextView) findViewById(R.id.tv_more_time_stop);
        mTvStop.setOnClickListener(this);
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dismiss();
    }
}
