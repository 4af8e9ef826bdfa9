/*
 * Runs the forgot-password flow for a phone number. Requesting a code first asks the server
 * whether the number is registered, and only if it is does it ask for a verification code to be
 * sent; a 60-second countdown then runs on the get-code button, fed by a background thread through
 * mHandler. Submitting sends the code to the server and, on success, opens ModifyPwdActivity with
 * the number, and a SUCCESS_CODE result from that screen closes this one. The isBreak flag and
 * onDestroy stop the countdown when the screen goes away.
 */
package com.telroro.LeListening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.S;

public class ForgetPwdActivity extends BaseCustomActionBarActivity implements
		View.OnClickListener {
	/**
	 * The Message what value is used only by the countdown, so onDestroy can remove exactly these
	 * pending messages.
	 */
	private static final int REFRESH_CODE = 1001;
	public static final int SUCCESS_CODE = 10001;
	public static final int FAIL_CODE = 10002;

	private static final String TAG = "ForgetPwdActivity";

	private CustomMiniProgressDialog mCustomMiniProgressDialog;
	private Button mBtnNext;
	private EditText mEtCode;
	private Button mBtnGetCode;
	private CustomHttpUtils mNetUtil;
	private EditText mPhoneNum;
	/**
	 * Written on the UI thread in onDestroy and read by the countdown thread; volatile makes the
	 * write visible to that thread between iterations.
	 */
	private volatile boolean isBreak;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		super.initActionBarMiddleTitle(this, null, "忘记密码",
				R.drawable.actionbar_back, -1);
		mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
		mNetUtil = new CustomHttpUtils();
		initView();
	}

	
	private void initView() {
		mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnGetCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_get_code:
			// 获得验证码
			getCode();
			break;
		case R.id.btn_next:
			// 检查验证码
			checkCode();
			break;
		
		}
	}

	/**检查验证码
	 * 
	 */
	private void checkCode() {
		 InputMethodManager imm= (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mBtnNext.getWindowToken(), 0);
		final String code = mEtCode.getText().toString().trim();
		final String phoneNum = mPhoneNum.getText().toString().trim();
		// Both inputs are trimmed first, so a field holding only spaces counts as empty. The
		// checks run in the order code, phone presence, phone format, and the first failure shows
		// its toast and stops.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!S.isMobile(phoneNum)) {
			Toast.makeText(this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}

		String url = NetCommon.getCheckCodeUrl(phoneNum, code);
		L.e(TAG, " +++++++++++++++++++++++++++  url = "
				+ url);
		mCustomMiniProgressDialog.show();
		// Not cancelable, so the user cannot dismiss the dialog and submit again while the check
		// is pending.
		mCustomMiniProgressDialog.setCancelable(false);
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L
						.e(TAG, " +++++++++++++++++++++++++++  msMessage.getHttpData() = "
								+ msMessage.getHttpData());
				// 如果成功 点击按钮到修改密码界面
				MobclickAgent.onEvent(ForgetPwdActivity.this, "forgot_pswd");
				// The isShowing guard lets onSuccess, onFail and onEnd each try to dismiss without
				// dismissing twice.
				if(mCustomMiniProgressDialog.isShowing()){
					mCustomMiniProgressDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(ForgetPwdActivity.this, ModifyPwdActivity.class);
				intent.putExtra("phoneNum", phoneNum);
				// Request code 1 is not checked in onActivityResult; only the result code decides
				// what happens.
				startActivityForResult(intent, 1);
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if(mCustomMiniProgressDialog.isShowing()){
					mCustomMiniProgressDialog.dismiss();
				}
				Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
				if(mCustomMiniProgressDialog.isShowing()){
					mCustomMiniProgressDialog.dismiss();
				}
			}
		});

	}

	/**获取验证码
	 * 
	 */
	private void getCode() {
		// 获得手机号码
		final String phoneNum = mPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(ForgetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!S.isMobile(phoneNum)) {
			Toast.makeText(ForgetPwdActivity.this, "请输入完整的手机号码",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 判断账号是否存在
		String url = NetCommon.getIsRegistUrl(phoneNum);
		// The dialog stays cancelable here, unlike in checkCode. It is dismissed in onSuccess or
		// onFail, because onEnd is empty.
		mCustomMiniProgressDialog.show();
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				if(mCustomMiniProgressDialog.isShowing()){
					mCustomMiniProgressDialog.dismiss();
				}
				// The send-code request is made only after the registration check succeeds, so an
				// unknown number gets the server's failure message instead of a code.
				sendMessage(phoneNum);
				
			}

			@Override
			public void onFail(MsMessage msMessage) {
				if(mCustomMiniProgressDialog.isShowing()){
					mCustomMiniProgressDialog.dismiss();
				}
				Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**发送验证码
	 */
	protected void sendMessage(String phoneNum) {
		// No progress dialog is shown here. On failure the server's info appears as a long toast
		// and the countdown never starts.
		String url = NetCommon.getVerCodeUrl(phoneNum);
		L.e(TAG, " ++++++++++++++++++++++++  url = " + url);
		mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {

			@Override
			public void onSuccess(MsMessage msMessage) {
				L
						.e(TAG, " ++++++++++++++++++++++++  msMessage = "
								+ msMessage.getHttpData());
				updateVerifyCodeText();
			}

			@Override
			public void onFail(MsMessage msMessage) {
				
				Toast.makeText(ForgetPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onEnd() {
			}
		});

	}

	/**更新验证码提示文本
	 * 
	 */
	protected void updateVerifyCodeText() {
		isBreak = false;
		// Disabling the button keeps a second countdown thread from starting while one is running.
		mBtnGetCode.setClickable(false);
		new Thread() {
			public void run() {
				try {
					// Posts 60, 59, ... 1 one second apart, so the button reads "60秒后重新获取" down to
					// "1秒后重新获取". isBreak is checked after each sleep, so a stop takes effect
					// within a second.
					for (int i = 60; i > 0; i--) {
						final Message msg = mHandler.obtainMessage();
						msg.arg1 = i;
						msg.what = REFRESH_CODE;
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
						if (isBreak) {
							break;
						}
					}
					// Whether the loop runs out or breaks, the button is re-enabled with "重新获取" on
					// the UI thread, because this thread may not touch views. An exception in the
					// loop skips this step and is only printed.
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
			};
		}.start();

	}
	
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper
	 * and may update the button text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_CODE) {
				int currTimeNumber = msg.arg1;
				mBtnGetCode.setText(currTimeNumber + "秒后重新获取");
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any started screen returning SUCCESS_CODE
		// closes this activity. Other results leave it open for another try.
		switch (resultCode) {
		case SUCCESS_CODE:
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown loop at its next check and drops queued count updates.
		isBreak = true;
		mHandler.removeMessages(REFRESH_CODE);
		super.onDestroy();
	}
	

}
