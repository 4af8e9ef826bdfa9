/*
 * Shows a four-box invitation-code dialog, checks the code with the server while the user types,
 * and sends it with the current user's uid when confirmed. initView sets up the window, the boxes
 * and both buttons, and creates the one CustomHttpUtils that both requests share. Each box's text
 * watcher moves focus forward and calls checkInvalid, which sends a request only once all four
 * boxes are non-empty and shows or hides the invalid-code label from the "true"/"false" reply. The
 * sure button dismisses the dialog and then calls uploadInvitationCode, which reads the same four
 * boxes again.
 */
package com.telroro.LeListening.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.L;

/**
 * Needs an Activity rather than any Context, because initView reads that Activity's display height
 * to place the window.
 */
public class InvitationDialog extends Dialog {

	private static final String TAG = "InvitationDialog";
	/**
	 * One character per box; their trimmed texts are joined in box order, so A, B, C, D becomes
	 * the code ABCD.
	 */
	private EditText mEtCode1, mEtCode2, mEtCode3, mEtCode4;
	private TextView mTvInvalid;
	private Button mBtnSure, mBtnCancel;
	
	/**
	 * Kept as an Activity because initView calls its getWindowManager for the default display
	 * height.
	 */
	private Activity mContext;
	
	/**
	 * Built in initView before any listener is attached, so every watcher and button callback
	 * finds it already set.
	 */
	private CustomHttpUtils mCustomHttpUtils;


