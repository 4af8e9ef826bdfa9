/*
 * Shows a full-width message dialog whose window is set up in initView. The width fills the
 * screen, the height wraps the content, the y offset equals the display height, and an outside tap
 * cancels it. The close button always dismisses the dialog, while the main button gets only the
 * listener a caller sets through setmOncClickListener.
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

public class CustomBottomAlertDialog extends Dialog {

	private static final String TAG = "CustomBottomAlertDialog";

	private Activity context;
	private TextView mTvMessage;

	private Button mIvError;
	private Button mButton;

	/**
	 * context is stored before initView runs, because initView reads it for the display height;
	 * swapping the two lines would fail on a null context.
	 */
	public CustomBottomAlertDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.custom_popwindow_bottom);
		this.context = context;
		initView();
	}

	public Context getActivityContext() {
		return context;
	}

	/**
	 * A custom layout must at least contain custom_iv_error, since initView calls a method on it
	 * at once; the other two ids are only used by the setters.
	 */
	public CustomBottomAlertDialog(Activity context, int layoutResID) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutResID);
		this.context = context;
		initView();
	}

	private void initView() {
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// lp is the window's own attribute object. It is edited in place and then passed back
		// through onWindowAttributesChanged so the new size and offset take effect; the y offset
		// counts from the window's gravity.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);

		mTvMessage = (TextView) findViewById(R.id.custom_tv_message);
		mButton = (Button) findViewById(R.id.custom_button);
		mIvError = (Button) findViewById(R.id.custom_iv_error);
		mIvError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VdsAgent.onClick is called first with the listener and view, and then the dialog
				// closes.
				VdsAgent.onClick(this, v);
				dismiss();
			}
		});
	}

	public void setmTvMessage(String message) {
		mTvMessage.setText(message);
	}

	public void setButtonText(String text) {
		mButton.setText(text);
	}

	/**
	 * Replaces any earlier listener; this button does not dismiss the dialog unless the listener
	 * calls dismiss itself.
	 */
	public void setmOncClickListener(View.OnClickListener listener) {
		mButton.setOnClickListener(listener);
	}
}
