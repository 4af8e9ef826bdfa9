/*
 * Finishes account registration for the phone number from the launching Intent: the user requests
 * an SMS code, enters it with the password twice, and submits. getCode fetches the code and starts
 * a 60-second countdown only if the response JSON contains a verifyCode field. The countdown runs
 * on a background thread, which posts each remaining second to mHandler to update the button
 * label. regist checks the inputs and posts the encoded password. On success it stores the login
 * flag, token and uid, closes all activities through the application instance, and opens
 * PreExamInfoActivity. The volatile isBreak flag lets the UI thread stop the countdown early.
 */
package com.telroro.LeListening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.base.WebViewActivity;
import com.drasato.ielts.tools.CodeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.CustomHttpUtils.JsonCallBack;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegistActivity extends BaseCustomActionBarActivity implements
		OnClickListener {

	/**
	 * This is the message "what" shared by the countdown thread and mHandler. onDestroy also uses
	 * it to drop queued updates.
	 */
	private static final int REFRESH_CODE = 1001;

	private static final String TAG = "RegistActivity";

	public static final String PHONENUM = "phoneNum";

	private EditText mEtVerCode;// 验证码输入框

	private EditText mEtPassword;// 密码输入框

	private EditText mEtRepassword;// 重复密码输入框

	private Button mBtnGetCode;// 获取验证码按钮

	private Button mBtnNext;// 下一步按钮

	private TextView mTvDisclaimer;// 免责声明

	private TextView mTvUserAgreement;// 用户注册协议

	private CheckBox mCheckBox;// 同意协议checkbox

	private String mPhoneNum;// 手机号

	private CustomHttpUtils mNetUtil;

	/**
	 * It is volatile so that the countdown thread sees writes made on the UI thread. The loop
	 * reads it only after each one-second sleep, so setting it to true stops the countdown within
	 * about a second.
	 */
	private volatile boolean isBreak;

	private CustomMiniProgressDialog miniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		super.initActionBarMiddleTitle(this, this, "账号注册",
				R.drawable.actionbar_back, -1);

		mPhoneNum = getIntent().getStringExtra(PHONENUM);

		miniProgressDialog = new CustomMiniProgressDialog(this);

		mNetUtil = new CustomHttpUtils();

		initView();
	}

	private void initView() {
		mEtVerCode = (EditText) findViewById(R.id.et_verify_code);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtRepassword = (EditText) findViewById(R.id.et_repassword);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnGetCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mCheckBox = (CheckBox) findViewById(R.id.cb_read_done);
		// The box starts checked, so the agreement counts as accepted unless the user unchecks it,
		// which blocks regist in onClick.
		mCheckBox.setChecked(true);
		mTvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
		mTvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);
		mTvUserAgreement.setOnClickListener(this);
		mTvDisclaimer.setOnClickListener(this);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (mCheckBox.isChecked()) {
				// 注册
				regist();
			} else {
				Toast.makeText(RegistActivity.this, "请同意用户注册协议",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_get_code:
			// 获得短信验证码
			getCode();
			break;
		case R.id.tv_disclaimer:
			// 免责声明
			WebViewActivity.actionStartWebViewActivity(this,
					"http://app.example/Apps/appios/exemptionprotocol_2.html", "免责申明");
			break;
		case R.id.tv_user_agreement:
			// 用户注册协议
			WebViewActivity.actionStartWebViewActivity(this,
					"http://app.example/Apps/appios/registprotocol_2.html", "用户注册协议");
			break;
		default:
			break;
		}
	}

	/*
	 * 注册
	 */
	private void regist() {

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mBtnNext.getWindowToken(), 0);

		String verifyCode = mEtVerCode.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();
		String repassword = mEtRepassword.getText().toString().trim();
		// The checks stop at the first failure, in this order: code, password, repeat, length
		// under 6 after trimming, then mismatch.
		if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(repassword)) {
			Toast.makeText(this, "请输入重复密码", Toast.LENGTH_SHORT).show();
			return;
		}

		if (password.length() < 6) {
			Toast.makeText(this, "密码不能太短", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.equals(password, repassword)) {
			Toast.makeText(this, "输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}

		String url = NetCommon.getRegistUrl(mPhoneNum, verifyCode);
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", CodeUtil.Encode(password));

		miniProgressDialog.show();

		mNetUtil.postRequest(url, params, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(
						TAG,
						" +++++++++++++++++++++++++++++++++++  msMessage.getHttpData() = "
								+ msMessage.getHttpData());

				MobclickAgent.onEvent(RegistActivity.this,
						"input_phoneNum_regist");

				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}

				// This ends any running countdown, whose thread then makes the button clickable
				// again.
				isBreak = true;
				try {
					// The cast needs the result to be a String. A different type, or JSON without
					// uid or token, throws into the catch below and shows the failure toast.
					// loginType uses optString, so a missing key there does not throw.
					String httpStr = (String) msMessage.getResult(); 

					JSONObject jo = new JSONObject(httpStr);
					String uid = jo.getString("uid");
					String token = jo.getString("token");
					String loginType = jo.optString("loginType");

					IELTSPreferences.getInstance().setLogin(true);
					IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(
							token, uid);
					Toast.makeText(RegistActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();

					IELTSApplication.getInstance().closeAllActivity();
					startActivity(new Intent(RegistActivity.this,
							PreExamInfoActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegistActivity.this, "注册失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				Toast.makeText(RegistActivity.this, msMessage.getInfo(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});

	}

	/*
	 * 获得短信验证码
	 */
	private void getCode() {
		String url = NetCommon.getVerCodeUrl(mPhoneNum);
		L.e(TAG, " ++++++++++++++++++++  url = " + url);
		mNetUtil.getRequest(url, new JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {

				try {

					L.e(TAG,
							" ++++++++++++++++++++++++++++++++++ msMessage.getHttpData() = "
									+ msMessage.getHttpData());
					// Concatenating with "" turns a null result into the text "null". JSONObject
					// rejects that, so the catch is reached and no countdown starts.
					String httpStr = "" + msMessage.getResult();
					JSONObject jo = new JSONObject(httpStr);
					// 返回结果须包含验证码，否则不开始倒计时
					jo.getString("verifyCode");

					updateVerifyCodeText();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(MsMessage msMessage) {
				Toast.makeText(RegistActivity.this, msMessage.getInfo(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * The button is made unclickable and isBreak is reset before the thread starts, so an earlier
	 * break does not cut the new countdown short.
	 */
	protected void updateVerifyCodeText() {

		isBreak = false;
		mBtnGetCode.setClickable(false);

		Thread thread = new Thread() {

			@Override
			public void run() {
				try {

					// The loop posts 60, 59, … 1, one per second. The first label reads
					// "60秒后重新获取", and the button comes back roughly 60 seconds later.
					for (int i = 60; i > 0; i--) {
						Message msg = mHandler.obtainMessage();
						msg.arg1 = i;
						msg.what = REFRESH_CODE;
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
						if (isBreak) {
							break;
						}
					}
					// Views may only be changed on the main thread, so re-enabling the button is
					// posted there. This happens after a full count or an early break.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mBtnGetCode.setClickable(true);
							mBtnGetCode.setText("重新获取");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Setting isBreak lets the countdown thread exit, and removing the queued REFRESH_CODE
	 * messages stops labels from updating after destruction.
	 */
	@Override
	protected void onDestroy() {
		isBreak = true;
		mHandler.removeMessages(REFRESH_CODE);
		super.onDestroy();
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on that thread's looper and may touch the button.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case REFRESH_CODE:
				int i = msg.arg1;
				mBtnGetCode.setText(i + "秒后重新获取");
				break;
			}

		};
	};
}
