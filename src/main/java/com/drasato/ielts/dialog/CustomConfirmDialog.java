/*
 * Shows a bottom message dialog with a close button and an OK button, and both of them dismiss it.
 * OK then also notifies an optional OnTxtCallBackListener. CustomBottomAlertDialog uses the same
 * default layout, custom_popwindow_bottom, but leaves its main button to the caller. Here the OK
 * dismissal and callback are wired in initView, so callers only set the message and the listener.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.R;

public class CustomConfirmDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";

	private Activity context;

	private TextView mTvMessage;
	private Button mIvClose;
	private Button mBtnOk;
	private OnTxtCallBackListener mOnTxtCallBackListener;

	public CustomConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.custom_popwindow_bottom);
		this.context = context;
		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * A custom layout must contain custom_iv_error and custom_button, since listeners go on both
	 * at once; custom_tv_message is looked up too but only used by setMessage.
	 */
	public CustomConfirmDialog(Activity context, int layoutResID) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutResID);
		this.context = context;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 设置window属性
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0; // 新位置X坐标
		// The display height in pixels, measured from the window's gravity.
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);

		mIvClose = (Button) findViewById(R.id.custom_iv_error);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismiss();
			}
		});

		mBtnOk = (Button) findViewById(R.id.custom_button);
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Dismiss runs before the callback, so the listener sees the dialog already
				// closed. The argument passed is a constant literal, not text read from the
				// dialog.
				dismiss();
				if (mOnTxtCallBackListener != null) {
					mOnTxtCallBackListener.onTxtCallBack("");
				}
			}
		});

		mTvMessage = (TextView) findViewById(R.id.custom_tv_message);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}

	/**
	 * The listener is stored for later clicks; passing null turns the OK callback off while OK
	 * still dismisses.
	 */
	public void setOnTxtCallBackListener(
			OnTxtCallBackListener mOnTxtCallBackListener) {
		this.mOnTxtCallBackListener = mOnTxtCallBackListener;
	}

	/**
	 * Callback invoked by the OK button. In this class its msg parameter never carries any dialog
	 * content.
	 */
	public interface OnTxtCallBackListener {
		public void onTxtCallBack(String msg);
	}

}
