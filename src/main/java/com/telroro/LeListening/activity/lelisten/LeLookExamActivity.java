/*
 * Shows a finished mock listening exam for review. It looks up the exam's local folder in the
 * practice table, reads its config.json, shows the question HTML and the analysis HTML in two
 * switchable web views, and starts MusicService on the exam audio. Playback is driven by
 * broadcasts: play, pause and seek go out, and progress, duration and completion come back through
 * InnerReceiver. On each resume a handler chain asks the page for the student's answer codes
 * through JavaScript, posts them with uid, qid and exid to the server, and passes the returned
 * data to the page's setAnswers function. Image links in the page open a picture viewer on files
 * in the same exam folder.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarFragmentActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.le.common.LeExamLookPack;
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

/**
 * 模拟考试
 */
public class LeLookExamActivity extends BaseCustomActionBarFragmentActivity implements View.OnClickListener {
    private static final String			TAG							= "LeLookExamActivity";
    /**
     * Handler message codes. EXAM_GET_SCORE is posted from onResume to read the answers from the
     * page. EXAM_SCORE is posted from the JavaScript callback once mScoreList is filled, and it
     * triggers the server request.
     */
    private static final int			EXAM_GET_SCORE				= 10001;
    private static final int			EXAM_SCORE					= 10002;
    /**
     * Appended to the base_path read from the database, so the config file sits directly inside
     * the exam folder.
     */
    private static final String			EXAM_CONFIG					= "/config.json";
    /**
     * Intent extra keys written by actionStartLookExamActivity and read back in onCreate; both
     * sides must use the same constants.
     */
    public static final String			EXAM_PID					= "examPid";
    public static final String			EXAM_QID					= "examQid";
    public static final String			EXAM_EXID					= "examExid";
    public static final String			EXAM_NAME					= "examName";
    private String						jxUrl;
    private String						mExamPid, mExamQid, mExamExid, mExamName;
    private String						mBasePath;
    private IntentFilter				filter;							// 过滤器
    private InnerReceiver				receiver;
    private CustomWebView				mCustomWebView, mCustomWebViewAnalysis;
    private TextView					mTvMusicProgress, mTvMusicDuration, mTvAnalysis, mTvAnswer;						// 音频播放的进度时间，音频总时间，解析,选项

    private ImageView					mIvMusicControl;					// 切换视图
    private SeekBar						mSbMusic;
    private CustomHttpUtils				mCustomHttpUtils;
    /**
     * Filled only by the CURRENT_MUSIC_CHANGED broadcast and 0 until then, which is why the
     * progress math guards against dividing by it.
     */
    private int							mMusicDuration;						// 音频的总时长
    private CustomBottomAlertDialog		mCustomBottomPopwindow		= null;
    private CustomMiniProgressDialog	miniProgressDialog;
    /**
     * Raw string returned by the page's getScoreList(); setupAnswer drops its first and last
     * characters before sending it.
     */
    private String						mScoreList;							// 学生答的选项，用来考试解析

    private LinearLayout				mLLTopHolder;							// 答案以及解析布局
    private LeExamPack					mLeExamPack;

    public static void actionStartLookExamActivity(Context context, String examPid, String examQid, String examExid, String examName)
    {
        Intent intent = new Intent(context, LeLookExamActivity.class);
        intent.putExtra(EXAM_PID, examPid);
        intent.putExtra(EXAM_QID, examQid);
        intent.putExtra(EXAM_EXID, examExid);
        intent.putExtra(EXAM_NAME, examName);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_do_exam);

        // Asks any other player in the app to pause before this exam's audio service is started.
        sendBroadcast(new Intent("com.ielts.listening.new.pause"));

        miniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();

        try {
            mExamPid = getIntent().getStringExtra(EXAM_PID);
            mExamQid = getIntent().getStringExtra(EXAM_QID);
            mExamExid = getIntent().getStringExtra(EXAM_EXID);
            mExamName = getIntent().getStringExtra(EXAM_NAME);
            // A missing name falls back to a fixed title so the action bar is never built with a
            // null title.
            if (mExamName != null) {
                super.initActionBarMiddleTitleRightTxt(this, this, mExamName, R.drawable.actionbar_back, "");
            } else {
                super.initActionBarMiddleTitleRightTxt(this, this, "模考练习", R.drawable.actionbar_back, "");
            }
            getExamInfo();
        } catch (Exception e) {
            e.printStackTrace();
            LeLookExamActivity.this.finish();
            Toast.makeText(this, "解析文件错误", Toast.LENGTH_SHORT).show();
        }

