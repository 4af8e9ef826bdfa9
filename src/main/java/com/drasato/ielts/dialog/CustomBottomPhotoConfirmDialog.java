/*
 * Shows a bottom chooser dialog with three buttons and an optional subtitle, placed and sized like
 * the other bottom dialogs. Callers set the button texts and subtitle through the setters and send
 * all three buttons to one click listener, which has to tell them apart by view. The subtitle
 * stays hidden until setSubMessage is called.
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

import com.telroro.R;

public class CustomBottomPhotoConfirmDialog extends Dialog {
	private Activity context;

	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;
	private TextView mTvSubTitle;

	public CustomBottomPhotoConfirmDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_confirm_choose);
		this.context = context;
		initView();
	}
	
	public Context getActivityContext() {
		return context;
	}

	/**
	 * A custom layout must contain btn_phone and tv_sub_title, which initView calls methods on at
	 * once; btn_camera and btn_cancle are needed by the setters and OnClickListener.
	 */
	public CustomBottomPhotoConfirmDialog(Activity context, int layoutResID) {
		super(context, R.style.transparentFrameWindowStyle);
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
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);

		// 初始化
		mBtnPhone = (Button) findViewById(R.id.btn_phone);
		// The button starts unclickable, but View.setOnClickListener turns clicking back on, so a
		// later OnClickListener call makes it clickable again.
		mBtnPhone.setClickable(false);
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		mTvSubTitle.setVisibility(View.GONE);
	}
	/**
	 * Showing the subtitle is one-way, because no method here hides it again.
	 */
	public void setSubMessage(String text){
		mTvSubTitle.setVisibility(View.VISIBLE);
		mTvSubTitle.setText(text);
	}
	/**
	 * Writes the text onto the btn_phone button; there is no separate message view.
	 */
	public void setMessage(String text){
		mBtnPhone.setText(text);
	}
	
	public void setUpBtnMsg(String text){
		mBtnCamera.setText(text);
	}
	
	public void setDownBtnMsg(String msg){
		mBtnCancle.setText(msg);
	}
	
	/**
	 * One listener serves all three buttons, so it must branch on the clicked view's id, and a
	 * second call replaces it on all three. None of the buttons dismisses the dialog unless the
	 * listener calls dismiss.
	 */
	public void OnClickListener(View.OnClickListener listener) {
		mBtnPhone.setOnClickListener(listener);
		mBtnCamera.setOnClickListener(listener);
		mBtnCancle.setOnClickListener(listener);
	}

}
