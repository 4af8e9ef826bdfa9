/*
 * Shows a bottom date picker made of year, month and day wheels, and returns the picked date as a
 * "%d-%02d-%02d" string through OnDateCallBackListener. initView places the window like the other
 * bottom dialogs and starts the wheels on today's date. It also registers listeners on the year
 * and month wheels that rebuild the day wheel's adapter with 28 to 31 entries. Wheel positions are
 * zero-based indexes: the year index is offset by START_YEAR and the month and day indexes by 1,
 * and the OK handler converts them back.
 */
package com.drasato.ielts.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.drasato.ielts.view.wheel.OnWheelChangedListener;
import com.drasato.ielts.view.wheel.adapters.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CustomDatePickerDialog extends Dialog {

	private static final String TAG = "CustomDatePickerDialog";

	/**
	 * The year wheel runs from 1949 to 2030 inclusive, which is 82 items, with index 0 being 1949.
	 */
	private static int START_YEAR = 1949, END_YEAR = 2030;

	private Activity context;
	
	private TextView mTvTitle;

	private TextView mTvOk;
	private TextView mTvCancle;
	private OnDateCallBackListener mOnDateCallBackListener;

	public CustomDatePickerDialog(Activity context) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.dialog_date_picker);
		this.context = context;
		initView();
	}
	
	public Context getActivityContext() {
		return context;
	}

	/**
	 * A custom layout must contain tv_title, tv_ok, tv_cancle and the year, month and day wheels,
	 * because initView uses each of them right away.
	 */
	public CustomDatePickerDialog(Activity context, int layoutResID) {
		super(context, R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layoutResID);
		this.context = context;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		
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

		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, so it serves directly as the month
		// wheel index; adding 1 gives the calendar month used for the list lookups.
		final int thisMouth = calendar.get(Calendar.MONTH);
		int thisDay = calendar.get(Calendar.DATE);
		
		final AbstractWheel year = (AbstractWheel) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, START_YEAR, END_YEAR);
		year.setViewAdapter(numericWheelAdapter1);
		year.setVisibleItems(5);
		year.setCyclic(true);
		// The index is the year minus START_YEAR, so 2000 becomes index 51.
		year.setCurrentItem(thisYear - START_YEAR);

		final AbstractWheel mouth = (AbstractWheel) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12);
		mouth.setViewAdapter(numericWheelAdapter2);
		mouth.setVisibleItems(5);
		mouth.setCyclic(true);
		mouth.setCurrentItem(thisMouth);

		// The months are stored as strings, so each check converts the month number with
		// String.valueOf before calling contains. The first list holds the 31-day months and the
		// second the 30-day months, so February is the one month in neither list.
		final String monthes_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String monthes_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(monthes_big);
		final List<String> list_little = Arrays.asList(monthes_little);

		final AbstractWheel day = (AbstractWheel) findViewById(R.id.day);
		day.setCyclic(true);
		// The first day count comes from today's month and year, before any listener exists.
		day.setVisibleItems(5);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(thisMouth + 1))) {
			day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
		} else if (list_little.contains(String.valueOf(thisMouth + 1))) {
			day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
		} else {
			// 闰年
			if ((thisYear % 4 == 0 && thisYear % 100 != 0) || thisYear % 400 == 0) {
				day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
			} else {
				day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
			}
		}
		// wheel items are zero-based, day of month starts at 1
		day.setCurrentItem(thisDay - 1);

		OnWheelChangedListener listener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Converts the new index back to a year, so index 51 gives 2000. The month is read
				// from the month wheel, so only February's day count depends on this value.
				int n_year = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
					day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
				} else if (list_little.contains(String.valueOf(mouth.getCurrentItem() + 1))) {
					day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
				} else {
					// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. For
					// example, 2000 and 2004 give 29 days and 2001 gives 28.
					if ((n_year % 4 == 0 && n_year % 100 != 0) || n_year % 400 == 0) {
						day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
					} else {
						day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
					}
				}
			}
		};

		OnWheelChangedListener listener_mouth = new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Maps the index to a month number, so index 1 gives 2 (February). February is in
				// neither list, so its 28 or 29 days depend on the year wheel's current year.
				int n_month = newValue + 1;
				if (list_big.contains(String.valueOf(n_month))) {
					day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
				} else if (list_little.contains(String.valueOf(n_month))) {
					day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
				} else {
					if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year.getCurrentItem() + START_YEAR) % 100 != 0) || (year.getCurrentItem() + START_YEAR) % 400 == 0) {
						day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
					} else {
						day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
					}
				}
			}
		};

		// Both listeners are attached only after the first positions are set, so the
		// setCurrentItem calls above cannot trigger a rebuild.
		year.addChangingListener(listener_year);
		mouth.addChangingListener(listener_mouth);

		mTvOk = (TextView) findViewById(R.id.tv_ok);
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				int n_year = year.getCurrentItem() + START_YEAR;//年  
                int n_month = mouth.getCurrentItem() + 1;//月  
                int n_day = day.getCurrentItem() + 1;//日 
                // Month and day are zero-padded, so indexes 51, 1 and 8 give "2000-02-09".
                String currDate = String.format("%d-%02d-%02d", n_year, n_month, n_day);
                L.d(TAG, " +++++++++++++++++++++++++ CurrDate = " + currDate);
                // The dialog is dismissed only if it is showing, and the callback runs afterwards,
                // only if a listener was set.
                if (isShowing()) {
					dismiss();
				}
				if(mOnDateCallBackListener != null){
					mOnDateCallBackListener.onDateCallBack(currDate);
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
	 * A null or empty title is ignored, which keeps the title already in the layout.
	 */
	public void setTitle(String title) {
		if(!TextUtils.isEmpty(title)){
			mTvTitle.setText(title);
		}
	}
	
	public void setOnDateCallBackListener(OnDateCallBackListener mOnDateCallBackListener) {
		this.mOnDateCallBackListener = mOnDateCallBackListener;
	}
	
	/**
	 * Receives the date string built by the OK handler.
	 */
	public interface OnDateCallBackListener{
		public void onDateCallBack(String date);
	}

}
