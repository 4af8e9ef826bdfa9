/*
 * Collects a free-text feedback message and a contact string, and posts them to the feedback
 * endpoint. onCreate sets up the action bar with this activity as the click listener for its
 * right-hand submit text. initView then caps the message field and wires a live character counter.
 * onClick trims both fields, rejects either one if it is empty, and posts them with the current
 * uid while a progress dialog shows. The callback dismisses the dialog, then either closes the
 * screen on success or toasts the server's message on failure.
 */
package com.telroro.LeListening.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class OpinionActivity extends BaseCustomActionBarActivity implements View.OnClickListener {
    private static final String TAG = "OpinionActivity";

    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;

    private EditText mEtContent;
    private EditText mEtContact;
    private TextView mTvContentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this as the listener routes the right-hand action bar tap into onClick below,
        // where it is matched by custom_iv_right_holder.
        super.initActionBarMiddleTitleRightTxt(this, this, "意见反馈", R.drawable.actionbar_back, "提交");
        setContentView(R.layout.activity_my_opinion);

        initView();

        // The HTTP helper and the dialog are created after initView and are only used when
        // submitting.
        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);
    }


    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_opinion_content);
        // The 99-character cap must match the "/99" denominator that the counter text below shows.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
        mEtContact = (EditText) findViewById(R.id.et_opinion_contact);
        mTvContentCount = (TextView) findViewById(R.id.tv_opinion_count);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int length = s.toString().length();
                    mTvContentCount.setText(String.format("%d/99", length));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_iv_right_holder) {

            // Trimming means input made only of spaces counts as empty and is rejected by the
            // checks below.
            final String content = mEtContent.getText().toString().trim();
            String contact = mEtContact.getText().toString().trim();

            L.e(TAG, " +++++++++++++++++++++++++++++  content = " + content);
            L.e(TAG, " +++++++++++++++++++++++++++++  contact = " + contact);

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(contact)) {
                Toast.makeText(this, "联系信息不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            String feedBackUrl = NetCommon.getFeedBackUrl();

            RequestParams requestParams = new RequestParams();
            // The uid is read from the preferences singleton at the moment of submission.
            requestParams.addBodyParameter("UID", IELTSPreferences.getInstance().getmCurrUid());
            requestParams.addBodyParameter("fbContent", content);
            requestParams.addBodyParameter("contacts", contact);
            miniProgressDialog.show();
            mCustomHttpUtils.postRequest(feedBackUrl, requestParams, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    // Success and failure each dismiss the dialog themselves because onEnd is left
                    // empty; the isShowing guard skips a dialog that is already gone.
                    if(miniProgressDialog.isShowing()){
                        miniProgressDialog.dismiss();
                    }
                    Toast.makeText(OpinionActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                    // Finishing returns the user to the previous screen only after a successful
                    // post; on failure the activity stays open so the text can be sent again.
                    finish();
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    if(miniProgressDialog.isShowing()){
                        miniProgressDialog.dismiss();
                    }
                    Toast.makeText(OpinionActivity.this,msMessage.getInfo(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEnd() {

                }
            });

        }
    }
}
