/*
 * Runs the password step of phone-number login, using the phone number passed in the PHONENUM
 * extra. A click hides the keyboard and rejects passwords shorter than six characters. Otherwise
 * it shows a progress dialog and posts the city name and the encoded password to the login URL for
 * that number. When the reply JSON has status 1, it starts MainActivity and stores the login flag,
 * type "0", token, uid, phone number and invite code in IELTSPreferences; onEnd closes the
 * progress dialog.
 */
package com.telroro.LeListening.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.LoginAccountInfo;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.tools.CodeUtil;
import com.umeng.analytics.MobclickAgent;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

/**
 * Only the login button is registered with this listener, so onClick does not check which view was
 * clicked.
 */
public class LoginActivity extends BaseCustomActionBarActivity implements View.OnClickListener{

	/**
	 * Intent extra key for the phone number; if the caller leaves it out, mPhoneNum is null and is
	 * passed to getLoginUrl as it is.
	 */
	public static final String PHONENUM = "phoneNum";
	
	private static final String TAG = "LoginActivity";
	private EditText mEtPwd;
	private Button mBtnLogin;
	
	private String mPhoneNum;
	
	private CustomHttpUtils mNetUtil;
	private CustomMiniProgressDialog mMiniProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		super.initActionBarMiddleTitle(this, null, "输入登录密码", R.drawable.actionbar_back, -1);
		
		mPhoneNum = getIntent().getStringExtra(PHONENUM);
		
		L.e(TAG, " +++++++++++++ mPhoneNum = " + mPhoneNum);
		
		mEtPwd = (EditText) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		
		mBtnLogin.setOnClickListener(this);
		
		mNetUtil = new CustomHttpUtils();
		mMiniProgressDialog = new CustomMiniProgressDialog(this);
	}
	
	
	@Override
    public void onClick(View v) {
		 //隐藏输入键盘。  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0); 

        
        String pwd = mEtPwd.getText().toString().trim();
        // The check runs on the trimmed text, so " 12345 " counts as 5 characters and is rejected.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toast.makeText(this, "密码不能少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = NetCommon.getLoginUrl(mPhoneNum);
        mMiniProgressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cityName", IELTSApplication.mAddress);
		// Sends the password through CodeUtil.Encode rather than as typed.
		params.addBodyParameter("password", CodeUtil.Encode(pwd));
        mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            
            @Override
            public void onSuccess(MsMessage msMessage) {
                
	                try {
	                    L.e(TAG, " ++++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
	                    
	                    JSONObject jsonObject = new JSONObject(msMessage.getHttpData());
	                    // getInt throws a JSONException if "status" is missing, and the catch
	                    // below handles it. Status 0 shows the server's info text, and any status
	                    // other than 0 or 1 does nothing.
	                    int status = jsonObject.getInt("status");
	                    
	                    if (status == 0) {
	                        Toast.makeText(LoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
	                    } else if (status == 1) {
	                    	MobclickAgent.onEvent(LoginActivity.this, "input_phoneNum_login");
	                        // The result is cast to a String before parsing; a failed cast is also
	                        // caught below.
	                        LoginAccountInfo loginAccountInfo = JsonParser.parseLoginAccountInfo((String) msMessage.getResult());
	                        String uid = loginAccountInfo.getUid();
	                        String inviteCode = loginAccountInfo.getInviteCode();
	                        Log.e(TAG, " +++++++++++++++  uid = " + uid);
	                        Log.e(TAG, " +++++++++++++++  InviteCode = " + inviteCode);
	                        IELTSPreferences.getInstance().setLogin(true);
	                        IELTSPreferences.getInstance().setmLoginType("0");
	                        String token = loginAccountInfo.getToken();
	                        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(token, loginAccountInfo.getUid());
	                        // MainActivity is started before the phone number and invite code are
	                        // saved; both are written right after, within the same callback.
	                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
	                        IELTSPreferences.getInstance().setTelephone(mPhoneNum);
	                        IELTSPreferences.getInstance().setInviteCode(uid, inviteCode);
	                        
	                    }
	                } catch (Exception e) {
	                	// A parse or cast failure is only printed: the user gets no toast, and the
	                	// progress dialog is still closed in onEnd.
	                	e.printStackTrace();
	        		}
                
            }
            
            @Override
            public void onFail(MsMessage msMessage) {
                
                Toast.makeText(LoginActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onEnd() {
            	// Guarded so that dismiss is called only when the dialog is still on screen.
            	if (mMiniProgressDialog.isShowing()) {
            		mMiniProgressDialog.dismiss();
				}
                
            }
        });
	}

}
