/*
 * Builds a confirm dialog from pd_dialog_confirm. The constructor inflates the layout and caches
 * the title, message, two buttons and two dividers, and callers then fill in text and attach
 * buttons. The two button setters share the divider views: each one shows the dialog divider and
 * sets the between-buttons divider from the other button's current visibility.
 */
package com.drasato.ielts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroro.R;

public class CustomAlertDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;

	private Button mBtnCancle;
	private Button mBtnOk;
	
	private View mVBtnDiliver;
	private View mVDialogDiliver;
	
	
	/**
	 * setContentView must run before initView, because the findViewById lookups there only find
	 * views once the layout is set.
	 */
	public CustomAlertDialog(Context context) {
		super(context, R.style.Dialog_Notitle);
		setContentView(R.layout.pd_dialog_confirm);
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
	 * A null title is ignored, which leaves the text already in the layout; setMessage follows the
	 * same null rule.
	 */
	public void setTitle(String tilte) {
		if (tilte != null) {
			mTvTitle.setText(tilte);
		}
	}

	public void setMessage(String msg) {
		if (msg != null) {
			mTvMessage.setText(msg);
		}
	}

	/**
	 * Null text or a null listener leaves the button's current one in place. The between-buttons
	 * divider shows only if cancel is already visible, so calling this first may hide it. A later
	 * setPdNegativeButton call then finds OK visible and shows the divider again.
	 */
	public void setPdPositiveButton(String btnText, View.OnClickListener listener) {
		if (btnText != null) {
			mBtnOk.setText(btnText);
		}
		if (listener != null) {
			mBtnOk.setOnClickListener(listener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.VISIBLE);
		if(mBtnCancle.getVisibility() == View.VISIBLE){
			mVBtnDiliver.setVisibility(View.VISIBLE);
		}else{
			mVBtnDiliver.setVisibility(View.GONE);
		}
		
	}

	/**
	 * This mirrors setPdPositiveButton with the roles swapped. Whichever of the two runs second
	 * sees both buttons visible, so calling both in either order ends with the divider shown.
	 */
	public void setPdNegativeButton(String btnText, View.OnClickListener listener) {
		if (btnText != null) {
			mBtnCancle.setText(btnText);
		}
		if (listener != null) {
			mBtnCancle.setOnClickListener(listener);
		}
		mVDialogDiliver.setVisibility(View.VISIBLE);
		mBtnCancle.setVisibility(View.VISIBLE);
		if(mBtnOk.getVisibility() == View.VISIBLE){
			mVBtnDiliver.setVisibility(View.VISIBLE);
		}else{
			mVBtnDiliver.setVisibility(View.GONE);
		}
	}
}
