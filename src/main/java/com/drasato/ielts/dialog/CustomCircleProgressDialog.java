/*
 * Shows a full-screen progress dialog made of two OriRoundProgressBar views. A background bar is
 * set to 100, and a foreground bar starts at 0 and moves through updateProgess. Back presses and
 * outside taps do not close it, so dismissing is left to calling code, such as the listener given
 * to setCancleListener.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telroro.R;
import com.drasato.ielts.view.OriRoundProgressBar;

public class CustomCircleProgressDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";
	private Activity context;

	private OriRoundProgressBar mRoundProgressBar;
	private OriRoundProgressBar mmRoundProgressBarBg;
	private TextView mTvCancle;

	public CustomCircleProgressDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_circle_progress);
		this.context = context;
		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	public CustomCircleProgressDialog(Activity context, int layoutResID) {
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
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height also fills the screen here, unlike the wrapped height in the bottom dialogs,
		// and no window animation is set.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);
		// This must come after setCanceledOnTouchOutside(true), which turns cancelable on. Dialog
		// closes on an outside touch only while it is cancelable, so this call turns off both the
		// outside tap and the back key.
		this.setCancelable(false);

		// 初始化
		mRoundProgressBar = (OriRoundProgressBar) findViewById(R.id.rp_progress);
		mRoundProgressBar.setProgress(0);

		mmRoundProgressBarBg = (OriRoundProgressBar) findViewById(R.id.rp_bg);
		// Set once here and never changed by this class, so the background bar stays at 100 while
		// the foreground bar moves.
		mmRoundProgressBarBg.setProgress(100);

		mTvCancle = (TextView) findViewById(R.id.tv_cancle_download);
	}

	public void setCancleListener(View.OnClickListener listener) {
		mTvCancle.setOnClickListener(listener);

	}

	/**
	 * No range check is done here; the value goes straight to the foreground bar.
	 */
	public void updateProgess(int progress) {
		mRoundProgressBar.setProgress(progress);
	}
}
