/*
 * Lets a user set a new password for the phone number passed in the launching Intent. onCreate
 * reads that number, creates the HTTP helper and the progress dialog, and wires the done button.
 * Tapping the button runs goNext, which checks both fields on the device and only then posts the
 * password after passing it through CodeUtil.Encode. On success the activity returns
 * ForgetPwdActivity.SUCCESS_CODE to its caller and finishes. On failure it stays open and shows
 * the message from the response.
 */
package com.telroro.LeListening.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.drasato.ielts.tools.CodeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.CustomHttpUtils.JsonCallBack;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends BaseCustomActionBarActivity implements
		OnClickListener {

	private static final String TAG = "ModifyPwdActivity";

	public static final String PHONE_NUM = "phoneNum";

	private CustomHttpUtils mNetUtil;

	private EditText mEtPassword;

	private EditText mEtRepassword;

	private Button mBtnDone;

	private String phoneNum;

	private CustomMiniProgressDialog miniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		super.initActionBarMiddleTitle(this, null, "设置新密码", R.drawable.actionbar_back, -1);

		// If the extra is absent this is null, and it still goes unchecked into
		// NetCommon.getModifyPwdUrl.
		phoneNum = getIntent().getStringExtra(PHONE_NUM);
		L.d(TAG, " ++++++++++++++++++++++++ phoneNum = " + phoneNum);
		
		mNetUtil = new CustomHttpUtils();
		miniProgressDialog = new CustomMiniProgressDialog(this);
		
		initView();

	}

	private void initView() {
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtRepassword = (EditText) findViewById(R.id.et_repassword);
		
		mBtnDone = (Button) findViewById(R.id.btn_done);
		
		mBtnDone.setOnClickListener(this);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			goNext();
			break;
		default:
			break;
		}

	}

	/**
	 * The checks run in order and stop at the first failure: empty password, empty repeat, length
	 * under 6, then mismatch. For example, "abc12" typed twice passes both emptiness checks but
	 * stops at length 5.
	 */
	private void goNext() {
		// Because of trim, surrounding spaces don't count toward the six-character minimum: "  abc
		// " is checked as "abc".
		String password = mEtPassword.getText().toString().trim();
		String repassword = mEtRepassword.getText().toString().trim();
		
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(repassword)) {
			Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (password.length() < 6) {
			Toast.makeText(this, "密码不能太短", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!TextUtils.equals(password, repassword)) {
			Toast.makeText(this, "输入密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String url = NetCommon.getModifyPwdUrl(phoneNum);
		RequestParams params = new RequestParams();
		params.addBodyParameter("newPassword", CodeUtil.Encode(password));
		
		// The dialog is shown before the request, and each result callback dismisses it only if it
		// is still showing.
		miniProgressDialog.show();
		mNetUtil.postRequest(url, params, new JsonCallBack() {
			
			@Override
			public void onSuccess(MsMessage msMessage) {
				
				L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
				
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				
				// This result code tells the launching screen that the change succeeded. A failure
				// leaves no result set.
				setResult(ForgetPwdActivity.SUCCESS_CODE);
				finish();
				
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				if (miniProgressDialog.isShowing()) {
					miniProgressDialog.dismiss();
				}
				
				Toast.makeText(ModifyPwdActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onEnd() {
			}
		});
		
	}

}
