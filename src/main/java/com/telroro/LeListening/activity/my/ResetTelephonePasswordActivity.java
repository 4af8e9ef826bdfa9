/*
 * Binds or changes the account's phone number: the number and an isAdd flag come from the
 * launching intent, and isAdd only picks the action-bar title. getCode requests a verification
 * code, and a reply carrying verifyCode starts a background countdown that posts REFRESH_CODE
 * messages to mHandler, which rewrites the button text on the main thread. regist checks the form,
 * then posts the code, encoded password, phone and uid. On success it sends BACK_FINISH to
 * mHandler, which sets the result and closes the screen. The volatile isBreak flag is shared
 * between onDestroy and the countdown thread so the countdown can be stopped.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.CodeUtil;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

public class ResetTelephonePasswordActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "RegistActivity";

    public static final String PHONENUM = "phoneNum";
    
    /**
     * Message code posted once per second by the countdown thread in updateVerifyCodeText.
     */
    private static final int REFRESH_CODE = 1001;
    
    private static final int BACK_FINISH = 1002;

    /**需要区分是绑定手机还是修改手机*/
    private boolean isAdd;

    /**手机号*/
    private String mPhoneNum;

    private EditText mEtVerCode;
    private EditText mEtPassword;
    private EditText mEtRepassword;
    /**获取验证码*/
    private Button mBtnGetCode;
    /**下一步*/
    private Button mBtnNext;
    /**
     * Written on the main thread by onDestroy and read by the countdown thread after each sleep;
     * volatile so that thread sees the write, and reset to false whenever a new countdown starts.
     */
    private volatile boolean isBreak;
    private CustomHttpUtils mNetUtil;
    
    
    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        
        Intent intent = getIntent();
        // May be null if the extra is absent; the same value builds the code-request URL and is
        // sent as mobilePhone on submit.
        mPhoneNum = intent.getStringExtra("telephoneNum");
        
        // Defaults to false, so a missing extra gives the change-number title; the flag has no
        // other effect here.
        isAdd = intent.getBooleanExtra("isAdd", false);
        if(isAdd){
        	super.initActionBarMiddleTitle(ResetTelephonePasswordActivity.this, ResetTelephonePasswordActivity.this, "绑定手机号", R.drawable.actionbar_back, -1);
        }else{
        	super.initActionBarMiddleTitle(ResetTelephonePasswordActivity.this, ResetTelephonePasswordActivity.this, "修改手机号", R.drawable.actionbar_back, -1);
        }

        // Dialog and HTTP helper are created before initView wires the buttons, so a click can
        // never reach a null field.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCode();
                break;
            case R.id.btn_next:
                regist();
                break;


            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns without any request:
     * code, password and repeat must be non-empty, the password at least 6 characters, and both
     * passwords equal.
     */
    private void regist() {
        String verCode = mEtVerCode.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        final String repassword = mEtRepassword.getText().toString().trim();

        if (TextUtils.isEmpty(verCode)) {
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

        // Length is measured after trim, so "  abc12 " counts as 5 characters and is rejected.
        final int minPasswordLen = 6;
        if (password.length() < minPasswordLen) {
            Toast.makeText(this, "密码不能太短", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.equals(password, repassword)) {
            Toast.makeText(this, "输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        String resetPhoneNumUrl = NetCommon.getResetPhoneNumUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++  url = " + resetPhoneNumUrl);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobilePhone", mPhoneNum);
        // The password is passed through CodeUtil.Encode before sending; the code and phone number
        // go as entered.
        params.addBodyParameter("password", CodeUtil.Encode(password));
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("verifyCode", verCode);
        // Shown before the request; each callback dismisses it only if it is still showing.
        miniProgressDialog.show();
        mNetUtil.postRequest(resetPhoneNumUrl, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++  reset phone num  = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(ResetTelephonePasswordActivity.this, "手机号码修改成功", Toast.LENGTH_SHORT).show();
                // Closing goes through mHandler as BACK_FINISH, after the success toast.
                mHandler.sendEmptyMessage(BACK_FINISH);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // On failure the screen stays open with the form filled, so the user can correct
                // it and retry.
                Toast.makeText(ResetTelephonePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    /**
     * Ends the session through IELTSApplication.logout, then opens PreLoginActivity from the
     * application context.
     */
    protected void logout() {
        IELTSApplication.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PreLoginActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * 获取验证码
     */
	private void getCode() {
		// The countdown starts only when a successful reply parses as JSON containing verifyCode;
		// any exception is printed and swallowed, leaving the button clickable.
		String verCodeUrl = NetCommon.getVerCodeUrl(mPhoneNum);
		L.e(TAG, " ++++++++++++++++++++  url = " + verCodeUrl);
		mNetUtil.getRequest(verCodeUrl, new CustomHttpUtils.JsonCallBack() {
			@Override
			public void onSuccess(MsMessage msMessage) {
				try {
					L.e(TAG, " ++++++++++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
					// A null result becomes the string "null" here, which JSONObject rejects, so
					// no countdown starts.
					JSONObject js = new JSONObject(msMessage.getResult() + "");
					// 返回中须含验证码，否则抛出异常
					js.getString("verifyCode");
					updateVerifyCodeText();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(MsMessage msMessage) {
				Toast.makeText(ResetTelephonePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {
			}
		});
	}

    /**
     * 更新获取验证码的按钮
     */
    protected void updateVerifyCodeText() {
        // 将按钮变为不可点击
        isBreak = false;
        mBtnGetCode.setClickable(false);
        // Loops i from 60 down to 1, posting one REFRESH_CODE per second, so the button reads 60,
        // 59 … 1 seconds; after the loop ends or breaks, it restores the button.
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 60; i > 0; i--) {
                        final int time_out = i;
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = time_out;
                        msg.what = REFRESH_CODE;
                        mHandler.sendMessage(msg);
                        // isBreak is checked only after waking, so a stop request takes effect
                        // within about one second.
                        Thread.sleep(1000);

                        if (isBreak) {// 醒来发现被中断
                            break;
                        }
                    }

                    // Button changes must run on the main thread; this runs after a full countdown
                    // and after a break alike.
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
        }.start();
    }

    /**
     * 更新倒计时，修改成功后关闭页面
     */
    Handler mHandler = new Handler() {
        // REFRESH_CODE carries the seconds left in arg1. BACK_FINISH returns RESULT_SUCCESS with
        // an empty intent, then closes.
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case REFRESH_CODE:
				int time_out = msg.arg1;
	            // For example, arg1 = 45 shows "45秒后重新获取".
	            mBtnGetCode.setText(time_out + "秒后重新获取");
				break;
				
			case BACK_FINISH:
				setResult(ResetTelephoneActivity.RESULT_SUCCESS, new Intent());
				finish();
				break;

			default:
				break;
			}
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown loop and drops queued REFRESH_CODE messages, so no button text
        // updates arrive after destruction.
        isBreak = true;
        mHandler.removeMessages(REFRESH_CODE);
        super.onDestroy();
    }

}
