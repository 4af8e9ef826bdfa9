/*
 * Shows the score of a finished exam and offers two follow-on actions. onCreate reads the
 * practice, question and exam ids from the launching Intent, then fetches the exam report for the
 * current user over HTTP and writes the right and total counts into a text view when the response
 * arrives. Button clicks reuse the saved ids either to open the exam review screen or to restart
 * the exam, and a restart also closes this screen. When the OnUmengListener success callback
 * fires, a credits request is posted through the same HTTP helper that onCreate creates, and
 * activity results are forwarded to UMShareAPI.
 */
package com.telroro.LeListening.activity.lelisten;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.ReportPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.tools.L;

public class LeExamReportActivity extends BaseCustomActionBarActivity implements View.OnClickListener, OnUmengListener {
    private static final String TAG = "PracticeReportActivity";

    private LinearLayout mLLViewHolder;
    private TextView mTvReportNum;
    private Button mBtnShare;
    private Button mBtnRedo;

    /**
     * Created in onCreate and shared by the report GET and the credits POST, so onUmengSuccess
     * depends on onCreate having run first.
     */
    private CustomHttpUtils mNetUtil;
    private ReportPack mReportPack;

    /**
     * These are the Intent extra keys callers must use; any extra left out is read back as null by
     * getStringExtra.
     */
    public static String PRACTICE_ID = "pid";
    public static String PRACTICE_QID = "qid";
    public static String PRACTICE_NAME = "pname";

    public static String EXID = "exId";

    /**
     * Copied from the Intent in onCreate and reused later by the click handlers and the credits
     * post.
     */
    private String pId ;
    private String qId;
    private String pName;
    private String exId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratice_report);
        pId  = getIntent().getStringExtra(PRACTICE_ID);
        qId = getIntent().getStringExtra(PRACTICE_QID);
        pName = getIntent().getStringExtra(PRACTICE_NAME);
        exId = getIntent().getStringExtra(EXID);

        L.e(TAG, " +++++++++++++++  pId = " + pId );
        L.e(TAG, " +++++++++++++++  qId = " + qId);
        L.e(TAG, " +++++++++++++++  pName = " + pName);
        L.e(TAG, " +++++++++++++++  exId = " + exId);

        super.initActionBarMiddleTitle(LeExamReportActivity.this, LeExamReportActivity.this, "答题结果", R.drawable.actionbar_back, -1);

        initView();

        mNetUtil = new CustomHttpUtils();

        // Only the uid, qId and exId go into the report URL; pId and pName are kept only for
        // navigation and the credits post.
        String requestUrl = LeNetCommon.getExamReport(IELTSPreferences.getInstance().getmCurrUid(), qId, exId);
        L.e(TAG, " ++++++++++++++++++++++++++++ url = " + requestUrl);
        mNetUtil.getRequest(requestUrl, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                mReportPack = JsonParser.getEntity(msMessage.getHttpData(), ReportPack.class);

                // Both counts stay strings and are joined without arithmetic, so a rightCount of
                // "7" and a questionCount of "10" display as "7/10".
                String rightCount = mReportPack.getResult().getRightCount();
                String totalCount = mReportPack.getResult().getQuestionCount();

                mTvReportNum.setText(rightCount + "/" + totalCount);
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure the server's info text is shown as a short toast, and the count view
                // keeps whatever text the layout gave it.
                Toast.makeText(LeExamReportActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    private void initView() {
        mTvReportNum = (TextView) findViewById(R.id.tv_exam_report_num);
        mBtnShare = (Button) findViewById(R.id.btn_share);
        mBtnRedo = (Button) findViewById(R.id.btn_re_do);

        mBtnShare.setOnClickListener(this);
        mBtnRedo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_share:
                // Despite its id, this button opens the exam review activity and passes it all
                // four saved ids.
                LeLookExamActivity.actionStartLookExamActivity(LeExamReportActivity.this, pId, qId, exId, pName);
                L.e(TAG, " ++++++++++++++++++++++++  pId = " + pId);
                break;
            case R.id.btn_re_do:
                L.e(TAG, " ++++++++++++++++++++++++++++++++++++  答题 ----- ");
                // A restart passes only pId and pName, and finish() removes this report so that
                // Back does not return to the old score.
                LeDoExamActivity.actionStartDoExamActivity(LeExamReportActivity.this, pId, pName);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must be forwarded so that the share SDK receives the outcome of the activities
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUmengSuccess() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);

        // The form body sends the uid, a fixed description, a fixed user type, and the practice
        // and exam ids.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("modelDesc", "练习分享");
        params.addBodyParameter("userType", "5");
        params.addBodyParameter("pid", pId);
        params.addBodyParameter("exId", exId);

        // The credits response is only logged, so neither success nor failure changes anything on
        // screen.
        mNetUtil.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- success ");
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  msMessage = " + msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- fail ");
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * A failed share takes no action and posts no credits request.
     */
    @Override
    public void onUmengFail() {

    }
}
