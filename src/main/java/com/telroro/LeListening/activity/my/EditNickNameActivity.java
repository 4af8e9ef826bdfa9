/*
 * Lets the user change their nickname. onCreate fills a field capped at 10 characters from the
 * NICKNAME intent extra. The action bar's right button trims the text, rejects it if empty, and
 * posts it with the current uid to the user-info update URL behind a progress dialog. On success
 * the nickname is also stored in preferences and the screen closes. On failure the server's
 * message is shown and the screen stays open for another try.
 */
package com.telroro.LeListening.activity.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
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
 * 修改昵称
 */
public class EditNickNameActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
    private static final String TAG = "EditNickNameActivity";

    private EditText mEtNickName;

    /**
     * Intent extra key under which a caller passes the current nickname to fill the field.
     */
    public static final String NICKNAME = "nickname";

    private CustomHttpUtils mCustomHttpUtils;

    private CustomMiniProgressDialog miniProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the listener sends taps on the right-hand confirm button to
        // onClick.
        super.initActionBarMiddleTitleRightTxt(this, this, "昵称", R.drawable.actionbar_back, "确定");
        setContentView(R.layout.activity_edit_nickname);
        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        // The filter is set before the field is filled, so an extra longer than 10 characters is
        // cut to 10.
        mEtNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        String nickName = getIntent().getStringExtra(NICKNAME);
        // With no extra the field starts empty, and the empty check in onClick blocks sending
        // until the user types something.
        if (nickName != null)
            mEtNickName.setText(nickName);

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_iv_right_holder) {
            // The text is trimmed, so "  Tom " is sent as "Tom", and input made only of spaces
            // counts as empty.
            final String nickName = mEtNickName.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(EditNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            String requestUrl = NetCommon.getUpdateUserInfoUrl();
            RequestParams params = new RequestParams();
            // parms1 names the profile field to update, parms2 carries its new value, and uid says
            // whose profile it is.
            params.addBodyParameter("parms1", "NICKNAME");
            params.addBodyParameter("parms2", nickName);
            params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());

            // The dialog is shown only after validation passes, so an empty-name rejection never
            // leaves it open.
            miniProgressDialog.show();

            mCustomHttpUtils.postRequest(requestUrl, params, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    // Both callbacks dismiss the dialog only if it is still showing.
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }

                    // The local copy changes only after the server accepts, so a failed request
                    // leaves the stored nickname as it was.
                    IELTSPreferences.getInstance().setNickName(nickName);
                    L.e(TAG, " ++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                    Toast.makeText(EditNickNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }

                    Toast.makeText(EditNickNameActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {

                }
            });
        }
    }
}
