/*
 * Shows a dialog at the bottom of the screen with a title, one wheel of strings, and OK and cancel
 * buttons. Each constructor inflates a layout, stores the activity and the array, then calls
 * initView. initView sizes the window, binds the array to the wheel through an ArrayWheelAdapter
 * and wires both buttons. OK reads the wheel's current index, dismisses the dialog and passes the
 * matching string to the listener from setOnTxtCallBackListener; cancel only dismisses.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.drasato.ielts.view.wheel.adapters.ArrayWheelAdapter;

/**
 * @description 显示自定义文本选择弹框
 */
public class CustomTxtPickerDialog extends Dialog {
	private static int START_YEAR = 1949, END_YEAR = 2020;
	private TextView mTvOk;
	private TextView mTvCancle;
	private TextView mTvTitle;
	private AbstractWheel mWvTxt;
	private String[] strArray;
	private Activity context;
	private String title;
	public Context getActivityContext() {
		return context;
	}
	private static final String TAG = "CustomDatePickerDialog";
	public CustomTxtPickerDialog(Activity context, String[] strArray, String title) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_txt_picker);
		this.context = context;
		this.strArray = strArray;
		this.title = title;
		initView();
	}

	/**
	 * Uses an empty array and no title, so the OK callback never fires, because no index passes
	 * the bounds check.
	 */
	public CustomTxtPickerDialog(Activity context, int layoutResId) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutResId);
		// initView() needs the activity to size the window
		this.context = context;
		this.strArray = new String[0];
		initView();
	}

	private void initView() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A vertical offset equal to the display height pushes the window to the bottom edge, and
		// full width with wrap-content height makes it span the screen horizontally.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		
		mWvTxt = (AbstractWheel) findViewById(R.id.wv_txt);

		ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(context, strArray);
		mWvTxt.setViewAdapter(arrayWheelAdapter);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);
		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				int id = mWvTxt.getCurrentItem();
				L.e(TAG, " +++++++++++++++++++++  id = " + id);
				// Dismissal comes before the callback, so the dialog is already closed when the
				// listener runs.
				if(CustomTxtPickerDialog.this.isShowing()){
					CustomTxtPickerDialog.this.dismiss();
				}
				// The bounds check rejects an index such as -1, and rejects every index when the
				// array is empty; with a null listener the choice is simply dropped.
				if(mOnTxtCallBackListener != null && id >= 0 && id < strArray.length){
					mOnTxtCallBackListener.onTxtCallBack(strArray[id]);
				}
			}
		});
		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(CustomTxtPickerDialog.this.isShowing()){
					CustomTxtPickerDialog.this.dismiss();
				}
				
			}
		});
	}


	
	/**
	 * Works right after construction, because the constructor's initView call has already found
	 * the wheel.
	 */
	public void setCurrItem(int id){
			mWvTxt.setCurrentItem(id);
	}
	
	private OnTxtCallBackListener mOnTxtCallBackListener;
	public void setOnTxtCallBackListener(
			OnTxtCallBackListener onTxtCallBackListener) {
		this.mOnTxtCallBackListener = onTxtCallBackListener;
	}

	public interface OnTxtCallBackListener {

		void onTxtCallBack(String str);
	}
}
