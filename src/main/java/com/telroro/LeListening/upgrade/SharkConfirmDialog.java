/*
 * A confirm dialog built on a layout with a title, a message, OK and cancel buttons and two
 * divider views. Callers fill text and click handlers through setTitle, setMessage and the setPd*
 * methods, which also make the chosen button and the dividers visible.
 * setPdNegativeButtonInVisible hides the cancel button and one divider for a single-button dialog.
 */
package com.telroro.LeListening.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroro.LeListening.R;

public class SharkConfirmDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMessage;

    private Button   mBtnCancle;
    private Button   mBtnOk;

    private View     mVBtnDiliver;// 分割线
    private View     mVDialogDiliver;

    /**
     * Only the one-argument constructor stores the context; after the layout constructor,
     * getActivityContext returns null.
     */
    private Context  context;

    public Context getActivityContext() {
        return context;
    }

    /**
     * The given layout must contain every id that initView looks up; otherwise the fields are null
     * and the setters throw when called.
     */
    public SharkConfirmDialog(Context context, int layout) {
        super(context, R.style.Dialog_Notitle);
        setContentView(layout);
        initView();
    }

    public SharkConfirmDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.shark_dialog_confirm);
        this.context = context;
        initView();
    }

    private void initView() {

        mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
        mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);

        mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
        mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
        mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);

        mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);

    }

    /**
     * A null title leaves the current text unchanged; setMessage follows the same rule.
     */
    public void setTitle(String title) {
        if (title != null) {
            mTvTitle.setText(title);
        }
    }

    public void setMessage(String msg) {
        if (msg != null) {
            mTvMessage.setText(msg);
        }
    }

    /**
     * Null text or a null listener keeps whatever the layout or an earlier call set. The OK button
     * and both dividers are always made visible.
     */
    public void setPdPositiveButton(String btnText, View.OnClickListener onclick) {
        if (btnText != null) {
            mBtnOk.setText(btnText);
        }
        if (onclick != null) {
            mBtnOk.setOnClickListener(onclick);
        }
        mVDialogDiliver.setVisibility(View.VISIBLE);
        mBtnOk.setVisibility(View.VISIBLE);
        mVBtnDiliver.setVisibility(View.VISIBLE);
    }

    public void setPdNegativeButton(String btnText, View.OnClickListener onclick) {
        if (btnText != null) {
            mBtnCancle.setText(btnText);
        }
        if (onclick != null) {
            mBtnCancle.setOnClickListener(onclick);
        }
        mVDialogDiliver.setVisibility(View.VISIBLE);
        mBtnCancle.setVisibility(View.VISIBLE);
        mVBtnDiliver.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the cancel button and mVBtnDiliver; mVDialogDiliver keeps its current visibility.
     */
    public void setPdNegativeButtonInVisible() {
        mBtnCancle.setVisibility(View.GONE);
        mVBtnDiliver.setVisibility(View.GONE);
    }
}
