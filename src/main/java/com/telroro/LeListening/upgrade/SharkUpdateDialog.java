/*
 * A download dialog on the shark_dialog_update layout, with the same title, message, button and
 * divider views as the confirm dialog plus a ProgressBar and a percentage label. UpgradeManager
 * gets the bar and label through getmProgress and getmTvNum and updates them itself while the
 * download runs. The setters only replace the fields and never change the layout.
 */
package com.telroro.LeListening.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telroro.LeListening.R;

public class SharkUpdateDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mTvNum;
    
    private ProgressBar mProgress;

    private Button mBtnCancle;
    private Button mBtnOk;

    private View mVBtnDiliver;// 分割线
    private View mVDialogDiliver;

    public SharkUpdateDialog(Context context) {
        super(context, R.style.Dialog_Notitle);
        setContentView(R.layout.shark_dialog_update);
        initView();
    }


    /**
     * Views are looked up once, after setContentView; the layout must hold all of these ids or the
     * fields are null.
     */
    private void initView() {
    	
        mTvTitle = (TextView) findViewById(R.id.confirm_dialog_tv_title);
        mTvMessage = (TextView) findViewById(R.id.confirm_dialog_tv_msg);

        mBtnCancle = (Button) findViewById(R.id.confirm_dialog_btn_cancle);
        mBtnOk = (Button) findViewById(R.id.confirm_dialog_btn_ok);
        mVBtnDiliver = findViewById(R.id.confirm_dialog_btn_divider);

        mVDialogDiliver = findViewById(R.id.confirm_dialog_divider);
        
        mProgress = (ProgressBar) findViewById(R.id.update_progress);
        mTvNum = (TextView) findViewById(R.id.update_num);


    }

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
     * Null text or a null listener keeps the current value; the OK button and both dividers are
     * always made visible.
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
    
    public ProgressBar getmProgress() {
    	return mProgress;
    }
    
    /**
     * Swapping the field does not add the view to the dialog; later getmProgress calls just return
     * the new object.
     */
    public void setmProgress(ProgressBar mProgress) {
    	this.mProgress = mProgress;
    }
    
    public TextView getmTvNum() {
    	return mTvNum;
    }
    
    public void setmTvNum(TextView mTvNum) {
    	this.mTvNum = mTvNum;	
    }

    /**
     * This class has no method to hide the cancel button, so once it is shown it stays visible on
     * this instance.
     */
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

}
