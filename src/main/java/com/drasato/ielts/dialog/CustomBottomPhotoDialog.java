/*
 * Shows a bottom dialog with three buttons, btn_phone, btn_camera and btn_cancle, that share one
 * caller-supplied click listener; it keeps no other state. Its window fills the width, wraps its
 * height, is offset by the display height and cancels on an outside tap.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telroro.R;

public class CustomBottomPhotoDialog extends Dialog {
	private Activity context;

	private Button mBtnPhone;
	private Button mBtnCamera;
	private Button mBtnCancle;

	public CustomBottomPhotoDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_photo_choose);
		this.context = context;
		initView();
	}
	
	public Context getActivityContext() {
		return context;
	}

	/**
	 * initView only looks up the three button ids in a custom layout, so a missing id shows up
	 * later, when OnClickListener calls a method on it.
	 */
	public CustomBottomPhotoDialog(Activity context, int layoutResID) {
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
		// The display height in pixels, applied relative to the window's gravity.
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);

		// 初始化
		mBtnPhone = (Button) findViewById(R.id.btn_phone);
		mBtnCamera = (Button) findViewById(R.id.btn_camera);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
	}
	
	/**
	 * The listener has to tell the buttons apart by view id, and no button dismisses the dialog
	 * unless the listener calls dismiss.
	 */
	public void OnClickListener(View.OnClickListener listener) {
		mBtnPhone.setOnClickListener(listener);
		mBtnCamera.setOnClickListener(listener);
		mBtnCancle.setOnClickListener(listener);
	}

}
