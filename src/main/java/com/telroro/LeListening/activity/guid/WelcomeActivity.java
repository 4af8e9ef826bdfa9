/*
 * Runs the splash sequence: a version panel, then an optional time-limited ad with a countdown
 * ring, then routing to the guide, login or main screens. onCreate starts the ad-list request and
 * posts WELCOME_PRE_TO for two seconds later. When that message fires, the panel fades out; if
 * checkAdInfo has picked an ad by then, a four-second ImageCount and a delayed WELCOME_TO start,
 * otherwise WELCOME_TO is sent at once and calls gotoNext. Tapping the ad opens a web page, and
 * returning from it leads to MainActivity through gotoNextBase; isHaveAd, isShow, isGoNext and
 * mCurrAdInfoGlobal are the state these callbacks share.
 */
package com.telroro.LeListening.activity.guid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.WebViewActivity;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.login.LoginTypeActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.glide.GlideManager;
import com.telroro.LeListening.gson.JsonParser;
import com.telroro.LeListening.gson.common.WelcomeAdPack;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.AppUtils;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;

import io.vov.vitamio.Vitamio;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    private static final int WELCOME_TIME = 4000;
    private static final int WELCOME_PRE_TIME = 2000;

    /**
     * Message codes: WELCOME_PRE_TO ends the version panel, and WELCOME_TO leaves the screen.
     */
    private static final int WELCOME_PRE_TO = 1001;
    private static final int WELCOME_TO = 1002;

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private RelativeLayout mRlBg;
    private LinearLayout mLLPreWelcome;
    private ImageView mIvWelcomeAd;
    private TextView mTvPreVersion;
    private FrameLayout mFLTimeJump;
    private RoundProgressBar mRbTime;
    private ImageCount mImageCount;
    /**
     * Set by loadCurrAd and read when WELCOME_PRE_TO fires, so an ad found after that moment does
     * not lengthen the stay.
     */
    private boolean isHaveAd;

    /**
     * Page codes passed to MainActivity as the pageBase extra; this class only ever assigns
     * PAGE_MAIN.
     */
    public static final int PAGE_MAIN = 10;
    public static final int PAGE_PRACTICE = 11;
    public static final int PAGE_EXAM = 21;
    public static final int PAGE_LEARN = 31;
    private int pageBase = PAGE_MAIN;

    private CustomHttpUtils mCustomHttpUtils;

    /**
     * Set while the ad web page is open; onResume then goes to MainActivity unless
     * onActivityResult has cleared the flag.
     */
    private boolean isGoNext;
    /**
     * True between onResume and onPause; loadCurrAd loads the ad image only while it is true.
     */
    private boolean isShow;
    private WelcomeAdPack.Result.ShAdList mCurrAdInfoGlobal;
    /**
     * Shared with ImageCount, which resets it to 0 in its constructor and raises it on each tick.
     */
    private int progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        isHaveAd = false;
        mCustomHttpUtils = new CustomHttpUtils();
        isGoNext = false;
        loadAdList();
        initBaseConfig();
        mRlBg = findViewById(R.id.rl_welcome_bg);
        mLLPreWelcome = findViewById(R.id.ll_pre_welcome);
        mTvPreVersion = findViewById(R.id.tv_pre_welcome_version);
        mTvPreVersion.setText("当前版本 V" + AppUtils.getAppInfo(this));
        mIvWelcomeAd = findViewById(R.id.iv_welcome_ad);
        mIvWelcomeAd.setOnClickListener(this);
        mFLTimeJump = findViewById(R.id.fl_welcome_time_jump);
        mFLTimeJump.setOnClickListener(this);
        mRbTime = findViewById(R.id.rp_welcome_time);
        // Starts the two-second version panel; every later step of the splash hangs off this
        // message.
        handler.sendEmptyMessageDelayed(WELCOME_PRE_TO, WELCOME_PRE_TIME);
        boolean isAgreePrivacy = IELTSPreferences.getInstance().isShowPrivacyAgree();
        IELTSApplication.getInstance().addUmengStatistical();
    }

    /**
     * Treats the stored name "version_name" (which getVersion also returns on failure) the same as
     * a changed version. Either way it sets first launch to true, logs out and stores the current
     * version name. Example: stored 2.0 with 2.1 installed sends the next gotoNext to the guide.
     */
    private void isNewVersion() {
        String preLaunch = IELTSPreferences.getInstance().getVersionName();
        if (TextUtils.equals(preLaunch, "version_name")) {
            L.e(TAG, " ++++++++++++++++++++ VERSION_NAME  is null --- ");
            IELTSPreferences.getInstance().setFirstLaunch(true);
            IELTSPreferences.getInstance().setLogin(false);
            IELTSPreferences.getInstance().setVersionName(getVersion());
        } else if (!TextUtils.equals(preLaunch, getVersion())) {
            L.e(TAG, " ++++++++++++++++++++ VERSION_NAME  is not equal --- ");
            IELTSPreferences.getInstance().setFirstLaunch(true);
            IELTSPreferences.getInstance().setLogin(false);
            IELTSPreferences.getInstance().setVersionName(getVersion());
        } else {
            L.e(TAG, " ++++++++++++++++++++ VERSION_NAME  is current --- ");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WELCOME_PRE_TO:
                    // The 1000 ms fade runs while the code below already decides the next step.
                    // The end listener hides the background only when there is no ad, so the ad
                    // image behind it stays visible.
                    mLLPreWelcome.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isHaveAd) {
                                mRlBg.setVisibility(View.GONE);
                            }
                            mLLPreWelcome.setVisibility(View.GONE);
                        }
                    });
                    // With an ad, the user sees it for WELCOME_TIME (4000 ms) alongside the
                    // countdown ring; without one, WELCOME_TO is queued right away.
                    if (isHaveAd) {
                        startTimeProgress();
                        handler.sendEmptyMessageDelayed(WELCOME_TO, WELCOME_TIME);
                    } else {
                        handler.sendEmptyMessage(WELCOME_TO);
                    }
                    break;
                case WELCOME_TO:
                    L.e(TAG, " ++++++++++++++++++++++++++  handler go next  --- ");
                    gotoNext();
                    break;
            }
        }
    };

    /**
     * Cancels any earlier timer so only one ImageCount writes progress. 4000 ms in 40 ms steps
     * gives about a hundred ticks.
     */
    private void startTimeProgress() {
        if (mImageCount != null) {
            mImageCount.cancel();
            mImageCount = null;
        }
        mImageCount = new ImageCount(WELCOME_TIME, 40);
        mImageCount.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        // Reached when the user comes back from the ad page and onActivityResult has not already
        // cleared the flag.
        if (isGoNext) {
            gotoNextBase();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending message, both WELCOME_PRE_TO and WELCOME_TO, so a
        // destroyed activity neither fades nor navigates.
        handler.removeCallbacksAndMessages(null);
        if (mImageCount != null) {
            mImageCount.cancel();
            mImageCount = null;
        }
        super.onDestroy();
    }

    /**
     * Unlike gotoNext, this ignores first-launch and login state and always opens MainActivity
     * with pageBase.
     */
    private void gotoNextBase() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("pageBase", pageBase);
        startActivity(intent);
        finish();
    }

    private void loadAdList() {
        String url = NetCommon.getWelcomeAdUrl();
        L.e(TAG, " ++++++++++++++++++++++++  url = " + url);
        // On success the response body is cached in preferences under the request URL, and on
        // failure that cached body is parsed instead. A failed request therefore still uses the
        // last ad list received; with no cache, checkAdInfo gets nothing to show.
        mCustomHttpUtils.postRequest(url, null, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++ msMessage.getHttpData() = " + msMessage.getHttpData());
                IELTSPreferences.getInstance().setmUrlConfig(url, msMessage.getHttpData());
                checkAdInfo(msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {
                String cacheData = IELTSPreferences.getInstance().getmUrlConfig(url);
                checkAdInfo(cacheData);
            }

            @Override
            public void onEnd() {

            }
        });
    }

    private void checkAdInfo(String result) {
        // Empty or null input means no ad: isHaveAd stays false and the splash continues without
        // one.
        if (TextUtils.isEmpty(result) || result == null || result == "") {
            return;
        }
        WelcomeAdPack welcomeAdPack = JsonParser.parseWelcomeAdPack(result);
        int status = welcomeAdPack.getStatus();
        // Only used for logging; the size checks below repeat the null guards.
        int size = welcomeAdPack.getResult() != null && welcomeAdPack.getResult().getShAdList() != null
                ? welcomeAdPack.getResult().getShAdList().size() : 0;
        L.e(TAG, " ++++++++++++++++ status = " + status);
        L.e(TAG, " ++++++++++++++++ size = " + size);
        // Only a status of 1 with a non-null list is searched; any other status shows no ad.
        if (status == 1 && welcomeAdPack.getResult() != null && welcomeAdPack.getResult().getShAdList() != null) {
            for (int i = 0; i < welcomeAdPack.getResult().getShAdList().size(); i++) {
                WelcomeAdPack.Result.ShAdList currAdList = welcomeAdPack.getResult().getShAdList().get(i);
                // Both bounds are compared inclusively against System.currentTimeMillis().
                // Example: start 1000, end 2000 and now 2000 selects the ad, but now 2001 does
                // not.
                long start = currAdList.getStartDate();
                long end = currAdList.getEndDate();
                long currTime = System.currentTimeMillis();
                L.e(TAG, " ++++++++++++++++  i = " + (i + 1));
                L.e(TAG, " ++++++++++++++++  start = " + start);
                L.e(TAG, " ++++++++++++++++  end = " + end);
                L.e(TAG, " ++++++++++++++++  currTime = " + currTime);
                // show the first ad whose time window contains now
                if (currTime >= start && currTime <= end) {
                    loadCurrAd(currAdList);
                    break;
                }
            }
        }
    }

    private void loadCurrAd(WelcomeAdPack.Result.ShAdList currAdInfo) {
        // Set before the isShow check, so the ad timing and click handling still apply when the
        // image is not loaded here.
        isHaveAd = true;
        mCurrAdInfoGlobal = currAdInfo;
        String url = currAdInfo.getAdImgPathTwo();
        L.e(TAG, " ++++++++++++++++  url = " + url);
        if (isShow) {
            L.e(TAG, " xxxxx ++++++++++++++++++++++++  load welcome image ---- ");
            GlideManager.loadUrlImageWithWhite(this, url, mIvWelcomeAd);
        }
    }

    private void initBaseConfig() {
        Vitamio.isInitialized(this);
    }

    /**
     * Routes in order: first launch goes to GuideActivity; otherwise a stored user id plus a
     * subject code goes to LeMainActivity, a user id alone goes to LoginTypeActivity, and no user
     * id goes to PreLoginActivity. Each branch finishes this activity, so Back does not return to
     * the splash.
     */
    private void gotoNext() {
        boolean isFirstLaunch = IELTSPreferences.getInstance().isFirstLaunch();
        L.e(TAG, " ++++++++++++++++++++ isLaunch = " + isFirstLaunch);
        if (IELTSPreferences.getInstance().isFirstLaunch()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(IELTSPreferences.getInstance().getmCurrUid())) {
            if (!TextUtils.isEmpty(IELTSPreferences.getInstance().getSubjectCode())) {
                startActivity(new Intent(this, LeMainActivity.class));
            } else {
                Intent intent = new Intent(this, LoginTypeActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            startActivity(new Intent(this, PreLoginActivity.class));
            finish();
        }
    }

    /**
     * Returns the installed versionName, or the value "version_name" if the lookup throws;
     * isNewVersion treats that value like a first install.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "version_name";
        }
    }

    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.fl_welcome_time_jump:
                L.e("ZHY", " ++++++++++++++++++  welcome_time_jump  start --- ");
                // Removing WELCOME_TO and cancelling the timer first keeps a later message from
                // calling gotoNext a second time.
                handler.removeMessages(WELCOME_TO);
                if (mImageCount != null) {
                    mImageCount.cancel();
                    mImageCount = null;
                }
                gotoNext();
                L.e("ZHY", " ++++++++++++++++++  welcome_time_jump  finish --- ");
                break;
            case R.id.iv_welcome_ad:
                L.e(TAG, " +++++++++++++++++++++  ad click --- ");
                // Null until checkAdInfo picks an ad, so taps on the empty image do nothing.
                if (mCurrAdInfoGlobal == null) {
                    L.e(TAG, " ++++++++++++  mCurrAdInfoGlobal == null ----- ");
                    return;
                }
                goAdPage();
                break;
        }
    }

    private void goAdPage() {
        // The click is counted for every ad type, before the type check.
        addWelcomeAdClickNum();
        // Stops the automatic exit so the user is not routed away while the ad page opens.
        handler.removeMessages(WELCOME_TO);
        String type = mCurrAdInfoGlobal.getAdType();
        L.e(TAG, " ++++++++++++++++++++++++++++++  adType = " + type);
        // Only type "1" is handled; it opens WebViewActivity with the ad name as the title and the
        // link as the URL.
        if (TextUtils.equals(type, "1")) {
            isGoNext = true;
            pageBase = PAGE_MAIN;
            String adName = mCurrAdInfoGlobal.getAdName();
            String adDesc = mCurrAdInfoGlobal.getAdDesc();
            String adLink = mCurrAdInfoGlobal.getAdLink();
            L.e(TAG, " ++++++++++++++++++++++++++++++  adName = " + adName);
            L.e(TAG, " ++++++++++++++++++++++++++++++  adDesc = " + adDesc);
            L.e(TAG, " ++++++++++++++++++++++++++++++  adLink = " + adLink);
            Intent intent = new Intent();
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("title", adName);
            intent.putExtra("url", adLink);
            // 1011 is the request code onActivityResult checks before calling gotoNextBase.
            startActivityForResult(intent, 1011);
        }
    }

    /**
     * Drives the round progress bar by adding one per tick and jumping to 100 once the count
     * reaches 94, so the ring shows full before the timer ends. onFinish sends the pause broadcast
     * and clears the timed-listening flag in preferences. Navigation itself comes from the
     * separate WELCOME_TO message, not from this timer.
     */
    public class ImageCount extends CountDownTimer {
        public ImageCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            progress = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            progress = progress + 1;
            if (progress >= 94) {
                progress = 100;
            }
            mRbTime.setProgress(progress);
        }

        @Override
        public void onFinish() {
            L.e(TAG, " ++++++++++++++++++++++ TimeStopService  onFinish ---- ");
            Intent intent = new Intent("com.ielts.listening.new.pause");
            sendBroadcast(intent);
            IELTSPreferences.getInstance().setTimeStopListen(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isGoNext is cleared before gotoNextBase, so onResume (which runs after this callback)
        // does not start MainActivity a second time.
        if (requestCode == 1011) {
            isGoNext = false;
            gotoNextBase();
        }
    }

    /**
     * Sends the clicked ad's id to the click-count URL. The response is only logged and a failure
     * is ignored, so counting never holds up navigation.
     */
    private void addWelcomeAdClickNum() {
        String id = "" + mCurrAdInfoGlobal.getId();
        String urlAdClick = NetCommon.getWelcomeAdClickNumUrl(id);
        L.e(TAG, " +++++++++++++++++++++++++++++  urlAdClick = " + urlAdClick);
        mCustomHttpUtils.getRequest(urlAdClick, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFail(MsMessage msMessage) {

            }
        });
    }
}