        initMusicView();
        receiver = new InnerReceiver();
        filter = new IntentFilter();
        // The four actions match the branches in InnerReceiver; an action added here without a
        // branch there is ignored.
        filter.addAction("com.tarena.action.CURRENT_MUSIC_CHANGED");
        filter.addAction("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE");
        filter.addAction("com.tarena.action.PLAY_STATE");
        filter.addAction("com.tarena.action.ACTION_MUSIC_DONE");               // 音频播放完成
        registerReceiver(receiver, filter);
    }

    private void setupWebView(String url, String pJxUrl) {
        L.e(TAG, " ++++++++++++++++++++++ url = " + url);
        L.e(TAG, " ++++++++++++++++++++++ pJxUrl = " + pJxUrl);

        mLLTopHolder = (LinearLayout) findViewById(R.id.ll_look_holder);
        mLLTopHolder.setVisibility(View.VISIBLE);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        mTvAnalysis = (TextView) findViewById(R.id.tv_analysis);
        mTvAnswer.setOnClickListener(this);
        mTvAnalysis.setOnClickListener(this);
        mCustomWebView = (CustomWebView) findViewById(R.id.webview);
        mCustomWebViewAnalysis = (CustomWebView) findViewById(R.id.webview_analysis);
        mCustomWebView.setWebViewClient(new ExamCustomWebViewClient());          // WebViewClient 帮助WebView去处理一些页面控制和请求通知
        /* 设置 Html内容 */
        if (url != null) {
            try {
                String basePathFolder = "file://" + url.substring(0, url.lastIndexOf("/") + 1);
                L.e(TAG, " ++++++++++++++++++++ basePathFolder = " + basePathFolder);
                // Both pages share the base folder derived from the question page's path; they do
                // resolve to the same folder, because getExamInfo builds both paths from the same
                // examFlagPath.
                mCustomWebView.loadDataWithBaseURL(basePathFolder,
                        IOUtils.readFileSdcard(url), "text/html", "utf-8", null);
                mCustomWebViewAnalysis.loadDataWithBaseURL(basePathFolder,
                        IOUtils.readFileSdcard(pJxUrl), "text/html", "utf-8", null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops pending EXAM_GET_SCORE and EXAM_SCORE messages so the chain cannot touch views or
        // dialogs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Stops the audio service started in getExamInfo, because leaving the review screen also
        // ends playback.
        sendBroadcast(new Intent("com.tarena.action.PLAY_STOP_SERVICE")); // 停止音频
        unregisterReceiver(receiver);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the picture viewer, so the answers are
        // read and requested again each time. The one-second delay gives the page time to load
        // before its JavaScript is called.
        mHandler.sendEmptyMessageDelayed(EXAM_GET_SCORE, 1000L);
    }

    private void getExamInfo() {
        String queryExamSql = "select * from practice where pid = ?";
        L.e(TAG, " ++++++++++++++++++++++++++  sql = " + queryExamSql);
        // String.valueOf turns a missing pid into the literal text "null", so the query then finds
        // no row and takes the else branch.
        Cursor cursor = CustomDatabaseManager.getInstance().execRawQuery(queryExamSql, new String[] { String.valueOf(mExamPid) });
        if (cursor != null && cursor.moveToNext()) {
            String examFlagPath = cursor.getString(cursor.getColumnIndex("base_path"));         // 考试的信息配置路径
            // The cursor is closed once base_path has been read; the rest of this method works
            // only from the file system.
            cursor.close();
            setmBasePath(examFlagPath);
            String examConfigPath = examFlagPath + EXAM_CONFIG;                                                                // 考试的某个文件的json配置  config.json
            L.e(TAG, " ++++++++++++++++++++++++ EXAM ConfigPath  = " + examConfigPath);
            String objStr = IOUtils.readFileSdcard(examConfigPath);
            L.e(TAG, " ++++++++++++++++++++++++ examConfig  = " + objStr);
            // The config names three files relative to the exam folder: the audio, the question
            // HTML and the analysis HTML.
            mLeExamPack = JsonParser.getEntity(objStr, LeExamPack.class);
            L.e(TAG, " ++++++++++++++++++++++++ mExamConfigList  size = " + mLeExamPack.getAudioFiles());
            String mp3Url = examFlagPath + "/" + mLeExamPack.getAudioFiles();                                                                                    // Mp3文件
            String htmlUrl = examFlagPath + "/" + mLeExamPack.getFileName();             // Html文件
            String pJxUrl = examFlagPath + "/" + mLeExamPack.getJxFileName();            // 解析文件
            setupWebView(htmlUrl, pJxUrl);
            Intent intentDownload = new Intent(this, MusicService.class);
            // The audio path goes to MusicService in the "music" extra; duration and progress then
            // come back as broadcasts handled by InnerReceiver.
            intentDownload.putExtra("music", mp3Url);
            startService(intentDownload);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches, setupWebView is never called, so the web views and answer tabs
            // stay unbound.
            L.e(TAG, " ++++++++++++++++++++++++ not  exam");
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The action bar's back icon and the hardware back key both go through the same
            // confirmation dialog.
            case R.id.custom_iv_left_holder:
                backAlert();
                break;
            // The two tabs are mutually exclusive: the chosen tab gets the highlight color, and
            // only its web view stays visible while the other is set to GONE.
            case R.id.tv_answer:
                mTvAnswer.setTextColor(getResources().getColor(R.color.le_base_color));
                mTvAnalysis.setTextColor(getResources().getColor(R.color.black));
                mCustomWebView.setVisibility(View.VISIBLE);
                mCustomWebViewAnalysis.setVisibility(View.GONE);
                break;
            case R.id.tv_analysis:
                mTvAnswer.setTextColor(getResources().getColor(R.color.black));
                mTvAnalysis.setTextColor(getResources().getColor(R.color.le_base_color));
                mCustomWebView.setVisibility(View.GONE);
                mCustomWebViewAnalysis.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupAnswer() {
        String url = LeNetCommon.getExamLook();
        L.e(TAG, " +++++++++++++++++++++++++++  url = " + url);
        L.e(TAG, " +++++++++++++++++++++++++++  mExamQid = " + mExamQid);
        L.e(TAG, " +++++++++++++++++++++++++++  mExamExid = " + mExamExid);
        L.e(TAG, " +++++++++++++++++++++++++++  mScoreList = " + mScoreList);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("qid", mExamQid);
        params.addBodyParameter("exid", mExamExid);
        // Drops the first and last characters of the page's result. Example: a value "[1,2]" is
        // sent as "1,2". mScoreList must be non-null and at least two characters long, or this
        // line throws.
        params.addBodyParameter("studentAnswerQSCodes", mScoreList.substring(1, mScoreList.length() - 1));
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " xxxx ++++++++++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                LeExamLookPack leExamLookPack = JsonParser.getEntity(msMessage.getHttpData(), LeExamLookPack.class);
                String data = leExamLookPack.getResult().getData();
                L.e(TAG, " xxxx ++++++++++++++++++++++++ data = " + data);
                // The server's data string is placed as-is inside double quotes to form a call to
                // the page's setAnswers function.
                String mothedStr = "setAnswers(\"" + data + "\")";
                L.e(TAG, " xxxx ++++++++++++++++++++++++ mothedStr = " + mothedStr);
                mCustomWebView.getJsInfo(mothedStr, new CustomWebView.OnWebViewCallBackListener() {
                    @Override public void onWebViewCallBack(String info) {
                        L.e(TAG, " ++++++++++++++++++++++++++++++++++   setWebViewAnswer  1---- " + info);
                    }
                });
            }

            // Only the failure path dismisses the progress dialog here; on success it has already
            // been dismissed in getScoreList.
            @Override public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++ msMessage.getInfo() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
            }

            @Override public void onEnd() {
            }
        });
    }

    /**
     * Runs on the main thread, so the steps below touch views and the dialog directly. Order:
     * EXAM_GET_SCORE reads the page, the page's callback posts EXAM_SCORE, and that sends the
     * answers to the server.
     */
    Handler	mHandler	= new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case EXAM_GET_SCORE:
                                        miniProgressDialog.show();
                                        // Not cancelable, so the user cannot dismiss the dialog
                                        // while the page is being queried.
                                        miniProgressDialog.setCancelable(false);
                                        getScoreList();
                                        break;
                                    case EXAM_SCORE:
                                        setupAnswer();
                                        break;
                                }
                            }
                        };

    private void getScoreList() {
        try {
            mCustomWebView.getJsInfo("getScoreList()", new CustomWebView.OnWebViewCallBackListener() {
                @Override public void onWebViewCallBack(String info) {
                    L.e(TAG, " getScoreList()+++++++++++++++++++++++++++++++ jsInfo = " + info);
                    // Stored before EXAM_SCORE is posted because setupAnswer reads this field
                    // instead of taking a parameter.
                    mScoreList = info;
                    mHandler.sendEmptyMessage(EXAM_SCORE);
                }
            });
            // Dismissed once getJsInfo returns, on both the normal path and the exception path,
            // whether or not the callback has fired yet.
            miniProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            miniProgressDialog.dismiss();
        }
    }

    /**
     * 初始化音频播放控制器
     */
    private void initMusicView() {
        mIvMusicControl = (ImageView) findViewById(R.id.iv_seekbar_control);
        // Selected means paused: the icon starts selected, and a tap flips the state and
        // broadcasts PLAY or PAUSE to match the new state.
        mIvMusicControl.setSelected(true);
        mIvMusicControl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mIvMusicControl.isSelected()) {
                    mIvMusicControl.setSelected(false);
                    // 开始播放
                    Intent intent = new Intent("com.tarena.action.PLAY");
                    sendBroadcast(intent);
                } else {
                    mIvMusicControl.setSelected(true);
                    // 暂停播放
                    Intent intent = new Intent("com.tarena.action.PAUSE");
                    sendBroadcast(intent);
                }
            }
        });
        mSbMusic = (SeekBar) findViewById(R.id.sb_progress);
        mSbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are sent as SEEKTO. Progress set by InnerReceiver also
                // fires this listener but with fromUser false, which avoids a seek loop.
                if (fromUser) {
                    L.e(TAG, " ++++++++++++++++++++++++ fromUser --> progress = " + progress);
                    Intent intent = new Intent("com.tarena.action.SEEKTO");
                    intent.putExtra("currentProgress", progress);               // 传进去的currentProgress已经是当前进度的百分比
                    sendBroadcast(intent);                                      // 目的转换成播放的 音频的百分比时间，这样两端都 统一识别
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        mTvMusicProgress = (TextView) findViewById(R.id.tv_progress_time);
        mTvMusicDuration = (TextView) findViewById(R.id.tv_duration_time);
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Stays 0 when the duration is not yet known, so the bar shows the start rather than
            // dividing by zero.
            int currentPosition = 0;
            if ("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE".equals(action)) {
                int currentProgress = intent.getIntExtra("currentProgress", 0);
                if (mTvMusicProgress != null) {
                    mTvMusicProgress.setText(GlobalConsts.format(currentProgress));
                }
                if (mMusicDuration > 0) {
                    // Converts elapsed time to a percentage with integer division. Example: 45000
                    // of 180000 gives 4500000 / 180000 = 25.
                    currentPosition = currentProgress * 100 / mMusicDuration;
                }
                L.e(TAG, " ++++++++++++++++++++++++++  currentPosition = " + currentPosition);
                // Integer division rarely reaches 100 near the end. Example: 179000 * 100 / 180000
                // = 99, so 99 is shown as a full bar.
                if (currentPosition == 99) {
                    if (mSbMusic != null) {
                        mSbMusic.setProgress(100);
                    }
                } else {
                    if (mSbMusic != null) {
                        mSbMusic.setProgress(currentPosition);
                    }
                }
            } else if ("com.tarena.action.CURRENT_MUSIC_CHANGED".equals(action)) {
                // 当前音乐发生变化
                mMusicDuration = intent.getIntExtra("music_duration", 0);
                L.e(TAG, " +++++++++++++++++++++  totalTime = " + GlobalConsts.format(mMusicDuration));
                if (mTvMusicDuration != null) {
                    // The leading slash makes the two labels read as "elapsed/total".
                    mTvMusicDuration.setText("/" + GlobalConsts.format(mMusicDuration));
                }
            } else if ("com.tarena.action.ACTION_MUSIC_DONE".equals(action)) {
                // 音频播放完成
                if (mSbMusic != null) {
                    // On completion the bar, the time label and the icon are reset to the
                    // paused-at-start state, so the next tap broadcasts PLAY again.
                    mSbMusic.setProgress(0);
                }
                if (mIvMusicControl != null) {
                    mIvMusicControl.setSelected(true);
                }
                if (mTvMusicProgress != null) {
                    mTvMusicProgress.setText("00:00");
                }
            }
        }
    }

    public String getJxUrl() {
        return jxUrl;
    }

    public void setJxUrl(String jxUrl) {
        this.jxUrl = jxUrl;
    }

    // 系统返回
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the confirmation dialog; every other key goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backAlert();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 模考弹框，退出页面
     */
    private void backAlert() {
        // Created once and reused. Text and listener are set again on every call, and show is
        // skipped when the dialog is already visible, so repeated back presses do not stack
        // dialogs.
        if (mCustomBottomPopwindow == null) {
            mCustomBottomPopwindow = new CustomBottomAlertDialog(LeLookExamActivity.this);
        }
        mCustomBottomPopwindow.setmTvMessage("亲,您确定要退出当前的模考题 ?");
        mCustomBottomPopwindow.setButtonText("确定");
        mCustomBottomPopwindow.setmOncClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCustomBottomPopwindow.dismiss();
                // Finishing leads to onDestroy, which stops the audio service and unregisters the
                // receiver.
                LeLookExamActivity.this.finish();
            }
        });
        if (!mCustomBottomPopwindow.isShowing()) {
            mCustomBottomPopwindow.show();
        }
    }

    public String getmBasePath() {
        return mBasePath;
    }

    /**
     * Set in getExamInfo from the database row; the web view client uses it to build local image
     * paths.
     */
    public void setmBasePath(String mBasePath) {
        this.mBasePath = mBasePath;
    }

    /**
     * Attached only to the question web view, so image links in the analysis page are not
     * intercepted.
     */
    private class ExamCustomWebViewClient extends WebViewClient {
        @Override public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            if (url != null && url.contains("protocol://webview.enterImage|")) {
                L.e(TAG, " +++++ image url = " + url);                // shouldOverrideUrlLoading url = protocol://webview.enterImage|151550513168650.jpg
                // 通过split解析发送过来url中的参数
                String[] sss = url.split("\\|");
                for (String str : sss) {
                    L.e(TAG, " ++++++++++++++++++++++++++  sss = " + str);
                }
                if (sss != null && sss.length >= 2) {
                    String imageUrl = sss[1];
                    L.e(TAG, " ++++++++++++++++++++++++++  imageUrl = " + imageUrl);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    String basePath = LeLookExamActivity.this.getmBasePath();
                    L.e(TAG, " ++++++++++++++++++++++++++  basePath = " + basePath);
                    String mLocalImage = new StringBuffer().append(basePath).append("/").append(imageUrl).toString();
                    L.e(TAG, " ++++++++++++++++++++++++++  mLocalImage = " + mLocalImage);
                    String arrayImage = String.format("file://%s", mLocalImage);
                    L.e(TAG, " +++++++++++++++++  onCreateView  uri = " + arrayImage);
                    // The viewer gets a list holding one image.
                    arrayList.add(arrayImage);
                    ShowPictureActivity.actionStartShowPictureActivity(LeLookExamActivity.this, arrayList);
                }
                // Returns true even when no file name follows the marker, so the web view never
                // tries to load the custom scheme itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(webview, url);
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            // If image loading was turned off for the load, it is turned on once the page has
            // finished, so images are fetched after the page content.
            if (!webview.getSettings().getLoadsImagesAutomatically()) {
                webview.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }
}
