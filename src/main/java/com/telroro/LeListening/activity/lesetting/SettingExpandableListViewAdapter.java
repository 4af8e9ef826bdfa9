/*
 * Backs an expandable settings list in which each group position picks its own row layout, and
 * every group's children come from one shared subject list. Group 1 is a sleep-timer row. Its
 * toggle, five-step slider and custom-minutes dialog save the chosen position and duration in
 * IELTSPreferences, and they send start or stop intents to TimeStopService from worker threads. A
 * broadcast receiver bound to that row shows the remaining time the service reports, and it turns
 * the toggle off on a pause broadcast. Both data sources start empty, so nothing appears until
 * setItems and setSubs supply groups and children.
 */
package com.telroro.LeListening.activity.lesetting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.login.LeSubjectData;
import com.telroro.LeListening.activity.my.CustomShowDialog;
import com.telroro.LeListening.service.TimeStopService;
import com.drasato.ielts.slider.RangeSliderView;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingExpandableListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Children shown under every group. getChild and getChildrenCount ignore the group position,
	 * so each expanded group lists the same subjects.
	 */
	List<LeSubjectData> learnList = new ArrayList<LeSubjectData>();
	Context context;
	/**
	 * Group labels. Its length is the group count, so the list shows no groups until setItems
	 * replaces this empty array. Groups 2 to 4 show their entry as text.
	 */
	String[] items = new String[] {};
	/**
	 * Receiver registered by the most recent build of group 1. It is kept so the next build can
	 * unregister it before registering its replacement.
	 */
	private BroadcastReceiver mTimeStopReceiver;

	public SettingExpandableListViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public LeSubjectData getChild(int groupPosition, int childPosition) {
		// The group position is not used: child n of any group is entry n of learnList.
		return learnList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return items.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return learnList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and positions shift when setItems or setSubs replace the data,
		// so the ids are not declared stable.
		return false;
	}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			View view = null;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Positions 0 to 5 each inflate a fresh row and do not reuse convertView. Because of
			// this, the timer row's listeners and receiver are rebuilt every time it is drawn.
			if (groupPosition == 0) {
				view = inflater.inflate(R.layout.setting_child_item_empty, null);
			} else if (groupPosition == 1) {
				view = inflater.inflate(R.layout.time_stop, null);
				final LinearLayout mLLTimeStopSet = (LinearLayout) view.findViewById(R.id.ll_time_stop_set);
				final RangeSliderView mRssvTimeSet = (RangeSliderView) view.findViewById(R.id.rsv_custom);
				final TextView mTvTimeStop = (TextView) view.findViewById(R.id.tv_alarm_time);
				final ToggleButton mTbTimeStop = (ToggleButton) view.findViewById(R.id.tb_alarm_switch);
				// Turning the toggle on shows the countdown and slider and starts the timer for
				// the saved position. Turning it off hides them and tells TimeStopService to stop.
				mTbTimeStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// The notice dialog appears only the first time the toggle is switched
							// on, because the flag is cleared before the dialog is shown.
							if (IELTSPreferences.getInstance().getTimeStopDialog()) {
								IELTSPreferences.getInstance().setTimeStopDialog(false);
								CustomShowDialog dialog = new CustomShowDialog(context);
								dialog.setMessage("适用于全文模式");
								dialog.show();
							}
							mTvTimeStop.setVisibility(View.VISIBLE);
							mLLTimeStopSet.setVisibility(View.VISIBLE);
							String currTimePosition = IELTSPreferences.getInstance().getCurrTimePosition();
							// Saved positions 0 to 3 are fixed durations in milliseconds; for
							// example "2" gives 60*1000*60 = 3600000 ms. Position "4" uses the
							// custom duration saved by the dialog, which is already in
							// milliseconds. Any other saved value leaves the slider and timer
							// untouched.
							if (TextUtils.equals(currTimePosition, "0")) {
								mRssvTimeSet.setInitialIndex(0);
								setupStopTimeLast(15*1000*60, mTvTimeStop);
							} else if (TextUtils.equals(currTimePosition, "1")) {
								mRssvTimeSet.setInitialIndex(1);
								setupStopTimeLast(30*1000*60, mTvTimeStop);
							} else if (TextUtils.equals(currTimePosition, "2")) {
								mRssvTimeSet.setInitialIndex(2);
								setupStopTimeLast(60*1000*60, mTvTimeStop);
							} else if (TextUtils.equals(currTimePosition, "3")) {
								mRssvTimeSet.setInitialIndex(3);
								setupStopTimeLast(90*1000*60, mTvTimeStop);
							} else if (TextUtils.equals(currTimePosition, "4")) {
								mRssvTimeSet.setInitialIndex(4);
								int timeCustomNum = IELTSPreferences.getInstance().getTimeCustomNum();
								setupStopTimeLast(timeCustomNum, mTvTimeStop);
							}
						} else {
							// INVISIBLE keeps the countdown's space in the row, while GONE removes
							// the slider area entirely.
							mTvTimeStop.setVisibility(View.INVISIBLE);
							mLLTimeStopSet.setVisibility(View.GONE);
							Intent mIntent = new Intent(context, TimeStopService.class);
							mIntent.setAction("action.time.set.stop");
							context.startService(mIntent);
						}
					}
				});
				final TextView mTvTimeSet1 = (TextView) view.findViewById(R.id.tv_time_set_1);
				final TextView mTvTimeSet2 = (TextView) view.findViewById(R.id.tv_time_set_2);
				final TextView mTvTimeSet3 = (TextView) view.findViewById(R.id.tv_time_set_3);
				final TextView mTvTimeSet4 = (TextView) view.findViewById(R.id.tv_time_set_4);
				final TextView mTvTimeSet5 = (TextView) view.findViewById(R.id.tv_time_set_5);
				// Greys all five labels, then highlights the one at index. Indexes 0 to 3 save the
				// position and start a fixed timer given in minutes. Index 4 saves nothing itself
				// and opens the custom dialog, which saves position "4" only after valid input.
				mRssvTimeSet.setOnSlideListener(new RangeSliderView.OnSlideListener() {
					@Override
					public void onSlide(int index) {
						mTvTimeSet1.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
						mTvTimeSet2.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
						mTvTimeSet3.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
						mTvTimeSet4.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));
						mTvTimeSet5.setTextColor(context.getResources().getColor(R.color.time_set_bar_gray));

						switch (index) {
							case 0:
								mTvTimeSet1.setTextColor(context.getResources().getColor(R.color.time_set_bar_green));
								IELTSPreferences.getInstance().setCurrTimePosition("0");
								setupStopTime(15, mTvTimeStop);
								break;
							case 1:
								mTvTimeSet2.setTextColor(context.getResources().getColor(R.color.time_set_bar_green));
								IELTSPreferences.getInstance().setCurrTimePosition("1");
								setupStopTime(30, mTvTimeStop);
								break;
							case 2:
								mTvTimeSet3.setTextColor(context.getResources().getColor(R.color.time_set_bar_green));
								IELTSPreferences.getInstance().setCurrTimePosition("2");
								setupStopTime(60, mTvTimeStop);
								break;

							case 3:
								mTvTimeSet4.setTextColor(context.getResources().getColor(R.color.time_set_bar_green));
								IELTSPreferences.getInstance().setCurrTimePosition("3");
								setupStopTime(90, mTvTimeStop);
								break;

							case 4:
								mTvTimeSet5.setTextColor(context.getResources().getColor(R.color.time_set_bar_green));
								showTimeCustomNumber(mTvTimeStop, mRssvTimeSet);
								break;
							default:
								break;
						}
					}
				});
				boolean isSlected = IELTSPreferences.getInstance().isTimeStopListen();
				// The checked-change listener is already attached, so setting a saved "on" state
				// here shows the timer's views and slider position; a running countdown goes on.
				mTbTimeStop.setChecked(isSlected);
				if (!isSlected) {
					// setChecked only notifies the listener on a real change, so an already
					// unchecked toggle would not run the off branch. This delayed task does the
					// same hiding and stop request 200 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mTvTimeStop.setVisibility(View.INVISIBLE);
							mLLTimeStopSet.setVisibility(View.GONE);
							Intent mIntent = new Intent(context, TimeStopService.class);
							mIntent.setAction("action.time.set.stop");
							context.startService(mIntent);
						}
					}, 200);
				}
				// A new receiver is registered every time this group row is built, replacing the one
				// from the previous build, and it is bound to this row's text and toggle.
				if (mTimeStopReceiver != null) {
					context.unregisterReceiver(mTimeStopReceiver);
					mTimeStopReceiver = null;
				}
				BroadcastReceiver mBroadcastReceiver = new TimeStopBroadcastReceiver(mTvTimeStop, mTbTimeStop);
				IntentFilter mIntentFilter = new IntentFilter();
				mIntentFilter.addAction("action.time.stop");
				mIntentFilter.addAction("com.ielts.listening.new.pause");
				context.registerReceiver(mBroadcastReceiver, mIntentFilter);
				mTimeStopReceiver = mBroadcastReceiver;
				// Unless the saved state changed since the earlier setChecked, this changes
				// nothing and so causes no listener call.
				if (IELTSPreferences.getInstance().isTimeStopListen()) {
					mTbTimeStop.setChecked(true);
				} else {
					mTbTimeStop.setChecked(false);
				}
			} else if (groupPosition == 2) {
				view = inflater.inflate(R.layout.setting_group_item, null);
				TextView textName = (TextView) view.findViewById(R.id.group_name);
				textName.setText(items[groupPosition]);
			} else if (groupPosition == 3) {
				view = inflater.inflate(R.layout.setting_group_item, null);
				TextView textName = (TextView) view.findViewById(R.id.group_name);
				textName.setText(items[groupPosition]);
				textName.setText(items[groupPosition]);
			} else if (groupPosition == 4) {
				view = inflater.inflate(R.layout.setting_group_item, null);
				TextView textName = (TextView) view.findViewById(R.id.group_name);
				textName.setText(items[groupPosition]);
				textName.setText(items[groupPosition]);
			} else if (groupPosition == 5) {
				view = inflater.inflate(R.layout.loginout_item, null);
			} else {
				// Positions past 5 have no layout of their own and return whatever view the list
				// passed in.
				view = convertView;
			}
			return view;
		}

	/**
	 * Updates the timer row from the service's broadcasts. It only touches the views given to it,
	 * which belong to the row that registered it.
	 */
	private class TimeStopBroadcastReceiver extends BroadcastReceiver {

		private TextView mTvTimeStop;
		private ToggleButton mTbTimeStop;

		public TimeStopBroadcastReceiver(TextView mTvTimeStop, ToggleButton mTbTimeStop) {
			this.mTvTimeStop = mTvTimeStop;
			this.mTbTimeStop = mTbTimeStop;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			String mAction = intent.getAction();
			// Tick broadcasts carry the remaining time as text. A tick is ignored when its text is
			// empty or the countdown is hidden, so a tick arriving after the toggle is turned off
			// does not show the text again.
			if (TextUtils.equals(mAction, "action.time.stop")) {
				String mTimeText = intent.getStringExtra("action_time_stop_time");
				if (!TextUtils.isEmpty(mTimeText)) {
					if (mTvTimeStop != null && mTvTimeStop.getVisibility() == View.VISIBLE) {
						mTvTimeStop.setText(mTimeText);
					}
				}
			} else if (TextUtils.equals(mAction, "com.ielts.listening.new.pause")) {
				mTvTimeStop.setText("00:00");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mTvTimeStop != null && mTbTimeStop != null) {
							mTvTimeStop.setText("");
							mTvTimeStop.setVisibility(View.INVISIBLE);
							mTbTimeStop.setChecked(false);
						}
					}
				}, 500);
			}
		}
	}

	/**
	 * Takes the duration in milliseconds, unlike setupStopTime which takes minutes. Both display
	 * and send one second less than the duration, e.g. 15*1000*60 = 900000 ms becomes 899000 ms.
	 * The service calls run on a worker thread so the 300 ms sleep does not block the UI thread.
	 * A timer that is running already, when the row is built again, is not restarted.
	 */
	private void setupStopTimeLast(int time, final TextView mTvTimeStop) {
		if (IELTSPreferences.getInstance().isTimeStopListen()) {
			return;
		}
		final int mDuration = time;
		final String mStrTimeStop = TimeUtils.millSecondToMinSecn(mDuration - 1000);
		mTvTimeStop.setText(mStrTimeStop);
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Stop the running timer first, then restart it with the new duration
					Intent mStopIntent = new Intent(SettingExpandableListViewAdapter.this.context, TimeStopService.class);
					mStopIntent.setAction("action.time.set.stop");
					SettingExpandableListViewAdapter.this.context.startService(mStopIntent);
					// The 300 ms gap on this worker thread separates the stop request from the
					// start request that follows.
					Thread.sleep(300);
					Intent mStartIntent = new Intent(SettingExpandableListViewAdapter.this.context, TimeStopService.class);
					mStartIntent.setAction("action.time.set.start");
					mStartIntent.putExtra("action_time_stop_time_set", mDuration - 1000);
					SettingExpandableListViewAdapter.this.context.startService(mStartIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Takes whole minutes and starts the timer without sending a stop request first. For 30
	 * minutes, 30*60*1000 - 1000 = 1799000 ms is both formatted into the text and sent as the
	 * start duration. The int product only fits for inputs up to 35791 minutes, the bound the
	 * custom dialog enforces.
	 */
	private void setupStopTime(int mM, final TextView mTvTimeStop) {
		final int mDuration = mM * 60 * 1000 - 1000;
		final String mStrTimeStop = TimeUtils.millSecondToMinSecn(mDuration);
		L.e("mTvTimeStop---", mStrTimeStop);
		mTvTimeStop.setText(mStrTimeStop);
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Intent mIntent = new Intent(SettingExpandableListViewAdapter.this.context, TimeStopService.class);
					mIntent.setAction("action.time.set.start");
					mIntent.putExtra("action_time_stop_time_set", mDuration);
					SettingExpandableListViewAdapter.this.context.startService(mIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Dialog for a custom duration in minutes. On valid input it saves position "4" and the
	 * duration in milliseconds, and it starts the timer shown on the given countdown text.
	 */
	public class CustomNumbSetDialog extends Dialog {

		private EditText mEtInputTime;
		private Button mBtnSure;

		public CustomNumbSetDialog(final Context context, final TextView mTvTimeStop) {
			super(context, R.style.Dialog_Notitle);
			this.setContentView(R.layout.activity_time_set);
			mEtInputTime = (EditText) findViewById(R.id.et_input_time);
			mBtnSure = (Button) findViewById(R.id.btn_input_time_sure);

			mBtnSure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String mStrTime = mEtInputTime.getText().toString().trim();
					if (TextUtils.isEmpty(mStrTime)) {
						Toast.makeText(context, "请输入自定义时间", Toast.LENGTH_SHORT).show();
						return;
					}
					// The value is read as whole minutes; empty, non-positive and out-of-range
					// input keep the dialog open.
					int mTime = Integer.parseInt(mStrTime);
					// Integer.MAX_VALUE / 60000 is 35791, so the largest accepted input, 35791
					// minutes, is 2147460000 ms. That value still fits in an int for both
					// setupStopTime and the saved value.
					if (mTime <= 0 || mTime > Integer.MAX_VALUE / (60 * 1000)) {
						Toast.makeText(context, "请输入有效时间", Toast.LENGTH_SHORT).show();
						return;
					}
					// Saving position "4" before dismiss lets the dismiss listener move the slider
					// to the custom step. An input of 20 minutes is stored as 1200000 ms. The
					// toggle's "4" branch later passes that value to setupStopTimeLast, which
					// gives 1199000 ms.
					IELTSPreferences.getInstance().setCurrTimePosition("4");
					setupStopTime(mTime, mTvTimeStop);
					IELTSPreferences.getInstance().setTimeCustomNum(mTime * 60 * 1000);
					hideSoftKeyboard();
					dismiss();
				}
			});
		}

		/**
		 * Gets the input method service through the adapter's context field and hides the keyboard
		 * using the edit text's window token.
		 */
		public void hideSoftKeyboard() {
			if (mEtInputTime != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
						.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(mEtInputTime.getWindowToken(), 0);
			}
		}

		/**
		 * Makes the field focusable and focused first, because the soft input is requested for
		 * that specific view.
		 */
		public void showSoftKeyboard() {
			if (mEtInputTime != null) {
				mEtInputTime.setFocusable(true);
				mEtInputTime.setFocusableInTouchMode(true);
				mEtInputTime.requestFocus();
				InputMethodManager imm = (InputMethodManager) mEtInputTime.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEtInputTime, 2);
			}
		}
	}

	/**
	 * Opens the custom-minutes dialog from slider index 4. Dismiss and cancel both move the slider
	 * back to the saved position, so leaving without valid input returns it to the step chosen
	 * before. After a valid entry the saved position is "4", so the slider stays on the custom
	 * step.
	 */
	private void showTimeCustomNumber(final TextView mTvTimeStop, final RangeSliderView mRssvTimeSet) {
		final CustomNumbSetDialog mCustomNumbSetDialog = new CustomNumbSetDialog(context, mTvTimeStop);
		mCustomNumbSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String currTimePosition = IELTSPreferences.getInstance().getCurrTimePosition();
				if (TextUtils.equals(currTimePosition, "0")) {
					mRssvTimeSet.setInitialIndex(0);
				} else if (TextUtils.equals(currTimePosition, "1")) {
					mRssvTimeSet.setInitialIndex(1);
				} else if (TextUtils.equals(currTimePosition, "2")) {
					mRssvTimeSet.setInitialIndex(2);
				} else if (TextUtils.equals(currTimePosition, "3")) {
					mRssvTimeSet.setInitialIndex(3);
				} else if (TextUtils.equals(currTimePosition, "4")) {
					mRssvTimeSet.setInitialIndex(4);
				}
				mCustomNumbSetDialog.hideSoftKeyboard();
			}
		});
		mCustomNumbSetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				String currTimePosition = IELTSPreferences.getInstance().getCurrTimePosition();
				if (TextUtils.equals(currTimePosition, "0")) {
					mRssvTimeSet.setInitialIndex(0);
				} else if (TextUtils.equals(currTimePosition, "1")) {
					mRssvTimeSet.setInitialIndex(1);
				} else if (TextUtils.equals(currTimePosition, "2")) {
					mRssvTimeSet.setInitialIndex(2);
				} else if (TextUtils.equals(currTimePosition, "3")) {
					mRssvTimeSet.setInitialIndex(3);
				} else if (TextUtils.equals(currTimePosition, "4")) {
					mRssvTimeSet.setInitialIndex(4);
				}
				mCustomNumbSetDialog.hideSoftKeyboard();
			}
		});
		mCustomNumbSetDialog.show();
		mCustomNumbSetDialog.showSoftKeyboard();
		// Retry showing the keyboard once the dialog window is up
		final Timer timer = new Timer();
		// The task runs once, 200 ms later, on the Timer's own thread, so the keyboard call is
		// posted to the main looper. The timer is cancelled only if the dialog was showing at that
		// moment.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mCustomNumbSetDialog.isShowing()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mCustomNumbSetDialog.showSoftKeyboard();
						}
					});
					timer.cancel();
				}
			}
		}, 200);
	}

	/**
	 * A new row is inflated on every call. The child whose subject name equals the saved subject
	 * name gets the visible marker and the item color; all others get the hidden marker and the
	 * subitem color.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.setting_child_item, null);
		TextView textName = (TextView) view.findViewById(R.id.setting_child_name);
		textName.setText(learnList.get(childPosition).getSubjectName());
		textName.setTextColor(context.getResources().getColor(R.color.set_subitem_color));
		ImageView pre = (ImageView) view.findViewById(R.id.item_pre);
		pre.setVisibility(View.INVISIBLE);
		if (IELTSPreferences.getInstance().getSubjectName().equals(learnList.get(childPosition).getSubjectName())) {
			pre.setVisibility(View.VISIBLE);
			textName.setTextColor(context.getResources().getColor(R.color.set_item_color));
		} else {
			pre.setVisibility(View.INVISIBLE);
			textName.setTextColor(context.getResources().getColor(R.color.set_subitem_color));
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Replaces the group labels and refreshes the list. The array reference is kept, so later
	 * changes to it show on the next refresh.
	 */
	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the subject list used as every group's children and refreshes the list. The list is
	 * kept by reference.
	 */
	public void setSubs(List<LeSubjectData> learnList) {
		this.learnList = learnList;
		notifyDataSetChanged();
	}

}
