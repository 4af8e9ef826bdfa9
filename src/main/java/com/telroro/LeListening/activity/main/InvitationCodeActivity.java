/*
 * Collects a four-character invitation code and mirrors it, upper-cased, into four
 * single-character boxes. Once four characters are typed, the code is sent to the server for a
 * validity check, and the answer shows a label and enables or disables the confirm button. Confirm
 * with a full code closes the screen and sends the code with the current uid; cancel just closes.
 * Apart from the validity answer, server replies are only logged.
 */
package com.telroro.LeListening.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.L;

public class InvitationCodeActivity extends Activity {

	private final static String TAG = "InvitationCodeActivity";
	private TextView mEtCode1;
	private TextView mEtCode2;
	private TextView mEtCode3;
	private TextView mEtCode4;
	private EditText mEtCodeInput;
	private Button mBtnSure;
	private Button mBtnCancel;
	/**
	 * Trimmed copy of the input, refreshed on every text change and read by the confirm button,
	 * the validity check and the upload.
	 */
	private String mStrInputCode;
	private CustomHttpUtils mCustomHttpUtils;
	private TextView mTvInvalid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitation_code_txt);
		mCustomHttpUtils = new CustomHttpUtils();
		mEtCode1 = (TextView) findViewById(R.id.et_invitation_code_1);
		mEtCode2 = (TextView) findViewById(R.id.et_invitation_code_2);
		mEtCode3 = (TextView) findViewById(R.id.et_invitation_code_3);
		mEtCode4 = (TextView) findViewById(R.id.et_invitation_code_4);
		mEtCodeInput = (EditText) findViewById(R.id.et_invitation_code_input);
		mTvInvalid = (TextView) findViewById(R.id.tv_invitation_invalid);
		mTvInvalid.setVisibility(View.INVISIBLE);
		mBtnSure = (Button) findViewById(R.id.btn_invitation_sure);
		mBtnCancel = (Button) findViewById(R.id.btn_invitation_cancel);

		// The length filter caps the input at 4 characters, so setupSingleTextView never receives
		// more than four.
		mEtCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				4) });

		mEtCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				L.e(TAG, " +++++++++++++  s = " + s.toString().trim());
				// Trimming means surrounding spaces do not count toward the four characters; for
				// example, "ab " becomes "ab" and fills two boxes.
				mStrInputCode = s.toString().trim();
				L.e(TAG, " +++++++++++++ mStrInputCode = " + mStrInputCode);
				setupSingleTextView(mStrInputCode);
			}
			
		
		});
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A trimmed length of at least 4 is required; for example, "AB1" shows the toast
				// and keeps the screen open.
				if(!TextUtils.isEmpty(mStrInputCode) && mStrInputCode.length()>=4){
					// finish() only schedules closing, so the upload below is still sent. Its
					// reply is only logged.
					finish();
					uploadInvitationCode();
				}else{
					Toast.makeText(InvitationCodeActivity.this, "请输入完整邀请码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});

	}

	private void setupSingleTextView(String inputCode) {
		// An empty trimmed input clears all four boxes and returns before any server check.
		if(TextUtils.isEmpty(inputCode) && inputCode != null){
			mEtCode1.setText("");
			mEtCode2.setText("");
			mEtCode3.setText("");
			mEtCode4.setText("");
			return;
		}
		// Upper-casing here is for display only. The validity check and the upload each
		// upper-case mStrInputCode themselves.
		char[] arrCode =  inputCode.toUpperCase().toCharArray();
		// Fills the first N boxes and blanks the rest. For "ab3" the boxes show "A", "B", "3" and
		// "", and the invalid label is hidden again. At four characters the label is left as it is
		// until the server answers.
		if(arrCode.length == 1){
			mEtCode1.setText(""+arrCode[0]);
			mEtCode2.setText("");
			mEtCode3.setText("");
			mEtCode4.setText("");
			mTvInvalid.setVisibility(View.INVISIBLE);
		}else if(arrCode.length == 2){
			mEtCode1.setText(""+arrCode[0]);
			mEtCode2.setText(""+arrCode[1]);
			mEtCode3.setText("");
			mEtCode4.setText("");
			mTvInvalid.setVisibility(View.INVISIBLE);
		}else if(arrCode.length == 3){
			mEtCode1.setText(""+arrCode[0]);
			mEtCode2.setText(""+arrCode[1]);
			mEtCode3.setText(""+arrCode[2]);
			mEtCode4.setText("");
			mTvInvalid.setVisibility(View.INVISIBLE);
		}else if(arrCode.length == 4){
			mEtCode1.setText(""+arrCode[0]);
			mEtCode2.setText(""+arrCode[1]);
			mEtCode3.setText(""+arrCode[2]);
			mEtCode4.setText(""+arrCode[3]);
		}
		// Only a complete code triggers the server check, so each edit that reaches four
		// characters sends one request.
		if(arrCode.length == 4){
			isCodeInvalid();
		}
		
	}

	private void uploadInvitationCode() {
		if(TextUtils.isEmpty(mStrInputCode) && mStrInputCode.length()<4){
			L.e(TAG, " ++++++++++++++++++++ XXXX mStrInputCode = " + mStrInputCode);
			return;
		}
		// The code is upper-cased and trimmed before it goes into the URL, together with the uid
		// from IELTSPreferences.
		String url = NetCommon.getAddRelationInvitationCode(IELTSPreferences.getInstance().getmCurrUid(),  mStrInputCode.toUpperCase().trim());
		L.e(TAG, " ++++++++++++++++++++  url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				L.e(TAG, " +++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
			}
			
			@Override
			public void onEnd() {
				
			}
		});
		
	}
	/**
	 * The answer arrives asynchronously, so the returned value is fixed at false and the caller
	 * ignores it. The result is shown through mTvInvalid and mBtnSure instead.
	 */
	private boolean isCodeInvalid(){
		if(TextUtils.isEmpty(mStrInputCode) && mStrInputCode.length()<4){
			L.e(TAG, " ++++++++++++++++++++ isCodeInvalid mStrInputCode = " + mStrInputCode);
			return false;
		}
		String url = NetCommon.getCheckInvitationCodeInvalid(mStrInputCode.toUpperCase().trim());
		L.e(TAG, " ++++++++++++++++++++  url = " + url);
		mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
			
			@Override
			public void onSuccess(MsMessage msMessage) {
				L.e(TAG, " ++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
				try {
					// The server's result is read as the string "true" or "false". A failed cast
					// is caught and printed, and any other value changes nothing.
					String isInvalidCode = (String)msMessage.getResult();
					if(TextUtils.equals("false", isInvalidCode )){
						L.e(TAG, "  invitation is invalid  ----  " );
						mTvInvalid.setVisibility(View.VISIBLE);
						mTvInvalid.setText("无效的邀请码");
						// The confirm button stays unclickable until a later check answers "true".
						mBtnSure.setClickable(false);
					}else if(TextUtils.equals("true", isInvalidCode)){
						L.e(TAG, "  invitation is valid  ----  ");
						mTvInvalid.setVisibility(View.VISIBLE);
						mTvInvalid.setText("有效的邀请码");
						mBtnSure.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
				}
			}
			
			@Override
			public void onFail(MsMessage msMessage) {
				
			}
			
			@Override
			public void onEnd() {
				
			}
		});
		return false;
	}

}
