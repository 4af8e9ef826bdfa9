/*
 * Shows a full-width dialog with two linked wheels: cities from examInfo's result list without its
 * first entry, and the exam places of the selected city. A settled change on the city wheel
 * rebuilds the place wheel for that city and resets it to the top; the scrolling flag holds these
 * rebuilds back during a scroll and makes the OK button ignore taps until the wheel stops. OK
 * dismisses the dialog and passes the chosen place's id, name and code, joined with '#', to the
 * listener set through setOnTxtCallBackListener.
 */
package com.telroro.LeListening.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.gson.common.ExamPlacePack;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.drasato.ielts.view.wheel.OnWheelChangedListener;
import com.drasato.ielts.view.wheel.OnWheelScrollListener;

public class CustomExamPlaceDialog extends Dialog {
	private static final String TAG = "CustomDatePickerDialog";
	public interface OnTxtCallBackListener {
		void onTxtCallBack(String txt);
	}

	/**
	 * True from the city wheel's onScrollingStarted to its onScrollingFinished.
	 */
	private boolean scrolling;

	private Activity context;
	private TextView mTvCancle;
	private TextView mTvOk;
	private OnTxtCallBackListener mOnTxtCallBackListener;
	private TextView mTvTitle;
	private String title;
	//城市
	private AbstractWheel mWvCity;
	private CustomExamPlaceAdapter adapterPlace;
	//学校
	private AbstractWheel mWvSchool;
	private CustomExamSchoolAdapter adapterSchool;

	private ExamPlacePack examInfo;

	public Context getActivityContext() {
		return context;
	}

	/**
	 * examInfo must hold at least two results, because initView reads result 1 for the first place
	 * list; title must be assigned before initView, which puts it in the title view.
	 */
	public CustomExamPlaceDialog(Activity context, ExamPlacePack info, String title) {
		// 必须为Activity 类型
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_exam_place_picker);
		this.context = context;
		this.examInfo = info;
		// The first city in the caller's list is skipped without changing the list, so the wheels
		// show the list from index 1 and every lookup adds 1 to the wheel index.
		this.title = title;
		this.scrolling = false;

		initView();
	}

	public CustomExamPlaceDialog(Activity context, int layoutRes) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutRes);
		initView();
	}

	private void initView() {
		// set Window
		// 设置窗口样式（重点）
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 新位置X坐标
		lp.x = 0;
		// 新位置Y坐标
		lp.y = this.context.getWindowManager().getDefaultDisplay().getHeight();
		// 宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 高度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 当Window的Attributes改变时系统会调用此函数
		onWindowAttributesChanged(lp);

		setCanceledOnTouchOutside(true);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);

		mWvCity = (AbstractWheel) findViewById(R.id.wv_city);
		mWvSchool = (AbstractWheel) findViewById(R.id.wv_school);

		// Wheel index i maps to result i + 1: for results [A, B, C] the city wheel shows B and C,
		// and index 1 reads C. subList is a view backed by the result list, so that list must not
		// be structurally changed while the dialog is in use.
		adapterPlace = new CustomExamPlaceAdapter(context, this.examInfo.getResult().subList(1, this.examInfo.getResult().size()));
		mWvCity.setViewAdapter(adapterPlace);
		// The place wheel starts on result 1's places, matching city wheel index 0.
		adapterSchool = new CustomExamSchoolAdapter(context, this.examInfo.getResult().get(1).getExamplace());
		mWvSchool.setViewAdapter(adapterSchool);

		mWvCity.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// When a drag settles, the place list is rebuilt once for the final city instead
				// of once for each row passed.
				updateSchool(mWvCity.getCurrentItem());
			}
		});

		mWvCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				L.e(TAG, " +++++++++++++++++++++++ scrolling = " + scrolling);
				// Changes that arrive during a scroll are skipped here and handled by
				// onScrollingFinished; changes outside a scroll update the places at once.
				if (!scrolling) {
					L.e(TAG, " +++++++++++++++++++++++ scrolling = " + scrolling + " ===================== ");
					updateSchool(newValue);
				}
			}
		});

		mWvSchool.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					;

				}
			}
		});

		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (scrolling) {
					return;
				}
				int currItemCity = mWvCity.getCurrentItem();
				int currItemSchool = mWvSchool.getCurrentItem();
				// Both indexes are in range because updateSchool resets the school wheel to 0 on
				// every settled city change, and a tap while the city wheel scrolls is ignored.
				// A '#' inside a field would make the joined result ambiguous when split.
				String entityCherryId = examInfo.getResult().get(currItemCity + 1).getExamplace().get(currItemSchool).getId();
				String entityName = examInfo.getResult().get(currItemCity + 1).getExamplace().get(currItemSchool).getName();
				String cityCode = examInfo.getResult().get(currItemCity + 1).getExamplace().get(currItemSchool).getTsCode();

				if (isShowing()) {
					dismiss();
				}

				if (mOnTxtCallBackListener != null) {
					// For id 12, name Hall and code BJ the listener receives "12#Hall#BJ"; it runs
					// after the dialog is dismissed.
					mOnTxtCallBackListener.onTxtCallBack(String.format("%s#%s#%s", entityCherryId, entityName, cityCode));
				}
			}
		});

		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	/**
	 * Swaps in an adapter for result currItem + 1 and moves the place wheel to its first row, so
	 * an old place index cannot point past a shorter list; currItem 0 loads result 1's places.
	 */
	private void updateSchool(int currItem) {
		adapterSchool = new CustomExamSchoolAdapter(context, this.examInfo.getResult().get(currItem + 1).getExamplace());
		mWvSchool.setViewAdapter(adapterSchool);
		mWvSchool.setCurrentItem(0);
	}

	public void setOnTxtCallBackListener(OnTxtCallBackListener listener) {
		this.mOnTxtCallBackListener = listener;
	}
}
