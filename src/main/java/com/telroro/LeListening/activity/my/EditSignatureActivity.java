/*
 * Lets the user change their personal signature. onCreate fills a field capped at 60 characters
 * from the SIGNATURE intent extra. The action bar's right button posts the trimmed text and the
 * current uid to the user-info update URL behind a progress dialog. A blank field is sent as an
 * empty string, because no emptiness check runs. Success shows a toast and closes the screen
 * without writing preferences, while failure shows the server's message and keeps the screen open.
 */
package com.telroro.LeListening.activity.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

/**
 * 修改个性签名
 */
public class EditSignatureActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "EditSignatureActivity";

    private EditText mEtSignature;

    /**
     * Intent extra key under which a caller passes the current signature to fill the field.
     */
    public static final String SIGNATURE = "signature";

    private CustomHttpUtils mCustomHttpUtils;

    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitleRightTxt(this, this, "个性签名", R.drawable.actionbar_back, "确定");
        setContentView(R.layout.activity_edit_signature);
        mEtSignature = (EditText) findViewById(R.id.et_signature);
        // Set before the field is filled, so a longer extra is cut to 60 characters as well.
        mEtSignature.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});

        String signature = getIntent().getStringExtra(SIGNATURE);
        if (signature != null)
            mEtSignature.setText(signature);

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_iv_right_holder) {
            // Trimmed before sending, so text made only of spaces goes out as an empty value.
            final String signature = mEtSignature.getText().toString().trim();
            String requestUrl = NetCommon.getUpdateUserInfoUrl();
            RequestParams params = new RequestParams();
            // The update request picks the field by the "ADDRESS" key in parms1 and carries the
            // signature text as parms2.
            params.addBodyParameter("parms1", "ADDRESS");
            params.addBodyParameter("parms2", signature);
            params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

            // The dialog stays up for the whole request, and each callback dismisses it if it is
            // still showing.
            miniProgressDialog.show();

            mCustomHttpUtils.postRequest(requestUrl, params, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }

                    // The response body is only logged. Success is decided by which callback runs,
                    // not by what the body contains.
                    L.e(TAG, " ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                    Toast.makeText(EditSignatureActivity.this, "个性签名修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }

                    Toast.makeText(EditSignatureActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }
}