	public InvitationDialog(Activity context) {
		super(context,
				R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(R.layout.activity_exam_info_pre_invitation);
		this.mContext = context;
		
		initView();
	}

	/**
	 * Lets a caller supply another layout, but that layout must still contain every view id
	 * initView looks up, or findViewById returns null and the next call on that view throws.
	 */
	public InvitationDialog(Activity context, int layout) {
		super(context,
				R.style.transparentFrameWindowNoPaddingStyle);
		setContentView(layout);
		this.mContext = context;
		
		initView();
	}
	
	private void initView() {
        
	    this.mCustomHttpUtils = new CustomHttpUtils();
	    
        // Gives the window a full-width, full-height size with y set to the display height.
        // onWindowAttributesChanged applies these fields together once all of them are set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(params);
        // The order matters: setCanceledOnTouchOutside(true) also turns cancelable on, so
        // setCancelable(false) must come after it to stop the back key from closing the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        
        this.mEtCode1 = (EditText) findViewById(R.id.et_invitation_code_1);
        this.mEtCode2 = (EditText) findViewById(R.id.et_invitation_code_2);
        this.mEtCode3 = (EditText) findViewById(R.id.et_invitation_code_3);
        this.mEtCode4 = (EditText) findViewById(R.id.et_invitation_code_4);
        
        // The length filter of 1 means that any non-empty trimmed text in a box is exactly one
        // character, so the watchers treat non-empty as full.
        mEtCode1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        mEtCode2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        mEtCode3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        mEtCode4.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
        
        mEtCode1.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String strCode1 = mEtCode1.getText().toString().trim();
                
                // Focus moves on only when a character was typed; deleting the character leaves
                // focus in this box.
                if (!TextUtils.isEmpty(strCode1)) {
                    if(strCode1.length() >= 1){
                        mEtCode2.requestFocus();
                    }
                    
                }
                
                // Runs on every change, deletions included; checkInvalid itself sends nothing
                // until all four boxes hold a character.
                checkInvalid();
            }
        });
        
        mEtCode2.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String strCode2 = mEtCode2.getText().toString().trim();
                
                if (!TextUtils.isEmpty(strCode2)) {
                    if(strCode2.length() >= 1){
                        mEtCode3.requestFocus();
                    }
                    
                }
                
                checkInvalid();
            }
        });
        
        mEtCode3.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String strCode3 = mEtCode3.getText().toString().trim();
                
                if (!TextUtils.isEmpty(strCode3)) {
                    if(strCode3.length() >= 1){
                        mEtCode4.requestFocus();
                    }
                    
                }
                
                checkInvalid();
            }
        });
        
        mEtCode4.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String strCode4 = mEtCode4.getText().toString().trim();
                
                // The last box has no box after it, so a change here only re-runs the check.
                checkInvalid();
            }
        });
        
        this.mTvInvalid = (TextView) findViewById(R.id.tv_invitation_invalid);
        // INVISIBLE rather than GONE keeps the label's space, so showing it later does not shift
        // the layout.
        mTvInvalid.setVisibility(View.INVISIBLE);
        
        this.mBtnSure = (Button) findViewById(R.id.btn_invitation_sure);
        this.mBtnCancel = (Button) findViewById(R.id.btn_invitation_cancel);
        
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before the upload; the boxes still hold their text, so
                // uploadInvitationCode can still read them.
                if (isShowing()) {
                    dismiss();
                }
                
                uploadInvitationCode();
            }
        });
        
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            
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
	 * Reads the four boxes and returns after only a log line if any is empty, so nothing is sent
	 * for a partial code. Otherwise it joins them and sends a GET to the add-relation URL built
	 * from the current uid in IELTSPreferences and the code. Both callbacks only log, so the user
	 * sees no outcome here.
	 */
	private void uploadInvitationCode() {
	    
        String code1 = mEtCode1.getText().toString().trim();
        String code2 = mEtCode2.getText().toString().trim();
        String code3 = mEtCode3.getText().toString().trim();
        String code4 = mEtCode4.getText().toString().trim();
        
        if (TextUtils.isEmpty(code1)) {
            L.e(TAG, " ++++++++++  code1 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code2)) {
            L.e(TAG, " ++++++++++  code2 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code3)) {
            L.e(TAG, " ++++++++++  code3 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code4)) {
            L.e(TAG, " ++++++++++  code4 ==  null --- ");
            return;
        }
        
        // Example: boxes "1", "2", "3", "4" give "1234".
        String totalCode = code1 + code2 + code3 + code4;
        
        L.e(TAG, " ++++++++++++++++++++  totalCode = " + totalCode);
	    
        String url = NetCommon.getAddRelationInvitationCode(IELTSPreferences.getInstance().getmCurrUid(), totalCode);
        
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
	 * Uses the same all-four-filled gate as uploadInvitationCode, so typing into the fourth box
	 * after the first three are filled is what first triggers a request. A failed request leaves
	 * the label as it was.
	 */
	private void checkInvalid() {
        
        String code1 = mEtCode1.getText().toString().trim();
        String code2 = mEtCode2.getText().toString().trim();
        String code3 = mEtCode3.getText().toString().trim();
        String code4 = mEtCode4.getText().toString().trim();
        
        if (TextUtils.isEmpty(code1)) {
            L.e(TAG, " ++++++++++  code1 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code2)) {
            L.e(TAG, " ++++++++++  code2 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code3)) {
            L.e(TAG, " ++++++++++  code3 ==  null --- ");
            return;
        }
        
        if (TextUtils.isEmpty(code4)) {
            L.e(TAG, " ++++++++++  code4 ==  null --- ");
            return;
        }
        
        String totalCode = code1 + code2 + code3 + code4;
        
        L.e(TAG, " ++++++++++++++++++++  totalCode = " + totalCode);
        
        String url = NetCommon.getCheckInvitationCodeInvalid(totalCode);
        
        L.e(TAG, " ++++++++++++++++++++  url = " + url);
        
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            
            @Override
            public void onSuccess(MsMessage msMessage) {
                
                L.e(TAG, " ++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                
                try {
                    // If the result is not a String, the cast throws a ClassCastException, which
                    // the catch below prints, and the label stays unchanged.
                    String result = (String) msMessage.getResult();
                    
                    // TextUtils.equals accepts null, so a null or unexpected result matches
                    // neither branch and the label keeps its current visibility.
                    if (TextUtils.equals("false", result)) {
                        L.e(TAG, "  invitation is invalid  ----  ");
                        
                        mTvInvalid.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("true", result)) {
                        L.e(TAG, "  invitation is valid  ----  ");
                        
                        mTvInvalid.setVisibility(View.INVISIBLE);
                    }
                    
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onFail(MsMessage msMessage) {
                
            }
            
            @Override
            public void onEnd() {
                
            }
        });
    }

}
