/*
 * Starts binding or changing the user's phone number. onCreate picks bind or change mode from
 * whether a current number arrived in the intent. The Next button validates the typed number and
 * asks the server whether it is already registered. Only an unregistered number opens
 * ResetTelephonePasswordActivity, with the number and the mode. When that screen returns
 * RESULT_SUCCESS, this one finishes too.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.S;

import org.json.JSONObject;

public class ResetTelephoneActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "ResetTelephoneActivity";

    /**
     * Extra keys used to hand the number and the mode flag to ResetTelephonePasswordActivity.
     */
    public static final String TELEPHONE_NUM = "telephoneNum";
    public static final String IS_ADD = "isAdd";
    /**
     * Result codes compared in onActivityResult; only RESULT_SUCCESS closes this screen.
     */
    public static final int RESULT_SUCCESS = 5001;
    public static final int RESULT_FAIL = 5002;

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    private String mCurrTelephone;
    private EditText mEtTelephone;
    private Button mBtnNext;

    /**
     * True when no current number was passed in; it is forwarded to the next screen.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reset_telephone);
        mCurrTelephone = getIntent().getStringExtra(TELEPHONE_NUM);
        // A null or empty extra selects bind mode and its title; any other value selects change
        // mode.
        if (mCurrTelephone == null || TextUtils.isEmpty(mCurrTelephone)) {
            super.initActionBarMiddleTitle(this, null, "绑定手机号", R.drawable.actionbar_back, -1);
            isAdd = true;
        } else {
            super.initActionBarMiddleTitle(this, null, "修改手机号", R.drawable.actionbar_back, -1);
            isAdd = false;
        }
        mEtTelephone = (EditText) findViewById(R.id.et_phone_num);
        mBtnNext = (Button) findViewById(R.id.btn_login);

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);

        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            //下一步：判断手机号是否已经注册
            goNext();
        }
    }

    private void goNext() {
        final String mPhoneNum = mEtTelephone.getText().toString().trim();
        // Empty input and input rejected by S.isMobile each get their own toast, and no request is
        // sent.
        if (TextUtils.isEmpty(mPhoneNum)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!S.isMobile(mPhoneNum)) {
            Toast.makeText(this, "请输入完整的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = NetCommon.getIsRegistUrl(mPhoneNum);

        L.d(TAG, " +++++++++++++++++++++  url = " + url);
        miniProgressDialog.show();
        // The dialog is dismissed only in onEnd, so the success and failure callbacks leave that
        // to it.
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                try {
                    String data = msMessage.getHttpData();
                    // The response's "result" field is itself a JSON string and is parsed again to
                    // read "isregist". Any parse error is printed and the user is shown a short
                    // message.
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    JSONObject jsonObject1 = new JSONObject(result);

                    int isRegist = jsonObject1.getInt("isregist");
                    Log.e(TAG, " ++++++++++++  isRegist = " + isRegist);
                    // Only isregist equal to 1 blocks the number; 0 or any other integer moves on
                    // to the password screen.
                    if (isRegist == 1) {
                        Toast.makeText(ResetTelephoneActivity.this, "此手机号码已注册，请更换手机号",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ResetTelephoneActivity.this, ResetTelephonePasswordActivity.class);
                        intent.putExtra(TELEPHONE_NUM, mPhoneNum);
                        intent.putExtra(IS_ADD, isAdd);
                        // Request code 9001 is not compared in onActivityResult; only the result
                        // code decides what happens.
                        startActivityForResult(intent, 9001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ResetTelephoneActivity.this, "服务器数据异常，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                Toast.makeText(ResetTelephoneActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(TAG, " ++++++++++++++++++++++++++++++  resultCode = " + resultCode);

        // Any other result, including RESULT_FAIL or the cancel code from a back press, leaves
        // this screen open so that another number can be tried.
        if (RESULT_SUCCESS == resultCode) {
            finish();
        }

    }
}
