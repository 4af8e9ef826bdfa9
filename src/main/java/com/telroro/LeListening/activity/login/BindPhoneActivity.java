/*
 * Binds a phone number to the account, or changes the bound number when the activity is started
 * with the isChange extra set. Two text watchers enable the get-code view and the submit button
 * only when the input is valid. A self-posting Runnable counts down and keeps the get-code view
 * disabled until it finishes. Clicking get-code requests a verification code and starts the
 * countdown on success. Clicking submit sends the number and code through changePhone or
 * bindPhone, and a successful reply opens BindPhoneSuccessActivity with the number and finishes
 * this screen. The shared isCountTime flag stops the watchers from re-enabling the get-code view
 * mid-countdown.
 */
package com.telroro.LeListening.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.S;
import com.drasato.ielts.tools.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

	EditText et_phone_code, mEtPhoneNum;
	TextView phone_code;
	Button mBtnLogin;
	CustomHttpUtils mCustomHttpUtils;
	/**
	 * Read from the launching intent; when true, submit goes through changePhone instead of
	 * bindPhone.
	 */
	boolean isChange;

	private Handler handler = new Handler();
	/**
	 * True while the countdown runs; both text watchers check it and leave the get-code view alone
	 * until the countdown ends.
	 */
	private boolean isCountTime;

	// Counts down once per second before a new code may be requested
	private Runnable refreshThread = new Runnable() {
		// Persists across runs. getCode posts the first run one second after showing 60s, so the
		// first tick shows 59s and the sixtieth run reaches 0.
		int time = 60;

		@Override
		public void run() {
			time--;
			// At zero the counter resets to 60 for the next request, and the loop stops because it
			// does not repost. The view is re-enabled if the number field holds any text at all,
			// without the S.isMobile check the watchers use.
			if (time == 0) {
				isCountTime = false;
				handler.removeCallbacks(refreshThread);
				phone_code.setText("获取验证码");

				time = 60;
				if (mEtPhoneNum.getText().toString().trim().length() > 0) {
					phone_code.setBackgroundResource(R.drawable.bg_login_click);
					phone_code.setEnabled(true);
					phone_code.setTextColor(getResources().getColor(R.color.white));
				} else {
					phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
					phone_code.setEnabled(false);
					phone_code.setTextColor(getResources().getColor(R.color.login_color));
				}
			} else {
				isCountTime = true;
				phone_code.setEnabled(false);
				phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
				phone_code.setText(time + "s重新获取");
				phone_code.setTextColor(getResources().getColor(R.color.login_color));
				// Reposts itself so the loop keeps ticking once per second until time reaches 0.
				handler.postDelayed(refreshThread, 1000);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isChange = getIntent().getBooleanExtra("isChange", false);
		if (isChange) {
			super.initActionBarMiddleTitle(this, null, "绑定手机", R.drawable.le_ic_back, -1);
		} else {
			super.initActionBarMiddleTitle(this, null, "绑定手机", R.drawable.le_ic_back, -1);
		}

		setContentView(R.layout.activity_bind_phone);

		mCustomHttpUtils = new CustomHttpUtils();
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		et_phone_code = (EditText) findViewById(R.id.et_phone_code);
		// Uses the same rules as the number watcher below. Submit is enabled only when S.isMobile
		// accepts the number and the trimmed code is exactly 4 characters, so 1234 enables it
		// while 123 or 12345 do not.
		et_phone_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean b = S.isMobile(mEtPhoneNum.getText().toString());

				if (b) {

					if (!isCountTime) {
						phone_code.setBackgroundResource(R.drawable.bg_login_click);
						phone_code.setEnabled(true);
						phone_code.setTextColor(getResources().getColor(R.color.white));
					}
					String pwd = et_phone_code.getText().toString().trim();
					if (pwd.length() == 4) {

						mBtnLogin.setBackgroundResource(R.drawable.bg_login_click);
						mBtnLogin.setEnabled(true);
						mBtnLogin.setTextColor(getResources().getColor(R.color.white));

					} else {

						mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
						mBtnLogin.setEnabled(false);
						mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
					}

				} else {
					mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
					mBtnLogin.setEnabled(false);
					mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
					if (!isCountTime) {
						phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
						phone_code.setEnabled(false);
						phone_code.setTextColor(getResources().getColor(R.color.login_color));
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phone_code = (TextView) findViewById(R.id.phone_code);
		// Starts disabled; only a watcher or the end of the countdown enables it.
		phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
		phone_code.setEnabled(false);
		phone_code.setTextColor(getResources().getColor(R.color.login_color));
		phone_code.setOnClickListener(this);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mBtnLogin.setEnabled(false);
		if (isChange) {
			mBtnLogin.setText("绑定");
		} else {
			mBtnLogin.setText("绑定");
		}

		// Re-evaluates both views whenever the number changes. Clearing or breaking the number
		// disables submit and, outside a countdown, also disables the get-code view.
		mEtPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean b = S.isMobile(mEtPhoneNum.getText().toString());

				if (b) {

					if (!isCountTime) {
						phone_code.setBackgroundResource(R.drawable.bg_login_click);
						phone_code.setEnabled(true);
						phone_code.setTextColor(getResources().getColor(R.color.white));
					}
					String pwd = et_phone_code.getText().toString().trim();
					if (pwd.length() == 4) {

						mBtnLogin.setBackgroundResource(R.drawable.bg_login_click);
						mBtnLogin.setEnabled(true);
						mBtnLogin.setTextColor(getResources().getColor(R.color.white));

					} else {

						mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
						mBtnLogin.setEnabled(false);
						mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
					}

				} else {
					mBtnLogin.setBackgroundResource(R.drawable.bg_login_noclick);
					mBtnLogin.setEnabled(false);
					mBtnLogin.setTextColor(getResources().getColor(R.color.login_color));
					if (!isCountTime) {
						phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
						phone_code.setEnabled(false);
						phone_code.setTextColor(getResources().getColor(R.color.login_color));
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the Runnable no longer touches the views once the activity is
		// destroyed.
		handler.removeCallbacks(refreshThread);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed up front, whichever view was clicked.
		String phone = mEtPhoneNum.getText().toString().trim();
		String phoneCode = et_phone_code.getText().toString().trim();

		if (v.getId() == R.id.phone_code) {
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(BindPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;

			} else {
				boolean b = S.isMobile(phone);
				if (!b) {
					Toast.makeText(BindPhoneActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
					return;

				} else {
					getCode(phone);
				}

			}

		} else if (v.getId() == R.id.btn_login) {

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before validating and submitting.
			imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0);

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(BindPhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;

			} else {
				boolean b = S.isMobile(phone);
				if (!b) {
					Toast.makeText(BindPhoneActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
					return;

				} else {
					// isChange picks the endpoint; both paths send the same number and code.
					if (isChange) {
						if (TextUtils.isEmpty(phoneCode)) {
							Toast.makeText(BindPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						}
						changePhone(phone, phoneCode);
					} else {
						if (TextUtils.isEmpty(phoneCode)) {
							Toast.makeText(BindPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						}

						bindPhone(phone, phoneCode);

					}

				}

			}

		} else if (v.getId() == R.id.custom_iv_right_holder) {
			finish();
		}

	}

	/**
	 * Shows the progress dialog, then sends the number and code using the path built from
	 * RequestSignUtils.phoneUpdate. A reply whose data object has success true opens the success
	 * screen with the number and finishes this one. onEnd dismisses the dialog.
	 */
	private void changePhone(final String phoneNum, String code) {
		showProgressDialog();
		String url = NetCommon.getChanePhoneUrl(phoneNum, code);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		params.put("verificationCode", code);
		mCustomHttpUtils.getRequest(url, "/v2" + RequestSignUtils.phoneUpdate, params, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage message) {
				String jsonstr = message.getHttpData();
				try {
					JSONObject jsonObject = new JSONObject(jsonstr).getJSONObject("data");
					boolean success = jsonObject.getBoolean("success");
					// errorCode is read before success is checked; it is null when the data object
					// does not contain it.
					String errorCode = jsonObject.optString("errorCode", null);
					if (success) {
						Intent mIntent = new Intent(BindPhoneActivity.this, BindPhoneSuccessActivity.class);
						mIntent.putExtra("phone", phoneNum);
						startActivity(mIntent);
						finish();
					} else {
						// Codes 0, 1 and 2 each show their own toast; any other code, or a missing
						// one, shows nothing.
						if (errorCode != null) {
							if (errorCode.equals("0")) {
								ToastUtil.showShort(BindPhoneActivity.this, "验证码超时");
							} else if (errorCode.equals("1")) {
								ToastUtil.showShort(BindPhoneActivity.this, "验证码错误");

							} else if (errorCode.equals("2")) {
								ToastUtil.showShort(BindPhoneActivity.this, "手机号已被绑定");

							}
						}

					}
				} catch (JSONException e) {
					// A reply without a data object or a success field ends up here and only
					// prints the trace, leaving the screen as it is.
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(MsMessage message) {

			}

			@Override
			public void onEnd() {
				dissmissProgressDialog();
			}
		});

	}

	/**
	 * Same flow as changePhone but against the binding path. Unlike changePhone, errorCode is read
	 * only after success is false.
	 */
	private void bindPhone(final String phoneNum, String code) {

		showProgressDialog();
		String getLoginPath = NetCommon.getBindPhoneUrl(phoneNum, code);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		params.put("verificationCode", code);

		mCustomHttpUtils.getRequest(getLoginPath, "/v2/user/phone/binding", params,
				new CustomHttpUtils.JsonCallBack() {

					@Override
					public void onSuccess(MsMessage message) {
						String jsonstr = message.getHttpData();
						try {
							JSONObject jsonObject = new JSONObject(jsonstr).getJSONObject("data");
							boolean success = jsonObject.getBoolean("success");
							if (success) {

								Intent mIntent = new Intent(BindPhoneActivity.this, BindPhoneSuccessActivity.class);
								mIntent.putExtra("phone", phoneNum);
								startActivity(mIntent);
								finish();
							} else {
								// getString throws JSONException when errorCode is absent; the
								// catch below handles it, so no toast appears in that case.
								String errorCode = jsonObject.getString("errorCode");
								if (errorCode != null) {
									if (errorCode.equals("0")) {
										ToastUtil.showShort(BindPhoneActivity.this, "验证码超时");
									} else if (errorCode.equals("1")) {
										ToastUtil.showShort(BindPhoneActivity.this, "验证码错误");

									} else if (errorCode.equals("2")) {
										ToastUtil.showShort(BindPhoneActivity.this, "手机号已被绑定");

									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(MsMessage message) {

					}

					@Override
					public void onEnd() {
						dissmissProgressDialog();
					}
				});

	}

	/**
	 * Requests a code without a progress dialog. Only a success reply starts the countdown; a
	 * failed or unparsable reply leaves the get-code view enabled.
	 */
	private void getCode(String phoneNum) {
		String getCodePath = NetCommon.getCodeUrl(phoneNum);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", phoneNum);
		mCustomHttpUtils.getRequest(getCodePath, "/v2/user/code/get", params, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage message) {
				String jsonstr = message.getHttpData();
				try {
					JSONObject jsonObject = new JSONObject(jsonstr).getJSONObject("data");
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						ToastUtil.show(BindPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT);
						// Removing first keeps a single tick chain even if an earlier tick is
						// still pending.
						handler.removeCallbacks(refreshThread);
						handler.postDelayed(refreshThread, 1000);

						phone_code.setEnabled(false);
						phone_code.setBackgroundResource(R.drawable.bg_login_noclick);
						// Shows the full 60s until the first tick a second later replaces it with
						// 59s.
						phone_code.setText("60s重新获取");
						phone_code.setTextColor(getResources().getColor(R.color.login_color));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(MsMessage message) {

			}

			@Override
			public void onEnd() {

			}
		});

	}

}
