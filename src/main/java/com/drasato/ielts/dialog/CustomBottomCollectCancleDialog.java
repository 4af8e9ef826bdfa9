/*
 * Shows a bottom action dialog with a delete-all button and a cancel button. Delete-all first
 * calls the optional deleteAllInterface callback and then dismisses, while cancel only dismisses.
 * The window is set up like the other bottom dialogs: full width, wrapped height, a y offset of
 * the display height, and cancel on an outside tap.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.R;

public class CustomBottomCollectCancleDialog extends Dialog {
	private Activity context;

	private Button btn_dellete_all;

	private Button mBtnCancle;
	
	public interface DeleteAllInterface{
		void deleteAll();
	}
	/**
	 * Public and possibly null; it is read at click time, so it can be set at any point before the
	 * user taps delete-all.
	 */
	public DeleteAllInterface deleteAllInterface;

	public CustomBottomCollectCancleDialog(Activity context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_collect_cancle);
		this.context = context;
		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * A custom layout must contain btn_dellete_all and btn_cancle, because initView attaches
	 * listeners to both right away.
	 */
	public CustomBottomCollectCancleDialog(Activity context, int layoutResID) {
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
		// This is the display height in pixels, for example 1920 on a 1080×1920 screen, measured
		// from the window's gravity.
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);

		// 初始化
		
		btn_dellete_all = (Button) findViewById(R.id.btn_dellete_all);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		
		

		btn_dellete_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The callback runs before dismiss, so it fires while the dialog is still showing;
				// with a null callback the tap just closes the dialog.
				if(deleteAllInterface != null){
					deleteAllInterface.deleteAll();
				}
				dismiss();
			}
		});

		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismiss();
			}
		});

	}

	
}
