/*
 * Runs one listening exam: it looks up a practice row by pid in the local database, reads that
 * folder's config.json, loads the exam HTML into a WebView and starts MusicService with the exam
 * audio. Playback is driven by broadcasts in both directions: the activity sends play, pause and
 * seek actions, and InnerReceiver updates the seek bar and time labels from duration, progress and
 * done broadcasts. Submitting asks the page isFinished(), confirms in a bottom dialog, then goes
 * through the Handler to completeExam, which reads getAnswers() and posts them in uploadAnswer. A
 * returned exId opens LeExamReportActivity and closes this screen, while the back key and the back
 * button share one exit dialog.
 */
package com.telroro.LeListening.activity.lelisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.activity.lemain.AnswerFirstTipWindow;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.LeExamPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.LeNetCommon;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.picture.ShowPictureActivity;
import com.telroro.LeListening.service.GlobalConsts;
import com.telroro.LeListening.service.MusicService;
import com.lidroid.xutils.http.RequestParams;
import com.drasato.ielts.dialog.CustomBottomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.IOUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeDoExamActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by actionStartDoExamActivity and read back in onCreate.
     */
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_PID = "examPid";

    private static final String TAG = "LeDoExamActivity";

    /**
     * Appended to the row's base_path to locate the exam's JSON config; for example, base
     * "/sdcard/p" gives "/sdcard/p/config.json".
     */
    private static final String EXAM_CONFIG = "/config.json";

    private TextView mTvMusicProgress, mTvMusicDuration;
    private SeekBar mSbMusic;
    private ImageView mIvMusicControl;
    /**
     * Total audio length from the CURRENT_MUSIC_CHANGED broadcast. It stays 0 until that arrives,
     * which keeps the percentage at 0 and skips the division in InnerReceiver.
     */
    private int mMusicDuration;
    private CustomHttpUtils mCustomHttpUtils;
    private CustomMiniProgressDialog miniProgressDialog;
    private LeExamPack mLeExamPack;
    private String mExamPid;

    private IntentFilter filter;
    private InnerReceiver receiver;
    private String jxUrl;

    /**
     * Any message, whatever its what value, runs completeExam on the main thread. Both submit
     * dialogs send what 1 right after showing the progress dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            completeExam();
        }
    };
    /**
     * One dialog shared by the submit and exit prompts. Each use resets its message, button text
     * and click listener, so whichever prompt configured it last decides what its button does.
     */
    private CustomBottomAlertDialog mCustomBottomPopwindow = null;
    private String mExamName;


    /**
     * Entry point for other screens; pid selects the practice row and examName becomes the title,
     * with a fallback title used when it is null.
     */
    public static void actionStartDoExamActivity(Context context, String pid, String examName) {
        Intent intent = new Intent(context, LeDoExamActivity.class);
        intent.putExtra(EXAM_PID, pid);
        intent.putExtra(EXAM_NAME, examName);
        context.startActivity(intent);
    }

    private CustomWebView mCustomWebView;
    /**
     * RQID from the exam config, sent as the qid form field and passed on to the report screen.
     */
    private String mRQId;
    /**
     * Folder from the base_path column; image links in the page are resolved against it.
     */
    private String mBasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_do_exam);

        // Pauses other players before this exam's audio is started by getExamInfo.
        sendBroadcast(new Intent("com.tarena.action.single.pause"));
        sendBroadcast(new Intent("com.ielts.listening.new.pause"));

        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();

        // Any exception while reading the row, config or page closes the screen with a toast.
        // finish only schedules the close, so the rest of onCreate still runs and the receiver is
        // still registered, which onDestroy unregisters.
        try {
            mExamPid = getIntent().getStringExtra(EXAM_PID);
            mExamName = getIntent().getStringExtra(EXAM_NAME);
            if (mExamName != null) {
                super.initActionBarMiddleTitleRightTxt(this, this, mExamName, R.drawable.actionbar_back_custom,
                        "提交");
            } else {
                super.initActionBarMiddleTitleRightTxt(this, this, "模考练习", R.drawable.actionbar_back_custom,
                        "提交");
            }

            getExamInfo();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Toast.makeText(this, "解析文件错误", Toast.LENGTH_SHORT).show();
        }

        initMusicView();

        receiver = new InnerReceiver();

        filter = new IntentFilter();
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");

        registerReceiver(receiver, filter);
        // The first-use tip window is shown only while the preference reports it as the first
        // time.
        if (IELTSPreferences.getInstance().isFirstTip()) {
            AnswerFirstTipWindow answerFirstTipWindow = new AnswerFirstTipWindow(this);
            answerFirstTipWindow.show();
        }
    }

    private void setupWebView(String exBody) {
        mCustomWebView = (CustomWebView) findViewById(R.id.webview);
        mCustomWebView.setWebViewClient(new ExamCustomWebViewClient());

        if (exBody != null) {
            try {
                int start = exBody.lastIndexOf("/");
                String basePathFolder = "file://" + exBody.substring(0, start + 1);
                L.e(TAG, " ++++++++++++++++++++ basePathFolder = " + basePathFolder);
                mCustomWebView.loadDataWithBaseURL(basePathFolder, IOUtils.readFileSdcard(exBody), "text/html",
                        "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MusicService through a broadcast; the unregister pairs with the registration in
        // onCreate.
        sendBroadcast(new Intent("com.tarena.action.PLAY_STOP_SERVICE"));
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Takes only the first row matching the pid. mExamPid is bound through String.valueOf, so a
     * missing extra becomes the text "null".
     */
    private void getExamInfo() {
        String sql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + sql);
        Cursor mExisCurosr = CustomDatabaseManager.getInstance().execRawQuery(sql,
                new String[]{String.valueOf(mExamPid)});
        if (mExisCurosr != null && mExisCurosr.moveToNext()) {
            // The column is read before the cursor is closed on the next line, since a closed
            // cursor can no longer be read.
            String account = mExisCurosr.getString(mExisCurosr.getColumnIndex("base_path"));
            mExisCurosr.close();
            mBasePath = account;
            String ExamConfigPath = account + EXAM_CONFIG;
            L.e(TAG, " ++++++++++++++++++++++++ EXAM ConfigPath  = " + ExamConfigPath);
            String examConfig = IOUtils.readFileSdcard(ExamConfigPath);
            L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + examConfig);
            // If parsing yields null, the following getAudioFiles call throws a
            // NullPointerException, which onCreate's catch turns into finish plus a toast.
            mLeExamPack = JsonParser.getEntity(examConfig,
                    LeExamPack.class);
            L.e(TAG, " ++++++++++++++++++++++++ mExamConfigList  size = " + mLeExamPack.getAudioFiles());
            // Audio and HTML names from the config are relative to the row's folder and are joined
            // with a slash.
            String mAudioFileName = account + "/" + mLeExamPack.getAudioFiles();
            String mExFileName = account + "/" + mLeExamPack.getFileName();
            mRQId = mLeExamPack.getRQID();
            setupWebView(mExFileName);
            Intent i = new Intent(LeDoExamActivity.this, MusicService.class);
            i.putExtra("music", mAudioFileName);
            startService(i);
        } else {
            if (mExisCurosr != null) {
                mExisCurosr.close();
            }
            L.e(TAG, " ++++++++++++++++++++++++ not  exam");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_iv_left_holder:
                backAlert();
                break;
            case R.id.custom_iv_right_holder:
                doneExam();
                break;
        }
    }

    /**
     * Asks the page's isFinished() for a completion flag. Only the exact strings "false" and
     * "true" open a dialog; any other result shows nothing.
     */
    private void doneExam() {
        if (mCustomWebView == null) {
            return;
        }
        mCustomWebView.getJsInfo("isFinished()", new CustomWebView.OnWebViewCallBackListener() {
            @Override
            public void onWebViewCallBack(String jsInfo) {
                L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
                // An unfinished exam gets a warning that submitting will affect the report.
                // Confirming still goes through the same Handler path as a finished one.
                if (TextUtils.equals(jsInfo, "false")) {
                    if (mCustomBottomPopwindow == null) {
                        mCustomBottomPopwindow = new CustomBottomAlertDialog(LeDoExamActivity.this);
                    }
                    mCustomBottomPopwindow.setmTvMessage("您的真题练习尚未完成,提交会影响您的成绩报告,\n是否继续?");
                    mCustomBottomPopwindow.setButtonText("提交");
                    mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomBottomPopwindow.dismiss();
                            miniProgressDialog.show();
                            // The progress dialog stays up until uploadAnswer's success or failure
                            // callback dismisses it.
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mCustomBottomPopwindow.show();
                } else if (TextUtils.equals(jsInfo, "true")) {
                    if (mCustomBottomPopwindow == null) {
                        mCustomBottomPopwindow = new CustomBottomAlertDialog(LeDoExamActivity.this);
                    }
                    mCustomBottomPopwindow.setmTvMessage("您确定提交 ？");
                    mCustomBottomPopwindow.setButtonText("提交");
                    mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomBottomPopwindow.dismiss();
                            miniProgressDialog.show();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mCustomBottomPopwindow.show();
                }
            }
        });
    }

    /**
     * Answer text collected from the page; completeExam empties it before each read so an earlier
     * attempt's answers are not carried over.
     */
    String mCurrAnswers;

    /**
     * Reads answers from the page and chains straight into uploadAnswer from the callback, so the
     * upload starts only after the page has replied.
     */
    private void completeExam() {

        try {
            //Step 1: get answers
            mCurrAnswers = "";
            mCustomWebView.getJsInfo("getAnswers()", new CustomWebView.OnWebViewCallBackListener() {
                @Override
                public void onWebViewCallBack(String jsInfo) {
                    L.e(TAG, " +++++++++++++++++++++++++++++++ jsInfo = " + jsInfo);
                    // Drops the first and last character of the page result; for example, the
                    // five-character result "[1,2]" becomes "1,2". A result shorter than two
                    // characters makes subSequence throw.
                    mCurrAnswers += jsInfo.subSequence(1, jsInfo.length() - 1);
                    uploadAnswer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the answers as form fields. duration is the fixed string "401", uid comes from
     * preferences, and qid is the config's RQID.
     */
    private void uploadAnswer() {
        //Step 2 : upload answer
        String url = LeNetCommon.getUplaodExamAnswer();
        L.e(TAG, " +++++++++++++++  uploadAnswer url = " + url);
        RequestParams params = new RequestParams();
        params.addBodyParameter("duration", "401");
        params.addBodyParameter("params", mCurrAnswers);
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("qid", mRQId);
        L.e(TAG, " +++++++++++++++++++++  mCurrAnswers = " + mCurrAnswers);
        L.e(TAG, " +++++++++++++++++++++  qid = " + mExamPid);
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(final MsMessage msMessage) {
                try {
                    if (miniProgressDialog.isShowing()) {
                        miniProgressDialog.dismiss();
                    }
                    L.e(TAG, " +++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                    // A missing or non-object result, or a missing exId, throws and is logged
                    // with a toast. The progress dialog is already dismissed, so the user stays
                    // on the exam.
                    JSONObject root = new JSONObject(msMessage.getResult() + "");
                    String exId = root.getString("exId");
                    L.e(TAG, " +++++++++++++++++++++++++++++  exId = " + exId);
                    startReport(exId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LeDoExamActivity.this, "提交失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                Toast.makeText(LeDoExamActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Hands the pid, RQID, exam name and server exId to the report screen. It then finishes, so
     * going back from the report does not return to this exam.
     */
    private void startReport(String exId) {
        // Step 3: start report activity
        Intent intent = new Intent(this, LeExamReportActivity.class);
        intent.putExtra(LeExamReportActivity.PRACTICE_ID, mExamPid);
        intent.putExtra(LeExamReportActivity.PRACTICE_QID, mRQId);
        intent.putExtra(LeExamReportActivity.PRACTICE_NAME, mExamName);
        intent.putExtra(LeExamReportActivity.EXID, exId);
        startActivity(intent);
        finish();
    }

    /**
     * Wires the play/pause icon, the seek bar and the two time labels that InnerReceiver later
     * updates.
     */
    private void initMusicView() {
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        // The selected state means the next tap sends PLAY; tapping flips the state and sends the
        // matching action. A finished track sets it back to selected.
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mIvMusicControl.isSelected()) {
                    mIvMusicControl.setSelected(false);
                    Intent intent = new Intent("com.tarena.action.PLAY");
                    sendBroadcast(intent);
                } else {
                    mIvMusicControl.setSelected(true);
                    Intent intent = new Intent("com.tarena.action.PAUSE");
                    sendBroadcast(intent);
                }
            }
        });


        mSbMusic = (SeekBar) findViewById(R.id.sb_progress);
        mSbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only drags by the user are broadcast as SEEKTO with currentProgress. Calls to
            // setProgress from InnerReceiver arrive with fromUser false, so they are not echoed
            // back to the service.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    Intent i = new Intent("com.tarena.action.SEEKTO");
                    i.putExtra("currentProgress", progress);
                    sendBroadcast(i);
                }
            }
        });

        mTvMusicProgress = (TextView) findViewById(R.id.tv_progress_time);
        mTvMusicDuration = (TextView) findViewById(R.id.tv_duration_time);

    }


    /**
     * Keeps the player UI in step with MusicService. PLAY_STATE is registered in onCreate but no
     * branch here handles it.
     */
    private class InnerReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            int currentPostion = 0;
            if ("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {
                int progress = intent.getIntExtra("currentProgress", 0);
                if (mTvMusicProgress != null)
                    mTvMusicProgress.setText(GlobalConsts.format(progress));
                if (mMusicDuration > 0) {
                    // Integer percentage of the track played; for example, progress 90000 of
                    // duration 180000 gives 50.
                    currentPostion = progress * 100 / mMusicDuration;
                }
                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentPostion);
                // Truncating division rarely reaches 100 near the end, so 99 is snapped to 100.
                // For example, 179000 of 180000 gives 99, and the bar is set full.
                if (currentPostion == 99) {
                    if (mSbMusic != null)
                        mSbMusic.setProgress(100);
                } else {
                    if (mSbMusic != null)
                        mSbMusic.setProgress(currentPostion);
                }


            } else if ("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                // Missing duration extras become 0, which disables the percentage calculation
                // above.
                mMusicDuration = intent.getIntExtra("music_duration", 0);
                L.e(TAG, " +++++++++++++++++++++  totalTime = " + GlobalConsts.format(mMusicDuration));
                if (mTvMusicDuration != null)
                    mTvMusicDuration.setText("/" + GlobalConsts.format(mMusicDuration));
            } else if ("com.tarena.action.ACTION_MUSIC_DONE".equals(action)) {
                // Resets the bar, the icon and the elapsed time when the track finishes.
                if (mSbMusic != null)
                    mSbMusic.setProgress(0);
                if (mIvMusicControl != null)
                    mIvMusicControl.setSelected(true);
                if (mTvMusicProgress != null) {
                    mTvMusicProgress.setText("00:00");
                }
            }
        }
    }

    /**
     * Intercepts the page's custom image links to open a full-screen viewer, and turns image
     * loading on after a page finishes.
     */
    private class ExamCustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("protocol://webview.enterImage|")) {
                L.e(TAG, " +++++ image url = " + url);
                String[] sss = url.split("\\|");
                for (String s : sss) {
                    L.e(TAG, " ++++++++++++++++++++++++++  sss = " + s);
                }
                if (sss != null && sss.length >= 2) {
                    String imageUrl = sss[1];
                    L.e(TAG, " ++++++++++++++++++++++++++  imageUrl = " + imageUrl);
                    ArrayList<String> mSelectedImagePathList = new ArrayList<>();

                    String basePath = getmBasePath();
                    L.e(TAG, " ++++++++++++++++++++++++++  basePath = " + basePath);
                    StringBuffer stringBuffer = new StringBuffer();
                    String mLocalImage = stringBuffer.append(basePath).append("/").append(imageUrl).toString();
                    L.e(TAG, " ++++++++++++++++++++++++++  mLocalImage = " + mLocalImage);

                    String uri = String.format("file://%s", mLocalImage);
                    L.e(TAG, " +++++++++++++++++  onCreateView  uri = " + uri);
                    mSelectedImagePathList.add(uri);
                    ShowPictureActivity.actionStartShowPictureActivity(LeDoExamActivity.this, mSelectedImagePathList);
                }

                // Returning true stops the WebView from trying to navigate to the custom scheme,
                // even when the link has no path piece.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If automatic image loading is off when a page finishes, it is switched on so the
            // page's images load.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }


    public String getJxUrl() {
        return jxUrl;
    }

    public void setJxUrl(String jxUrl) {
        this.jxUrl = jxUrl;
    }

    /**
     * The back key is consumed and routed to the exit dialog. Returning true prevents the default
     * back handling from closing the screen without asking.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backAlert();
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Confirming finishes the screen, which triggers onDestroy and stops the audio. The listener
     * is replaced on every call, but show is skipped while the dialog is already visible.
     */
    private void backAlert() {

        if (mCustomBottomPopwindow == null) {
            mCustomBottomPopwindow = new CustomBottomAlertDialog(LeDoExamActivity.this);
        }
        mCustomBottomPopwindow.setmTvMessage("亲,您确定要退出当前的真题练习 ?");
        mCustomBottomPopwindow.setButtonText("确定");
        mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCustomBottomPopwindow.dismiss();
                finish();
            }
        });

        if (!mCustomBottomPopwindow.isShowing())
            mCustomBottomPopwindow.show();
    }

    /**
     * Read by ExamCustomWebViewClient to build local image paths; it is null until getExamInfo
     * finds a row.
     */
    public String getmBasePath() {
        return mBasePath;
    }

    public void setmBasePath(String mBasePath) {
        this.mBasePath = mBasePath;
    }
}
