/*
 * Collects a user's exam plan (subject, target score, study country, exam place and exam date) and
 * posts it to the server before the main screen opens. Picking a subject starts a chain:
 * getExamPlace loads that subject's place list, and then the handler loads the user's saved exam
 * info, which setView writes to the form. The pickers and the network callbacks share one
 * ExamInfoPack, creating it on first write, and the OK button checks it and sends it. Each GET
 * response is cached under its URL so it can be reused when a request fails.
 */
package com.telroro.LeListening.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.my.CustomExamPlaceDialog;
import com.telroro.LeListening.activity.my.CustomShowDialog;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ExamInfoPack;
import com.telroro.LeListening.gson.common.ExamPlacePack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomDatePickerDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.dialog.CustomTxtPickerDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for taps on the five form rows, the OK button and the title-bar right holder. The back
 * key is swallowed, so the screen is left only through the skip holder or a successful save.
 */
public class PreExamInfoActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	private static final String TAG = "PreExamInfoActivity";

	private CustomMiniProgressDialog miniProgressDialog;

	/**
	 * Built lazily from mExamPlacePack and set back to null whenever the subject changes, so the
	 * next place tap rebuilds it with the new subject's list.
	 */
	private CustomExamPlaceDialog mCustomExamPlaceDialog = null;
	private CustomTxtPickerDialog mCustomTxtPickerDialogCountry = null;
	/**
	 * Shared by the IELTS and TOEFL target pickers; each target tap replaces it with a new dialog
	 * holding the current subject's score list.
	 */
	private CustomTxtPickerDialog mCustomTxtPickerDialog = null;
	private CustomTxtPickerDialog mCustomSubjectPickerDialog = null;
	/**
	 * Created on the first time tap and reused after that; only its date listener is replaced on
	 * each tap.
	 */
	private CustomDatePickerDialog mCustomDatePickerDialog = null;

	private TextView mTvSubject;
	private TextView mTvTarget;
	private TextView mTvCountry;
	private TextView mTvPlace;
	private TextView mTvTime;
	private LinearLayout mLLSubject;
	private LinearLayout mLLTarget;
	private LinearLayout mLLcountry;
	private LinearLayout mLLPlace;
	private LinearLayout mLLTime;
	private Button mBtnOk;

	//2. 考试时间显示开关
	private ToggleButton mTbExamTimeShowSwitch;

	/**
	 * One HTTP helper serves the place request, the exam-info request and the save request.
	 */
	private CustomHttpUtils mCustomHttpUtils;

	/**
	 * Holds the form's values. It is filled from the server or cache by the handler, or created
	 * empty by whichever picker first writes to it, and is read by btn_ok.
	 */
	private ExamInfoPack mExamInfoPack;
	/**
	 * Place list for the current subject. The place row does nothing while it is null, which is
	 * the case until getExamPlace first succeeds or finds a cached response.
	 */
	private ExamPlacePack mExamPlacePack;

	// 科目 服务器传递过来的参数 1 雅思 2 托福
	private String mTempSubjectType;

	/**
	 * The only message code the handler acts on; getExamPlace sends it once the place list is
	 * ready.
	 */
	private static final int NEXT = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.initActionBarMiddleTitleRightTxt(this, this, "考试信息", -1,
				"跳过");
		setContentView(R.layout.activity_exam_info_pre);

		mTvSubject = (TextView) findViewById(R.id.tv_subjects);
		mTvTarget = (TextView) findViewById(R.id.tv_target);
		mTvCountry = (TextView) findViewById(R.id.tv_country);
		mTvPlace = (TextView) findViewById(R.id.tv_place);
		mTvTime = (TextView) findViewById(R.id.tv_time);

		mLLSubject = (LinearLayout) findViewById(R.id.ll_subjects);
		mLLTarget = (LinearLayout) findViewById(R.id.ll_target);
		mLLcountry = (LinearLayout) findViewById(R.id.ll_country);
		mLLPlace = (LinearLayout) findViewById(R.id.ll_place);
		mLLTime = (LinearLayout) findViewById(R.id.ll_time);
		mBtnOk = (Button) findViewById(R.id.btn_ok);

		mLLSubject.setOnClickListener(this);
		mLLTarget.setOnClickListener(this);
		mLLcountry.setOnClickListener(this);
		mLLPlace.setOnClickListener(this);
		mLLTime.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);

		mCustomHttpUtils = new CustomHttpUtils();

		miniProgressDialog = new CustomMiniProgressDialog(this);
		// Not cancelable, so a tap outside or the back key cannot hide it while a request runs;
		// only the network callbacks dismiss it.
		miniProgressDialog.setCancelable(false);

		// 先默认设置科目
		IELTSPreferences.getInstance().setExamSubjectType(
				IELTSPreferences.getInstance().getmCurrUid(), "0");

		//输入邀请码
		Intent i = new Intent();
		// Opens the invitation-code screen on top of this one at once. The stored subject type for
		// the current user was just reset to "0" and takes the chosen subject only after a
		// successful save.
		i.setClass(PreExamInfoActivity.this, InvitationCodeActivity.class);
		startActivity(i);

		mTbExamTimeShowSwitch = (ToggleButton) findViewById(R.id.tb_exam_time_show_switch);
		boolean isSetExamTimeShow = IELTSPreferences.getInstance().isShowExamTime(IELTSPreferences.getInstance().getmCurrUid());
		// The switch starts from the stored flag; the listener below is attached afterwards, so
		// this setChecked does not run the date checks.
		mTbExamTimeShowSwitch.setChecked(isSetExamTimeShow);
		mTbExamTimeShowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//1. 如果用户未设定考试时间，则不允许开启考试时间显示开关。
				String lastTimeStr = mTvTime.getText().toString();
				// The placeholder text counts as "no date", so the switch cannot be turned on
				// until a real date has been picked or loaded.
				if(TextUtils.isEmpty(lastTimeStr) || null == lastTimeStr || TextUtils.equals(lastTimeStr, "请选择考试时间")) {
					IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
					mTbExamTimeShowSwitch.setChecked(false);
					CustomShowDialog customShowDialog = new CustomShowDialog(PreExamInfoActivity.this);
					customShowDialog.setMessage("请先设置考试时间");
					customShowDialog.show();
					return;
				}

				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					long eTime = simpleDateFormat.parse(lastTimeStr.trim()).getTime();
					long tTime = System.currentTimeMillis();
					// Today is formatted and parsed back so that it becomes midnight, like the
					// parsed exam date; the difference in whole days follows. For an exam two days
					// away the result is 2, for today 0, and for yesterday -1, which counts as
					// expired.
					long result = (eTime - simpleDateFormat.parse(simpleDateFormat.format(new Date(tTime))).getTime())/(24 * 60 * 60 * 1000);
					if(result>=0){// 未过期
						IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), isChecked);
					}else {//过期
						IELTSPreferences.getInstance().setIsShowExamTime(IELTSPreferences.getInstance().getmCurrUid(), false);
						mTbExamTimeShowSwitch.setChecked(false);
						CustomShowDialog customShowDialog = new CustomShowDialog(PreExamInfoActivity.this);
						customShowDialog.setMessage("考试信息已过期，请重新设置");
						customShowDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * NEXT runs there, after the place list has been stored in mExamPlacePack.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case NEXT:

				// The subject goes into the request, so the saved info that comes back belongs to
				// the subject just picked.
				final String url = NetCommon.getExamInfoBySubject(IELTSPreferences.getInstance().getmCurrUid(),mTempSubjectType);

				L.e(TAG, " ++++++++++++++  get exam info url = " + url);

				mCustomHttpUtils.getRequest(url,
						new CustomHttpUtils.JsonCallBack() {
							@Override
							public void onSuccess(MsMessage msMessage) {
								if (miniProgressDialog.isShowing()) {
									miniProgressDialog.dismiss();
								}

								L.e(TAG, " +++++++++++++++ msMessage.getHttpData() =  " + msMessage.getHttpData());

								// A non-empty result is cached under the URL and then parsed. An
								// empty result gives a fresh, empty pack, so setView shows every
								// placeholder instead of values left over from another subject.
								if (!TextUtils.isEmpty(msMessage.getResult()
										.toString())) {

									// 保存之前先进行一次判空操作
									IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());

									mExamInfoPack = JsonParser.parseExamInfoPack(msMessage.getHttpData());

									setView();

								} else {
									mExamInfoPack = null;
									mExamInfoPack = new ExamInfoPack();
									setView();
								}
							}

							@Override
							public void onFail(MsMessage msMessage) {
								// Offline fallback: the last cached response for this URL is
								// parsed. When nothing is cached, mExamInfoPack keeps its previous
								// value and the form is not redrawn.
								if (IELTSPreferences.getInstance().getmUrlConfig(url) != null) {
									mExamInfoPack = JsonParser.parseExamInfoPack(IELTSPreferences.getInstance().getmUrlConfig(url));
									setView();
								}

								if (miniProgressDialog.isShowing()) {
									miniProgressDialog.dismiss();
								}

							}

							@Override
							public void onEnd() {
							}
						});

				break;
			}
		}

	};

	/**
	 * Copies the pack's four values into their rows and puts placeholder text in any row whose
	 * value is empty. The subject row and the time switch are not touched. The placeholders
	 * matter: the switch listener and the pickers' preselection compare against this text.
	 */
	private void setView() {

		if (mExamInfoPack == null)
			return;

		// Scores are stored bare. For subject "1" a stored "6.0" shows as "6.0分"; for any subject
		// other than "1" or "2" the target row keeps its current text.
		if (TextUtils.isEmpty(mExamInfoPack.getResult().getTargetScore())) {
			mTvTarget.setText("请选择目标分数");
		} else {
			// Target score is written for the subject the info was loaded for: "1" (with the 分
			// suffix, matching setupIeltsTarget) or "2" (as is).
			String subType = mTempSubjectType;
			if (TextUtils.equals(subType, "1")) {
				mTvTarget.setText(mExamInfoPack.getResult().getTargetScore()
						.trim()
						+ "分");
			} else if (TextUtils.equals(subType, "2")) {
				mTvTarget.setText(mExamInfoPack.getResult().getTargetScore()
						.trim());
			}
		}

		if (TextUtils.isEmpty(mExamInfoPack.getResult().getAbroadStudyLoc())) {
			mTvCountry.setText("请选择留学意向");
		} else {
			mTvCountry.setText(mExamInfoPack.getResult().getAbroadStudyLoc());
		}

		if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamLocation())) {
			mTvPlace.setText("请选择考试地点");
		} else {
			mTvPlace.setText(mExamInfoPack.getResult().getExamLocation());
		}

		if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamDate())) {
			mTvTime.setText("请选择考试时间");
		} else {
			mTvTime.setText(mExamInfoPack.getResult().getExamDate());
		}

	}

	/**
	 * First step of the chain started by a subject change. The progress dialog shown here is
	 * dismissed in onFail below or, on success, by the handler's exam-info callbacks, so it stays
	 * up across both requests.
	 */
	private void getExamPlace() {
		final String url = NetCommon.getExamPlaceUrl(mTempSubjectType);

		L.e(TAG, " ++++++++++++++++++++++++++++++++  url = " + url);

		miniProgressDialog.show();

		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				L.e(TAG,
						" ++++++++++++++++++++++++++++++ msMessage.getHttpData() = "
								+ msMessage.getHttpData());

				// The raw response is cached under its URL before parsing, so onFail can later
				// rebuild the pack from it.
				IELTSPreferences.getInstance().setmUrlConfig(url,
						msMessage.getHttpData());
				mExamPlacePack = JsonParser.parseExamPlacePack(msMessage
						.getHttpData());

				// The exam-info request runs only after the place pack has been set, through the
				// handler.
				mHandler.sendEmptyMessage(NEXT);
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				// When the request fails but an earlier response was cached, the chain goes on
				// with the cached list; with no cache the chain stops and the exam info is not
				// loaded.
				if (IELTSPreferences.getInstance().getmUrlConfig(url) != null) {
					mExamPlacePack = JsonParser.parseExamPlacePack(IELTSPreferences.getInstance().getmUrlConfig(url));

					mHandler.sendEmptyMessage(NEXT);
				}
			}

			@Override
			public void onEnd() {
			}
		});

	}

	/**
	 * Every row that depends on the subject checks mTempSubjectType first and shows the subject
	 * reminder when it is unusable.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Skip: opens the main screen without saving and without finishing this activity.
		case R.id.custom_iv_right_holder:
			Intent i = new Intent();
			i.setClass(PreExamInfoActivity.this, MainActivity.class);
			startActivity(i);
			break;

		case R.id.ll_subjects:
			L.e(TAG, " +++++++++++++  ll_subjects --- ");
			// The order of these labels fixes the picker indexes: 0 for the first label, 1 for the
			// second, matching setCurrItem below.
			String[] subTxt = new String[] { "雅思", "托福" };
			mCustomSubjectPickerDialog = new CustomTxtPickerDialog(this, subTxt,
					"备考科目");
			mCustomSubjectPickerDialog
					.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
						@Override
						public void onTxtCallBack(String txt) {
							L.e(TAG, " ++++++++++++++  subject txt = "
									+ txt);
							mTvSubject.setText(txt);
							// 保存备考科目

							String subType = mTvSubject.getText().toString()
									.trim();

							if (!TextUtils.isEmpty(subType)
									&& subType.contains("雅思")) {
								// The label text is mapped to the code the server uses, "1" or
								// "2". A label containing neither leaves the previous code in
								// place.
								mTempSubjectType = "1";

							} else if (!TextUtils.isEmpty(subType)
									&& subType.contains("托福")) {
								mTempSubjectType = "2";
							}

							// 科目变化后，目标分数、留学意向、考试地点都可能发生变化。
							// 针对考试地点 需要重新获取数据。
							mCustomExamPlaceDialog = null;
							// Starts the place and exam-info reload for the new subject; target,
							// country and place rows are then redrawn by setView from the server's
							// answer.
							getExamPlace();

						}
					});

			// 每次设置显示
			String subType = mTvSubject.getText().toString().trim();
			// Preselects the picker from the row's current text; while the row has no subject
			// label, no item is set.
			if (!TextUtils.isEmpty(subType) && subType.contains("雅思")) {
				mCustomSubjectPickerDialog.setCurrItem(0);
			} else if (!TextUtils.isEmpty(subType) && subType.contains("托福")) {
				mCustomSubjectPickerDialog.setCurrItem(1);
			}

			mCustomSubjectPickerDialog.show();

			break;

		case R.id.ll_target:
			// Target and country accept only "1" or "2"; null, "0" or any other code brings up the
			// reminder.
			if (TextUtils.equals(mTempSubjectType, "1")) {
				setupIeltsTarget();

			} else if (TextUtils.equals(mTempSubjectType, "2")) {
				setupToeflTarget();

			} else {
				alertSubject();
			}
			break;

		case R.id.ll_country:
			// 根据备考科目显示
			if (TextUtils.equals(mTempSubjectType, "1")) {
				setupIeltsCountry();
			} else if (TextUtils.equals(mTempSubjectType, "2")) {
				setupToeflCountry();
			} else {
				alertSubject();
			}
			break;

		case R.id.ll_place:
			if (mTempSubjectType == null || TextUtils.equals(mTempSubjectType, "0")) {
				alertSubject();
			} else {
				// Returns quietly while no place list has arrived yet for this subject.
				if (mExamPlacePack == null) {
					return;
				}
				// The dialog is built once per subject, with that subject's pack. Only the
				// listener is replaced on later taps.
				if (mCustomExamPlaceDialog == null) {
					mCustomExamPlaceDialog = new CustomExamPlaceDialog(this,
							mExamPlacePack, "考试地点");
				}
				mCustomExamPlaceDialog
						.setOnTxtCallBackListener(new CustomExamPlaceDialog.OnTxtCallBackListener() {
							@Override
							public void onTxtCallBack(String txt) {
								L.e(TAG,
										" +++++++++++++++++++++++++++++++++++++++++ place txt = "
												+ txt);

								// 格式为 "地点id#地点名称"
								String[] arrays = txt.split("#");

								// The picked text is split on '#': the part after it is the place
								// name shown and stored, the part before it is the id sent on
								// save. The callback relies on the text having that id#name form.
								mTvPlace.setText(arrays[1]);

								// Name and id are written together so that examLocation and
								// examLocationId in the save request always come from the same
								// pick.
								if (mExamInfoPack != null) {
									mExamInfoPack.getResult().setExamLocation(
											arrays[1]);
									mExamInfoPack.getResult()
											.setExam_location_id(arrays[0]);
								} else {
									mExamInfoPack = new ExamInfoPack();
									mExamInfoPack.getResult().setExamLocation(
											arrays[1]);

									mExamInfoPack.getResult()
											.setExam_location_id(arrays[0]);
								}

							}
						});

				mCustomExamPlaceDialog.show();
			}

			break;
		case R.id.ll_time:
			// The place and time pickers refuse a missing subject or an explicit "0". The target
			// and country pickers instead require "1" or "2".
			if (mTempSubjectType == null || TextUtils.equals(mTempSubjectType, "0")) {
				alertSubject();
			} else {
				if (mCustomDatePickerDialog == null) {
					mCustomDatePickerDialog = new CustomDatePickerDialog(this);
					mCustomDatePickerDialog.setTitle("考试时间");
				}
				mCustomDatePickerDialog
						.setOnDateCallBackListener(new CustomDatePickerDialog.OnDateCallBackListener() {
							@Override
							public void onDateCallBack(String date) {
								L.e(TAG,
										" +++++++++++++++++  date = " + date);

								// Today's date is read before the calendar is moved back, so the
								// values match the current day, not yesterday.
								long tt = TimeUtils.getTimestamp(date,
										"yyyy-MM-dd");
								Calendar calendar = Calendar.getInstance();
								int year = calendar.get(Calendar.YEAR);
								int month = calendar.get(Calendar.MONTH);
								int day = calendar.get(Calendar.DATE);
								// close_1 is midnight at the start of today, so any picked date
								// before today is rejected.
								calendar.add(Calendar.DAY_OF_MONTH, -1);// 往前退一天
								Calendar today = Calendar.getInstance();
								today.clear();
								today.set(year, month, day);
								// today was cleared before set, so its hours, minutes and
								// milliseconds are zero and close_1 is today's midnight.
								long close_1 = today.getTimeInMillis();

								// 获取有效期
								calendar.add(Calendar.DAY_OF_MONTH, 1);// 复原
								calendar.add(Calendar.YEAR, 2);// 增加两年
								// After the one-day step back is undone, two years are added to
								// the current moment, time of day included. A date two years ahead
								// at midnight falls before close_2 and is accepted; a later date
								// is refused.
								long close_2 = calendar.getTime().getTime();

								// Either refusal keeps the earlier date in the row and in the
								// pack.
								if (tt > close_2) {
									Toast.makeText(PreExamInfoActivity.this,
											"请设置两年之内的时间", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								else if (tt < close_1) {
									Toast.makeText(PreExamInfoActivity.this,
											"请不要选择今天之前的时间", Toast.LENGTH_SHORT)
											.show();
									return;
								}

								mTvTime.setText(date);

								// Only a date inside the allowed range reaches the pack and is
								// sent on save.
								if (mExamInfoPack != null) {
									mExamInfoPack.getResult().setExamDate(date);
								} else {
									mExamInfoPack = new ExamInfoPack();
									mExamInfoPack.getResult().setExamDate(date);
								}
							}
						});
				mCustomDatePickerDialog.show();
			}
			break;

		case R.id.btn_ok:

			// A fresh, empty pack makes the first check below fail, so a tap before anything was
			// picked only shows a toast.
			if (mExamInfoPack == null) {
				mExamInfoPack = new ExamInfoPack();
			}

			// Fields are checked in this order and the first empty one stops the save with its own
			// toast; the exam date is checked last.
			if (TextUtils.isEmpty(mExamInfoPack.getResult().getTargetScore())) {
				Toast.makeText(this, "请选择雅思目标分数", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mExamInfoPack.getResult()
					.getAbroadStudyLoc())) {
				Toast.makeText(this, "请选择留学意向", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamLocation())) {
				Toast.makeText(this, "请选择留学地点", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(mExamInfoPack.getResult().getExamDate())) {
				Toast.makeText(this, "请选择留学时间", Toast.LENGTH_SHORT).show();
				return;
			}

			// The location id is taken from the pack without its own check; it is set only by the
			// place picker, while loaded info may carry it from the server.
			setupExamInfo(mExamInfoPack.getResult().getAbroadStudyLoc(),
					mExamInfoPack.getResult().getExamDate(), mExamInfoPack
							.getResult().getExamLocation(), mExamInfoPack
							.getResult().getExam_location_id(), mExamInfoPack
							.getResult().getTargetScore());
			break;
		}

	}

	/**
	 * Opens the TOEFL country list, preselecting the entry whose label the country row contains,
	 * and writes the pick to the row and the pack.
	 */
	private void setupToeflCountry() {
		String[] countries_toefl = new String[] { "美国", "英国", "澳大利亚", "加拿大",
				"新西兰", "爱尔兰", "新加坡", "荷兰", "挪威", "瑞士", "瑞典", "丹麦", "其他" };

		mCustomTxtPickerDialogCountry = new CustomTxtPickerDialog(this,
				countries_toefl, "留学意向");

		String country_toefl = mTvCountry.getText().toString().trim();
		L.e(TAG, " ++++++++++++++++++  country = " + country_toefl);
		// The row text is matched against each label in list order; the first label found gives
		// the index passed to setCurrItem.
		if (!TextUtils.isEmpty(country_toefl) && country_toefl.contains("美国")) {
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("英国")) {
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("澳大利亚")) {
			mCustomTxtPickerDialogCountry.setCurrItem(2);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("加拿大")) {
			mCustomTxtPickerDialogCountry.setCurrItem(3);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("新西兰")) {
			mCustomTxtPickerDialogCountry.setCurrItem(4);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("爱尔兰")) {
			mCustomTxtPickerDialogCountry.setCurrItem(5);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("新加坡")) {
			mCustomTxtPickerDialogCountry.setCurrItem(6);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("荷兰")) {
			mCustomTxtPickerDialogCountry.setCurrItem(7);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("挪威")) {
			mCustomTxtPickerDialogCountry.setCurrItem(8);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("瑞士")) {
			mCustomTxtPickerDialogCountry.setCurrItem(9);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("瑞典")) {
			mCustomTxtPickerDialogCountry.setCurrItem(10);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("丹麦")) {
			mCustomTxtPickerDialogCountry.setCurrItem(11);
		} else if (!TextUtils.isEmpty(country_toefl)
				&& country_toefl.contains("其他")) {
			mCustomTxtPickerDialogCountry.setCurrItem(12);
		} else {
			// The placeholder or a country that is not in this list falls back to the first entry.
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		}

		mCustomTxtPickerDialogCountry
				.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
					@Override
					public void onTxtCallBack(String txt) {
						L.e(
								TAG,
								" ++++++++++++++++++++++++++++++++  txt = "
										+ txt);
						mTvCountry.setText(txt);

						// Creates the pack when this is the first value picked, so later pickers
						// and btn_ok find the country in it.
						if (mExamInfoPack != null) {
							mExamInfoPack.getResult().setAbroadStudyLoc(txt);
						} else {
							mExamInfoPack = new ExamInfoPack();
							mExamInfoPack.getResult().setAbroadStudyLoc(txt);
						}

					}
				});

		mCustomTxtPickerDialogCountry.show();
	}

	/**
	 * Same flow as setupToeflCountry, with a shorter list that groups regions.
	 */
	private void setupIeltsCountry() {
		String[] countries_ielts = new String[] { "美国", "英国", "澳大利亚", "加拿大",
				"新西兰", "欧洲", "亚洲", "其他" };

		mCustomTxtPickerDialogCountry = new CustomTxtPickerDialog(this,
				countries_ielts, "留学意向");

		String country_ielts = mTvCountry.getText().toString().trim();
		L.e(TAG, " ++++++++++++++++++  country = " + country_ielts);

		if (!TextUtils.isEmpty(country_ielts) && country_ielts.contains("美国")) {
			mCustomTxtPickerDialogCountry.setCurrItem(0);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("英国")) {
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("澳大利亚")) {
			mCustomTxtPickerDialogCountry.setCurrItem(2);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("加拿大")) {
			mCustomTxtPickerDialogCountry.setCurrItem(3);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("新西兰")) {
			mCustomTxtPickerDialogCountry.setCurrItem(4);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("欧洲")) {
			mCustomTxtPickerDialogCountry.setCurrItem(5);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("亚洲")) {
			mCustomTxtPickerDialogCountry.setCurrItem(6);
		} else if (!TextUtils.isEmpty(country_ielts)
				&& country_ielts.contains("其他")) {
			mCustomTxtPickerDialogCountry.setCurrItem(7);
		} else {
			// Unlike the TOEFL list, an unmatched row preselects index 1, the second entry, not
			// the first.
			mCustomTxtPickerDialogCountry.setCurrItem(1);
		}

		mCustomTxtPickerDialogCountry
				.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
					@Override
					public void onTxtCallBack(String txt) {
						L.e(
								TAG,
								" ++++++++++++++++++++++++++++++++  txt = "
										+ txt);
						mTvCountry.setText(txt);

						if (mExamInfoPack != null) {
							mExamInfoPack.getResult().setAbroadStudyLoc(txt);
						} else {
							mExamInfoPack = new ExamInfoPack();
							mExamInfoPack.getResult().setAbroadStudyLoc(txt);
						}
					}
				});

		mCustomTxtPickerDialogCountry.show();
	}

	/**
	 * Shared reminder for every row that needs a subject first.
	 */
	private void alertSubject() {
		Toast.makeText(this, "请先选择备考科目!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * TOEFL targets are score ranges; the text stored is the picked label itself.
	 */
	private void setupToeflTarget() {
		// The first label is padded with spaces. The row shows it trimmed, but the pack and the
		// save request get the padded text; the contains checks below still match the trimmed row.
		final String[] txts_toefl = new String[] { "  60分以下  ", "60-80分", "80-90分",
				"90-100分", "100-110分", "110分以上" };

		mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, txts_toefl,
				"目标分数");

		String target_toefl = mTvTarget.getText().toString().trim();

		if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("60分以下")) {
			mCustomTxtPickerDialog.setCurrItem(0);
		} else if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("60-80分")) {
			mCustomTxtPickerDialog.setCurrItem(1);
		} else if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("80-90分")) {
			mCustomTxtPickerDialog.setCurrItem(2);
		} else if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("90-100分")) {
			mCustomTxtPickerDialog.setCurrItem(3);
		} else if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("100-110分")) {
			mCustomTxtPickerDialog.setCurrItem(4);
		} else if (!TextUtils.isEmpty(target_toefl)
				&& target_toefl.contains("110分以上")) {
			mCustomTxtPickerDialog.setCurrItem(5);
		} else {
			mCustomTxtPickerDialog.setCurrItem(0);
		}

		mCustomTxtPickerDialog
				.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
					@Override
					public void onTxtCallBack(String txt) {
						L.e(
								TAG,
								" ++++++++++++++++++++++++++++++++  txt = "
										+ txt);

						// The row is written only for non-null text, while the pack is written
						// either way.
						if (txt != null) {
							mTvTarget.setText(txt.trim());
						}

						if (mExamInfoPack != null) {
							mExamInfoPack.getResult().setTargetScore(txt);
						} else {
							mExamInfoPack = new ExamInfoPack();
							mExamInfoPack.getResult().setTargetScore(txt);
						}
					}
				});

		mCustomTxtPickerDialog.show();
	}

	/**
	 * IELTS targets go from 1.0 to 9.0 in half-band steps; the bare number is stored and the row
	 * shows it with the 分 suffix, as setView does for subject "1".
	 */
	private void setupIeltsTarget() {
		final String[] txts = new String[] { "1.0", "1.5", "2.0", "2.5", "3.0",
				"3.5", "4.0", "4.5", "5.0", "5.5", "6.0", "6.5", "7.0", "7.5",
				"8.0", "8.5", "9.0" };

		mCustomTxtPickerDialog = new CustomTxtPickerDialog(this, txts, "目标分数");

		String target = mTvTarget.getText().toString().trim();
		// Matching goes in list order on the row text, so "6.5分" contains "6.5" and preselects
		// index 11. The placeholder matches none of the labels.
		if (!TextUtils.isEmpty(target) && target.contains("1.0")) {
			mCustomTxtPickerDialog.setCurrItem(0);
		} else if (!TextUtils.isEmpty(target) && target.contains("1.5")) {
			mCustomTxtPickerDialog.setCurrItem(1);
		} else if (!TextUtils.isEmpty(target) && target.contains("2.0")) {
			mCustomTxtPickerDialog.setCurrItem(2);
		} else if (!TextUtils.isEmpty(target) && target.contains("2.5")) {
			mCustomTxtPickerDialog.setCurrItem(3);
		} else if (!TextUtils.isEmpty(target) && target.contains("3.0")) {
			mCustomTxtPickerDialog.setCurrItem(4);
		} else if (!TextUtils.isEmpty(target) && target.contains("3.5")) {
			mCustomTxtPickerDialog.setCurrItem(5);
		} else if (!TextUtils.isEmpty(target) && target.contains("4.0")) {
			mCustomTxtPickerDialog.setCurrItem(6);
		} else if (!TextUtils.isEmpty(target) && target.contains("4.5")) {
			mCustomTxtPickerDialog.setCurrItem(7);
		} else if (!TextUtils.isEmpty(target) && target.contains("5.0")) {
			mCustomTxtPickerDialog.setCurrItem(8);
		} else if (!TextUtils.isEmpty(target) && target.contains("5.5")) {
			mCustomTxtPickerDialog.setCurrItem(9);
		} else if (!TextUtils.isEmpty(target) && target.contains("6.0")) {
			mCustomTxtPickerDialog.setCurrItem(10);
		} else if (!TextUtils.isEmpty(target) && target.contains("6.5")) {
			mCustomTxtPickerDialog.setCurrItem(11);
		} else if (!TextUtils.isEmpty(target) && target.contains("7.0")) {
			mCustomTxtPickerDialog.setCurrItem(12);
		} else if (!TextUtils.isEmpty(target) && target.contains("7.5")) {
			mCustomTxtPickerDialog.setCurrItem(13);
		} else if (!TextUtils.isEmpty(target) && target.contains("8.0")) {
			mCustomTxtPickerDialog.setCurrItem(14);
		} else if (!TextUtils.isEmpty(target) && target.contains("8.5")) {
			mCustomTxtPickerDialog.setCurrItem(15);
		} else if (!TextUtils.isEmpty(target) && target.contains("9.0")) {
			mCustomTxtPickerDialog.setCurrItem(16);
		} else {
			// With no match the picker starts at index 10, which is "6.0".
			mCustomTxtPickerDialog.setCurrItem(10);
		}
		mCustomTxtPickerDialog
				.setOnTxtCallBackListener(new CustomTxtPickerDialog.OnTxtCallBackListener() {
					@Override
					public void onTxtCallBack(String txt) {
						L.e(
								TAG,
								" ++++++++++++++++++++++++++++++++  txt = "
										+ txt);
						// Row and pack differ in form: picking "7.0" shows "7.0分" but stores
						// "7.0".
						mTvTarget.setText(txt + "分");

						if (mExamInfoPack != null) {
							mExamInfoPack.getResult().setTargetScore(txt);
						} else {
							mExamInfoPack = new ExamInfoPack();
							mExamInfoPack.getResult().setTargetScore(txt);
						}
					}
				});
		mCustomTxtPickerDialog.show();

	}

	// 保存考试信息
	private void setupExamInfo(String abroadStudyLoc, String examDate,
			String examLocation, String examLocationId, String targetScore) {
		// The URL carries the current user id; the five values and the subject code go in the
		// request body.
		String url = NetCommon.getSetupExamInfoUrl(IELTSPreferences
				.getInstance().getmCurrUid());

		RequestParams rp = new RequestParams();
		rp.addBodyParameter("abroadStudyLoc", abroadStudyLoc); // 留学地点
		rp.addBodyParameter("examDate", examDate);
		rp.addBodyParameter("examLocation", examLocation);
		rp.addBodyParameter("examLocationId", examLocationId);
		rp.addBodyParameter("targetScore", targetScore);
		// The subject is sent from this screen's field, not from the stored preference, which is
		// still "0" at this point.
		rp.addBodyParameter("subjectType", mTempSubjectType);

		L.e(TAG, " ++++++++++++++++++++++++++++ setupExamInfo url = "
				+ url);

		L.e(TAG, " ++++++++ abroadStudyLoc = " + abroadStudyLoc);
		L.e(TAG, " ++++++++ examDate = " + examDate);
		L.e(TAG, " ++++++++ examLocation = " + examLocation);
		L.e(TAG, " ++++++++ examLocationId = " + examLocationId);
		L.e(TAG, " ++++++++ targetScore = " + targetScore);
		L.e(
				TAG,
				" ++++++++ subjectType = "
						+ IELTSPreferences.getInstance().getExamSubjectType(
								IELTSPreferences.getInstance().getmCurrUid()));

		miniProgressDialog.show();

		mCustomHttpUtils.postRequest(url, rp,
				new CustomHttpUtils.JsonCallBack() {
					@Override
					public void onSuccess(MsMessage msMessage) {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}

						Toast.makeText(PreExamInfoActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						L.e(TAG,
								" ++++++++++++++++++++++++++++  "
										+ msMessage.getHttpData());

						// Only after the server accepts the save is the chosen subject stored for
						// the user, replacing the "0" written in onCreate.
						IELTSPreferences.getInstance().setExamSubjectType(
								IELTSPreferences.getInstance().getmCurrUid(),
								mTempSubjectType);

						Intent i = new Intent();
						i.setClass(PreExamInfoActivity.this, MainActivity.class);
						startActivity(i);
						// Finishing here takes this screen off the back stack, so back from the
						// main screen does not return to it.
						finish();
					}

					@Override
					public void onFail(MsMessage msMessage) {
						if (miniProgressDialog.isShowing()) {
							miniProgressDialog.dismiss();
						}

						// On failure the form keeps its values, so the user can tap OK again; the
						// toast shows the message text from the failed response.
						Toast.makeText(PreExamInfoActivity.this,
								msMessage.getInfo(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onEnd() {
					}
				});
	}

	/**
	 * Swallowing back keeps the user from leaving the form this way; skip or a successful save are
	 * the ways out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
