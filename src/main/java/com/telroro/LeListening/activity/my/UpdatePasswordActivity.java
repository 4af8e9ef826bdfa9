/*
 * Screen for changing the signed-in user's password. A tap on the OK button runs updatePassword.
 * It checks the three fields, then posts the encoded old, new and repeated password to the update
 * URL for the current uid while a progress dialog shows. On success the user is logged out and
 * sent to PreLoginActivity. On failure the server's info text is shown as a toast.
 */
package com.telroro.LeListening.activity.my;

import android.content.Intent;
import android.os.Bundle;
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
import com.drasato.ielts.tools.CodeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class UpdatePasswordActivity extends BaseCustomActionBarActivity implements
        View.OnClickListener {

    private static final String TAG = "UpdatePasswordActivity";


    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private EditText mEtRenewPwd;

    private Button mBtnOK;

    /**
     * Reused for every submit. Each tap on OK posts one request through it.
     */
    private CustomHttpUtils mNetUtil;

    /**
     * Shown just before the request and dismissed in both onSuccess and onFail.
     */
    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "修改密码", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_update_password);

        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtRenewPwd = (EditText) findViewById(R.id.et_renew_pwd);
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mBtnOK.setOnClickListener(this);

        mNetUtil = new CustomHttpUtils();

        miniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                updatePassword();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePassword() {
        // Values are trimmed first, so leading and trailing spaces are never sent. A field of only
        // spaces counts as empty.
        String oldPwd = mEtOldPwd.getText().toString().trim();
        String newPwd = mEtNewPwd.getText().toString().trim();
        String renewPwd = mEtRenewPwd.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: empty fields, then lengths,
        // then whether the new and repeated passwords match. Only the empty checks move focus to
        // the field at fault.
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(UpdatePasswordActivity.this, "原始密码不能为空", Toast.LENGTH_SHORT)
                    .show();
            mEtOldPwd.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(UpdatePasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT)
                    .show();
            mEtNewPwd.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(renewPwd)) {
            Toast.makeText(UpdatePasswordActivity.this, "重复密码不能为空", Toast.LENGTH_SHORT)
                    .show();
            mEtRenewPwd.requestFocus();
            return;
        }

        // The minimum is 6 characters after trimming. "abc12" (5 characters) is rejected, while
        // "abc123" passes.
        if (oldPwd.length() < 6) {
            Toast.makeText(UpdatePasswordActivity.this, "原始密码不能太短", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (newPwd.length() < 6) {
            Toast.makeText(UpdatePasswordActivity.this, "新密码不能太短", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (renewPwd.length() < 6) {
            Toast.makeText(UpdatePasswordActivity.this, "重复密码不能太短", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The repeated password must match the new one exactly. "abc123" and "abc124" fail here
        // even though both pass the length checks.
        if (!TextUtils.equals(newPwd, renewPwd)) {
            Toast.makeText(UpdatePasswordActivity.this, "输入新密码不一致，请重新输入",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String uid = IELTSPreferences.getInstance().getmCurrUid();

        String url = NetCommon.getUpdatePasswordUrl(uid);
        RequestParams params = new RequestParams();
        // Each password goes through CodeUtil.Encode before it is put in the request body. The
        // server receives only the encoded forms under these three keys.
        params.addBodyParameter("oldpassword", CodeUtil.Encode(oldPwd));
        params.addBodyParameter("newpassword", CodeUtil.Encode(newPwd));
        params.addBodyParameter("againpassword", CodeUtil.Encode(renewPwd));

        // the passwords are not logged
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++ update password request");
        miniProgressDialog.show();
        mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                // The isShowing guard keeps the dismiss from running when the dialog is already
                // gone.
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                L.e(TAG, " ++++++++++++++++++++++++   msMessage.getHttpData() = " + msMessage.getHttpData());
                // Any success callback leads to logout, whatever the returned data holds. The log
                // line only prints that data.
                logout();
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(UpdatePasswordActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * 退出登录
     */
    protected void logout() {
        Intent i = new Intent("com.ielts.listening.new.stop.service");
        sendBroadcast(i);
        IELTSApplication.getInstance().logout();
        Intent it = new Intent();
        it.setClass(getApplicationContext(), PreLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
        // context, not through an activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(it);
    }
}
