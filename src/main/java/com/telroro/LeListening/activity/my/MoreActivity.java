/*
 * Builds a settings screen that routes taps to other screens, copies or shares an invitation code,
 * reports and clears cached image and exam data, logs the user out, and controls a sleep timer run
 * by TimeStopService. The timer works in three directions: the toggle, slider and custom dialog
 * send a stop intent and then a start intent carrying a duration in milliseconds; the service's
 * countdown broadcasts reach a receiver that is registered only between onResume and onPause; and
 * a pause broadcast unchecks the toggle. IELTSPreferences holds the shared timer state: an on
 * flag, the slider position as a string from "0" to "4", and the custom duration in milliseconds.
 * Two main-thread handlers apply delayed UI changes, one after creation and one after a pause.
 */
package com.telroro.LeListening.activity.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.custom.umeng.OnUmengListener;
import com.custom.umeng.UmengManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.main.PreExamInfoActivity;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.lesetting.AboutActivity;
import com.telroro.LeListening.activity.lesetting.CustomFeedBackActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.TimeStopService;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.dialog.CustomBottomPhotoConfirmDialog;
import com.drasato.ielts.slider.RangeSliderView;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for every row, so onClick dispatches on view ids. It is
 * also passed to the share manager as the listener, and gets the result through onUmengSuccess and
 * onUmengFail.
 */
public class MoreActivity extends BaseCustomActionBarActivity implements View.OnClickListener, OnUmengListener {

    private static final String TAG = "MoreActivity";
    private TextView mTvPerson;
    private TextView mTvSet;
    private TextView mTvCollection;
    private TextView mTvDownload;
    private TextView mTvReport;
    private TextView mTvShopping;
    private TextView mTvFeedback;
    private TextView mTvCustomFeedback;
    private TextView mTvPassword;
    private TextView mTvStorage;

    private TextView mTvNice;
    private TextView mTvShare;
    private TextView mTvAbout;
    private TextView mBtnLogout;
    private TextView mTvStorageNum;
    private LinearLayout mLLStorage;
    private LinearLayout mLLTimeStop;
    private ToggleButton mTbTimeStop;
    private TextView mTvTimeStop;
    private LinearLayout mLLTimeStopSet;

    private RangeSliderView mRssvTimeSet;
    private TextView mTvTimeSet1;
    private TextView mTvTimeSet2;
    private TextView mTvTimeSet3;
    private TextView mTvTimeSet4;
    private TextView mTvTimeSet5;

    /**
     * Used by both logout and the share credit request. Both post through it with callbacks that
     * only log the outcome.
     */
    private CustomHttpUtils mCustomHttpUtils;

    private TextView mTvInvitationList;
    private TextView mTvInvitationCode;

    /**
     * Created once in onCreate and reused: onResume registers it and onPause unregisters it. The
     * two calls must stay paired, because unregistering a receiver that is not registered throws.
     */
    private TimeStopBroadcastReceiver mTimeStopBroadcastReceiver;
    private View mVPasswordLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "更多", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_more);

        mCustomHttpUtils = new CustomHttpUtils();

        mTimeStopBroadcastReceiver = new TimeStopBroadcastReceiver();

        initView();

        // The timer panel is not set here. The message goes to handler, which 500 ms later reads
        // the stored flag and shows or hides the panel and places the slider.
        handler.sendEmptyMessageDelayed(TIME_SET_GONE, TIME_SET_GONE_DURA);
    }

    private void initView() {
        mTvPerson = (TextView) findViewById(R.id.tv_main);
        mTvSet = (TextView) findViewById(R.id.tv_set);
        mTvCollection = (TextView) findViewById(R.id.tv_collection);
        mTvDownload = (TextView) findViewById(R.id.tv_download);
        mTvReport = (TextView) findViewById(R.id.tv_report);
        mTvShopping = (TextView) findViewById(R.id.tv_shopping);
        mTvFeedback = (TextView) findViewById(R.id.tv_feedback);
        mTvCustomFeedback = (TextView) findViewById(R.id.tv_feedback_custom);
        mTvPassword = (TextView) findViewById(R.id.tv_password);
        mVPasswordLine = findViewById(R.id.v_pass_word_line);

        mLLStorage = (LinearLayout) findViewById(R.id.ll_storage_holder);
        mTvStorage = (TextView) findViewById(R.id.tv_storage);
        mTvStorageNum = (TextView) findViewById(R.id.tv_storage_num);
        // Fills a first figure from UilCacheManager.getCacheSize. onResume then overwrites it with
        // the image plus exam total, so what stays on screen comes from those two sources.
        mTvStorageNum.setText(getCacheSizeStr());
        mLLStorage.setOnClickListener(this);
        mTvNice = (TextView) findViewById(R.id.tv_nice);
        mTvShare = (TextView) findViewById(R.id.tv_share_more);
        mTvAbout = (TextView) findViewById(R.id.tv_about);

        mTvInvitationList = (TextView) findViewById(R.id.tv_invitation_list);
        mTvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        // The invitation line is filled in only when a user id is stored. A saved literal "null"
        // counts as a missing code and shows the re-login prompt.
        if (!TextUtils.isEmpty(IELTSPreferences.getInstance().getmCurrUid())) {
            String invitation_code = IELTSPreferences.getInstance().getInviteCode(
                    IELTSPreferences.getInstance().getmCurrUid()
            );
            if (!TextUtils.isEmpty(invitation_code) && invitation_code != null && !TextUtils.equals(invitation_code, "null")) {
                mTvInvitationCode.setText("我的邀请码：" + invitation_code);
            } else {
                mTvInvitationCode.setText("重新登录刷新邀请码");
            }
        }

        mTvPerson.setOnClickListener(this);
        mTvSet.setOnClickListener(this);
        mTvCollection.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
        mTvShopping.setOnClickListener(this);
        mTvFeedback.setOnClickListener(this);
        mTvCustomFeedback.setOnClickListener(this);
        mTvPassword.setOnClickListener(this);
        mTvNice.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvInvitationList.setOnClickListener(this);
        mTvInvitationCode.setOnClickListener(this);

        mBtnLogout = (TextView) findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(this);

        mLLTimeStop = (LinearLayout) findViewById(R.id.ll_time_stop_holder);
        mLLTimeStop.setOnClickListener(this);

        final String telephone = IELTSPreferences.getInstance().getTelephone();

        // The change-password row and its divider line are shown together only when a telephone
        // number is stored. TextUtils.isEmpty covers both null and an empty value, and either
        // hides both views.
        if (!TextUtils.isEmpty(telephone) && !TextUtils.equals(telephone, "")) {
            mTvPassword.setVisibility(View.VISIBLE);
            mVPasswordLine.setVisibility(View.VISIBLE);
        } else {
            mTvPassword.setVisibility(View.GONE);
            mVPasswordLine.setVisibility(View.GONE);
        }

        initSetupTimeStop();
    }

    private void initSetupTimeStop() {
        mLLTimeStopSet = (LinearLayout) findViewById(R.id.ll_time_stop_set);
        mTbTimeStop = (ToggleButton) findViewById(R.id.tb_alarm_switch);
        mTvTimeStop = (TextView) findViewById(R.id.tv_alarm_time);

        // The listener fires whenever the checked state changes, and that includes setChecked
        // calls from onResume and mHandler, not just taps. Each branch below therefore also runs
        // during those programmatic resyncs.
        mTbTimeStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    L.e(TAG, " +++++++++++++++++++++++++++++++  trop set ---- ");
                    MobclickAgent.onEvent(MoreActivity.this, "main_my_more_timed_shutdown");
                    // The notice dialog appears at most once. The flag is cleared before the
                    // dialog is shown, so every later check finds it false and skips it.
                    if (IELTSPreferences.getInstance().getTimeStopDialog()) {
                        IELTSPreferences.getInstance().setTimeStopDialog(false);

                        CustomShowDialog alerDialog = new CustomShowDialog(MoreActivity.this);
                        alerDialog.setMessage("只在精听全文模式下才有效哦 ～");
                        alerDialog.show();

                    }

                    // If the on flag is already set, nothing is restarted. This is the path taken
                    // when onResume re-checks the toggle for a timer that is still running.
                    // Otherwise the stored slider position picks the duration: for example "2"
                    // gives 60 * 60 * 1000 = 3,600,000 ms.
                    if (!IELTSPreferences.getInstance().isTimeStopListen()) {
                        mTvTimeStop.setVisibility(View.VISIBLE);

                        mLLTimeStopSet.setVisibility(View.VISIBLE);

                        String time = IELTSPreferences.getInstance().getCurrTimePosition();
                        if (TextUtils.equals(time, "0")) {
                            mRssvTimeSet.setInitialIndex(0);
                            setupStopTimeLast(15 * 60 * 1000);
                        } else if (TextUtils.equals(time, "1")) {
                            mRssvTimeSet.setInitialIndex(1);
                            setupStopTimeLast(30 * 60 * 1000);
                        } else if (TextUtils.equals(time, "2")) {
                            mRssvTimeSet.setInitialIndex(2);
                            setupStopTimeLast(60 * 60 * 1000);
                        } else if (TextUtils.equals(time, "3")) {
                            mRssvTimeSet.setInitialIndex(3);
                            setupStopTimeLast(90 * 60 * 1000);
                        } else if (TextUtils.equals(time, "4")) {
                            mRssvTimeSet.setInitialIndex(4);
                            // Position "4" stores its custom value already in milliseconds,
                            // because CustomNumbSetDialog saves minutes * 60 * 1000, so it goes
                            // straight to setupStopTimeLast. A stored position outside "0" to "4"
                            // shows the panel but restarts no timer.
                            int customTimeHour = IELTSPreferences.getInstance().getTimeCustomNum();
                            setupStopTimeLast(customTimeHour);
                        }
                    }

                } else {
                    L.e(TAG, " +++++++++++++++++++++++++++++++  trop cancle ---- ");

                    // Unchecking hides the countdown and the panel and sends only the stop action.
                    // This happens on a tap and also when mHandler unchecks the toggle after a
                    // pause broadcast.
                    mTvTimeStop.setVisibility(View.INVISIBLE);

                    mLLTimeStopSet.setVisibility(View.GONE);
                    Intent intent = new Intent(MoreActivity.this, TimeStopService.class);
                    intent.setAction("action.time.set.stop");
                    startService(intent);
                }
            }
        });

        mRssvTimeSet = (RangeSliderView) findViewById(R.id.rsv_custom);

        mTvTimeSet1 = (TextView) findViewById(R.id.tv_time_set_1);
        mTvTimeSet2 = (TextView) findViewById(R.id.tv_time_set_2);
        mTvTimeSet3 = (TextView) findViewById(R.id.tv_time_set_3);
        mTvTimeSet4 = (TextView) findViewById(R.id.tv_time_set_4);
        mTvTimeSet5 = (TextView) findViewById(R.id.tv_time_set_5);

        // Each slide first resets all five labels to gray, so only the label of the chosen index
        // ends up green.
        RangeSliderView.OnSlideListener mSlideListener = new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                L.e(TAG, " ++++++++++++  onSlide index = " + index);
                mTvTimeSet1.setTextColor(getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet2.setTextColor(getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet3.setTextColor(getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet4.setTextColor(getResources().getColor(R.color.time_set_bar_gray));
                mTvTimeSet5.setTextColor(getResources().getColor(R.color.time_set_bar_gray));

                // Indexes 0 to 3 save their position before restarting the timer, so a later
                // dismiss or handler pass puts the slider back on the same index. Index 4 saves
                // nothing here. Only a valid confirm in the custom dialog stores "4", so a cancel
                // falls back to the previous position.
                switch (index) {
                    case 0:
                        //15
                        mTvTimeSet1.setTextColor(getResources().getColor(R.color.time_set_bar_green));
                        IELTSPreferences.getInstance().setCurrTimePosition("0");
                        setupStopTime(15);
                        break;
                    case 1:
                        //30
                        mTvTimeSet2.setTextColor(getResources().getColor(R.color.time_set_bar_green));
                        IELTSPreferences.getInstance().setCurrTimePosition("1");
                        setupStopTime(30);
                        break;
                    case 2:
                        //60
                        mTvTimeSet3.setTextColor(getResources().getColor(R.color.time_set_bar_green));
                        IELTSPreferences.getInstance().setCurrTimePosition("2");
                        setupStopTime(60);
                        break;
                    case 3:
                        //90
                        mTvTimeSet4.setTextColor(getResources().getColor(R.color.time_set_bar_green));
                        IELTSPreferences.getInstance().setCurrTimePosition("3");
                        setupStopTime(90);
                        break;
                    case 4:
                        //num
                        mTvTimeSet5.setTextColor(getResources().getColor(R.color.time_set_bar_green));
                        showTimeCustomNumber();
                        break;
                    default:
                        break;
                }

            }
        };
        mRssvTimeSet.setOnSlideListener(mSlideListener);
    }

    /**
     * Takes a duration that is already in milliseconds and subtracts one second before both the
     * label and the service use it. For example 900,000 (15 minutes) becomes 899,000.
     * setupStopTime does the same starting from a minute count.
     */
    private void setupStopTimeLast(int time) {
        final int time_time_temp = time - 1000;
        final String stopTime = TimeUtils.millSecondToMinSecn(time_time_temp);
        mTvTimeStop.setText(stopTime);
        // Restart the stop timer in the service
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Intent intent = new Intent(MoreActivity.this, TimeStopService.class);
                    intent.setAction("action.time.set.stop");
                    startService(intent);

                    // Runs on its own thread so this 300 ms pause between the stop intent and the
                    // start intent does not block the main thread. Every call starts a new thread,
                    // so quick repeated changes send several stop/start pairs.
                    sleep(300);

                    Intent intentStart = new Intent(MoreActivity.this, TimeStopService.class);
                    intentStart.setAction("action.time.set.start");
                    // The duration goes to the service as an int extra in milliseconds under this
                    // key. setupStopTime uses the same key.
                    intentStart.putExtra("action_time_stop_time_set", time_time_temp);
                    startService(intentStart);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setupStopTime(int num) {
        // Converts minutes to milliseconds minus one second: 30 gives 1000 * 60 * 30 - 1000 =
        // 1,799,000. This is int arithmetic, which is why the custom dialog caps the minutes
        // before calling here.
        final int time_time_temp = 1000 * 60 * num - 1000;
        final String stopTime = TimeUtils.millSecondToMinSecn(time_time_temp);
        mTvTimeStop.setText(stopTime);
        // Restart the stop timer in the service
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Intent intent = new Intent(MoreActivity.this, TimeStopService.class);
                    intent.setAction("action.time.set.stop");
                    startService(intent);

                    // Same ordering as in setupStopTimeLast: the stop intent goes out first, then
                    // the start intent 300 ms later, both sent from this background thread.
                    sleep(300);

                    Intent intentStart = new Intent(MoreActivity.this, TimeStopService.class);
                    intentStart.setAction("action.time.set.start");
                    intentStart.putExtra("action_time_stop_time_set", time_time_temp);
                    startService(intentStart);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Opens the custom-minutes dialog. Whether it ends by a valid confirm or by any other
     * dismissal, the dismiss listener hides the keyboard and moves the slider to the stored
     * position. That position is "4" only after a valid confirm.
     */
    private void showTimeCustomNumber() {
        final CustomNumbSetDialog mCustomNumbSetDialog = new CustomNumbSetDialog(this);
        mCustomNumbSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCustomNumbSetDialog.hideSoftKeyboard();
                // A stored position outside "0" to "4" leaves the slider where the user dragged
                // it.
                String time = IELTSPreferences.getInstance().getCurrTimePosition();
                if (TextUtils.equals(time, "0")) {
                    mRssvTimeSet.setInitialIndex(0);
                } else if (TextUtils.equals(time, "1")) {
                    mRssvTimeSet.setInitialIndex(1);
                } else if (TextUtils.equals(time, "2")) {
                    mRssvTimeSet.setInitialIndex(2);
                } else if (TextUtils.equals(time, "3")) {
                    mRssvTimeSet.setInitialIndex(3);
                } else if (TextUtils.equals(time, "4")) {
                    mRssvTimeSet.setInitialIndex(4);
                }
            }
        });

        mCustomNumbSetDialog.show();
        // The keyboard is requested right after show(), and the timer below requests it a second
        // time.
        mCustomNumbSetDialog.showSoftKeyboard();

        // The keyboard is asked for again 200 ms after show(), once the dialog is up. It is
        // skipped if the dialog has already closed.
        Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mCustomNumbSetDialog.isShowing()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomNumbSetDialog.showSoftKeyboard();
                        }
                    });
                }
            }
        };
        // The TimerTask runs on the Timer's own thread, so the keyboard call is posted to the main
        // thread.
        mTimer.schedule(mTimerTask, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recomputes the storage label every time the screen comes back. Sizes are treated as
            // bytes and shown in megabytes with one decimal: 3,670,016 bytes gives 3.5 and "3.5M".
            // Any exception from the cache manager is caught and the earlier text stays.
            DecimalFormat df = new DecimalFormat("###0.0");
            double cacheSize = UilCacheManager.getInstance().getCacheSizeOfImage(this);
            cacheSize = cacheSize + UilCacheManager.getInstance().getCacheSizeOfExam();
            L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
            cacheSize = cacheSize / 1024 / 1024;
            L.e(TAG, " ++++++++++++++++++++++++  examAndImageCache = " + cacheSize);
            String cacheSizeStr = df.format(cacheSize) + "M";
            mTvStorageNum.setText(cacheSizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toggle listener runs here only when the state really changes. A set flag with an
        // unchecked toggle takes the checked branch, which skips the restart. A cleared flag with
        // a checked toggle takes the unchecked branch, which sends the stop action.
        if (IELTSPreferences.getInstance().isTimeStopListen()) {
            mTbTimeStop.setChecked(true);
        } else {
            mTbTimeStop.setChecked(false);
        }
        // Listens for the countdown action and the pause action. Because the receiver is
        // registered here and unregistered in onPause, these broadcasts update the screen only
        // while it is in front.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.time.stop");
        mIntentFilter.addAction("com.ielts.listening.new.pause");
        registerReceiver(mTimeStopBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mTimeStopBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is made on every click, but it gets a target class only in the navigation
        // cases. Ids with no case do nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_main:
                intent.setClass(MoreActivity.this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_set:
                MobclickAgent.onEvent(this, "main_my_more_learning_setting");
                intent.setClass(MoreActivity.this, PreExamInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_collection:
                intent.setClass(MoreActivity.this, CollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_download:
                intent.setClass(MoreActivity.this, DownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_report:
                intent.setClass(MoreActivity.this, ReportActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_feedback_custom:
                intent.setClass(MoreActivity.this, CustomFeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_password:
                intent.setClass(MoreActivity.this, UpdatePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_nice:
                Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_invitation_list:
                L.e(TAG, " ++++++++++++++++++++++  邀请 列表 －－－ ");
                startActivity(new Intent(this, InvitationListActivity.class));
                break;
            case R.id.tv_invitation_code:
                L.e(TAG, " +++++++++++++++++++++  邀请码  －－－ ");
                // Reads the code from preferences again instead of using the label. An empty or
                // "null" code only shows a toast, and the clipboard is left unchanged.
                String invitation_code = IELTSPreferences.getInstance().getInviteCode(
                        IELTSPreferences.getInstance().getmCurrUid()
                );
                if (!TextUtils.isEmpty(invitation_code) && invitation_code != null && !TextUtils.equals(invitation_code, "null")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies to the clipboard a message built around the code, which ends with a
                    // download link.
                    cmb.setText(
                            String.format(
                            "我的邀请码：%s \n漫听，你备考路上最贴心的陪伴。" +
                                    "\n下载地址：http://android.myapp.com/myapp/detail.htm?apkName=com.ielts.listening"
                                    , invitation_code));
                    Toast.makeText(this, "邀请码已经复制到剪切板", Toast.LENGTH_SHORT).show();
                } else {
                    //重新登录
                    Toast.makeText(this, "重新登录获取邀请码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_share_more:
                // Builds the share text from the invite code and a fixed slogan. MoreActivity.this
                // goes to the share manager as the result listener, which is how onUmengSuccess is
                // reached.
                String content = String.format(
                        "我的邀请码:%s\n%s", IELTSPreferences.getInstance().getInviteCode(
                        IELTSPreferences.getInstance().getmCurrUid()), "知道你想快速提分，我们帮你！" +
                                "知道你更想提高听力水平，交给我们！");
                UmengManager.getInstance().shareByUmeng(this
                        , "漫听——专注精听的英语备考App"
                        , content
                        , null
                        , R.drawable.ic_share
                        , "http://www.app.example/share/"
                        , ""
                        , MoreActivity.this
                );
                break;
            case R.id.tv_about:
                intent.setClass(MoreActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_storage_holder:
                // The dialog opens only when there is a nonzero cache to clear. Otherwise
                // showClearCacheDialog shows a toast instead.
                showClearCacheDialog();
                break;
            case R.id.btn_logout:
                logoutMore();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation in a bottom dialog. Both buttons dismiss it first. Only the button
     * with id btn_camera goes on to call logout.
     */
    private void logoutMore() {
        CustomBottomPhotoConfirmDialog mCustomBottomPhotoConfirmDialog = new CustomBottomPhotoConfirmDialog(this);
        mCustomBottomPhotoConfirmDialog.OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                    // Confirm logout
                    case R.id.btn_camera:
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        MoreActivity.this.logout();
                        break;
                    case R.id.btn_cancle:
                        mCustomBottomPhotoConfirmDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mCustomBottomPhotoConfirmDialog.show();
    }

    //退出操作
    protected void logout() {
        // The steps run in this order: a stop broadcast is sent; a request to the URL from
        // NetCommon.getUmengFbClearToken is posted, and its result is only logged; the application
        // logs out; the login screen starts; and this activity finishes. The request is not
        // awaited, so logout continues even if the request fails.
        sendBroadcast(new Intent("com.ielts.listening.new.stop.service"));

        // The URL is built from the current uid before IELTSApplication.logout runs. Moving this
        // line after the logout call would change which uid the URL is built from.
        final String mUmengFbClearUrl = NetCommon.getUmengFbClearToken(IELTSPreferences.getInstance().getmCurrUid());
        L.e(TAG, " ++++++++++++++++++++   mUmengFbClearUrl = " + mUmengFbClearUrl);

        mCustomHttpUtils.postRequest(mUmengFbClearUrl, null, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++ mUmengFbClearUrl  msMessage.getHttpData() = " + msMessage.getHttpData());

            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " ++++++++++++++++++++++++ mUmengFbClearUrl  msMessage.getInfo() = " + msMessage.getInfo());
            }

            @Override
            public void onEnd() {

            }
        });

        IELTSApplication.getInstance().logout();

        final Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PreLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
        // context, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
    }

    private String getCacheSizeStr() {
        // The pattern "###0.0" always gives at least one integer digit and exactly one decimal, so
        // 0.04 MB prints as "0.0".
        DecimalFormat df = new DecimalFormat("###0.0");
        try {
            double cacheSize = UilCacheManager.getCacheSize(this);
            L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
            cacheSize = cacheSize / 1024 / 1024;
            L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
            String cacheSizeStr = df.format(cacheSize) + "M";
            return cacheSizeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading or formatting the size threw. The label then shows a zero
        // figure rather than being left empty.
        return "0.0M";
    }

    /**
     * Fills the dialog's two info lines before deciding whether to show it. The image line is
     * always set. The exam line is hidden when its size is zero or rounds to "0.0": 40,000 bytes
     * is about 0.038 MB and gets hidden. A failure anywhere in the measuring resets the total to
     * 0.
     */
    private void showClearCacheDialog() {
        try {
            CustomAlertMultiDialog mCustomAlertDialog = new CustomAlertMultiDialog(this);
            double cacheSize = 0;
            try {
                //更新UI
                DecimalFormat df = new DecimalFormat("###0.0");
                cacheSize = UilCacheManager.getInstance().getCacheSizeOfImage(this);
                L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
                cacheSize = cacheSize / 1024 / 1024;
                L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
                String cacheSizeStr = df.format(cacheSize) + "M";
                mCustomAlertDialog.getmTvPictureInfo().setText("图片缓存" + cacheSizeStr);

                double cacheSizeExam = UilCacheManager.getInstance().getCacheSizeOfExam();
                L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSizeExam);
                cacheSizeExam = cacheSizeExam / 1024 / 1024;
                L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSizeExam);
                if (cacheSizeExam == 0) {
                    mCustomAlertDialog.getmTvExamInfo().setVisibility(View.INVISIBLE);
                } else {
                    String cacheExamStr = df.format(cacheSizeExam);
                    if (TextUtils.equals(cacheExamStr, "0.0")) {
                        mCustomAlertDialog.getmTvExamInfo().setVisibility(View.INVISIBLE);
                    } else {
                        mCustomAlertDialog.getmTvExamInfo().setText("模考缓存" + cacheExamStr + "M");
                    }
                }

                // The total is compared unrounded, so any nonzero byte count, even one too small
                // to display, opens the dialog.
                cacheSize = cacheSize + cacheSizeExam;
            } catch (Exception e) {
                e.printStackTrace();
                cacheSize = 0;
            }

            // A total of zero, whether measured or set by the catch above, shows a toast instead
            // of the dialog.
            if (cacheSize == 0) {
                Toast.makeText(this, "缓存已经清除", Toast.LENGTH_SHORT).show();
            } else {
                mCustomAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a credit request for the current uid with fixed form fields describing a share. The
     * outcome is only logged and nothing changes on screen.
     */
    @Override
    public void onUmengSuccess() {
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   onUmengSuccess  ---- ");
        String url = NetCommon.getCreditsUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   url = " + url);
        //参数
        RequestParams params;
        params = new RequestParams();
        params.addBodyParameter("uid", IELTSPreferences.getInstance().getmCurrUid());
        params.addBodyParameter("modelDesc", "关于分享");
        params.addBodyParameter("userType", "11");
        params.addBodyParameter("pid", "0");
        params.addBodyParameter("exId", "0");
        mCustomHttpUtils.postRequest(url, params, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- " + "success");
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++++++++++++++++++++++++++++++++++++   getCreditsUrl  --- " + "fail");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void onUmengFail() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result also goes to the share API, after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //TIME SET
    private static final int TIME_SET_GONE = 0x2711;
    /**
     * Delay in milliseconds between onCreate and handler applying the stored timer state to the
     * panel.
     */
    private static final int TIME_SET_GONE_DURA = 500;
    //消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only TIME_SET_GONE is handled. With the on flag set, the panel and the countdown are
            // shown and the slider is placed on the stored position. Otherwise only the panel is
            // hidden and the countdown's visibility is left alone.
            if (msg.what == TIME_SET_GONE) {
                L.e(TAG, " ++++++++++++++++++++++++++  TIME_SET_GONE  --- ");
                if (IELTSPreferences.getInstance().isTimeStopListen()) {
                    mLLTimeStopSet.setVisibility(View.VISIBLE);

                    String time = IELTSPreferences.getInstance().getCurrTimePosition();

                    mTvTimeStop.setVisibility(View.VISIBLE);

                    if (TextUtils.equals(time, "0")) {
                        mRssvTimeSet.setInitialIndex(0);
                    } else if (TextUtils.equals(time, "1")) {
                        mRssvTimeSet.setInitialIndex(1);
                    } else if (TextUtils.equals(time, "2")) {
                        mRssvTimeSet.setInitialIndex(2);
                    } else if (TextUtils.equals(time, "3")) {
                        mRssvTimeSet.setInitialIndex(3);
                    } else if (TextUtils.equals(time, "4")) {
                        mRssvTimeSet.setInitialIndex(4);
                    }
                } else {
                    mLLTimeStopSet.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Inner receiver so that it can reach the countdown views and mHandler directly. It does
     * anything only while registered, between onResume and onPause.
     */
    private class TimeStopBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A countdown update is applied only when it carries a non-empty time string and the
            // countdown view is visible. This keeps a hidden countdown from getting stale text.
            if (TextUtils.equals(action, "action.time.stop")) {
                String time_str = intent.getStringExtra("action_time_stop_time");
                if (!TextUtils.isEmpty(time_str)) {
                    if (mTvTimeStop != null && mTvTimeStop.getVisibility() == View.VISIBLE) {
                        mTvTimeStop.setText(time_str);
                    }
                }
            } else if (TextUtils.equals(action, "com.ielts.listening.new.pause")) {
                // On pause the countdown first reads "00:00". After 500 ms mHandler clears the
                // text and unchecks the toggle.
                mTvTimeStop.setText("00:00");
                mHandler.sendEmptyMessageDelayed(FROM_PAUSE, CancleTime);
            }
        }
    }

    /**
     * Message id used only by the pause branch above. mHandler does not check what a message
     * carries, so the value itself has no effect.
     */
    private static final int FROM_PAUSE = 1000001;
    private static final int CancleTime = 500;

    /**
     * Acts on any message it receives. The null checks keep it from failing if the views are not
     * yet bound.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTvTimeStop != null && mTbTimeStop != null) {
                mTvTimeStop.setText("");
                mTvTimeStop.setVisibility(View.INVISIBLE);
                // Unchecking here fires the toggle listener's unchecked branch, which hides the
                // panel and sends the stop action to the service. A pause broadcast therefore also
                // ends the timer.
                mTbTimeStop.setChecked(false);
            }

        }
    };


    /**
     * Inner dialog for entering a custom number of minutes. It calls the activity's setupStopTime
     * and writes preferences directly, so it can only be built inside a MoreActivity.
     */
    public class CustomNumbSetDialog extends Dialog {

        private EditText mEtInputTime;
        private Button mBtnSure;

        public CustomNumbSetDialog(Context context) {
            super(context, R.style.Dialog_Notitle);
            setContentView(R.layout.activity_time_set);
            mEtInputTime = (EditText) findViewById(R.id.et_input_time);
            mBtnSure = (Button) findViewById(R.id.btn_input_time_sure);
            mBtnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are trimmed, and an empty result only shows a toast while
                    // the dialog stays open.
                    String customNum = mEtInputTime.getText().toString().trim();
                    if (TextUtils.isEmpty(customNum)) {
                        Toast.makeText(MoreActivity.this, "请输入自定义时间", Toast.LENGTH_SHORT).show();
                    } else {
                        int customNumberInt;
                        try {
                            customNumberInt = Integer.parseInt(customNum);
                        } catch (NumberFormatException e) {
                            // Text that is not a number, or that is too long for an int, becomes 0
                            // so the range check below rejects it.
                            customNumberInt = 0;
                        }
                        // Zero, negative, unreadable and too-large minutes are rejected. The
                        // dialog stays open so a new value can be entered.
                        if (customNumberInt <= 0 || customNumberInt > Integer.MAX_VALUE / (60 * 1000)) {
                            Toast.makeText(MoreActivity.this, "请输入有效时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // On confirm, position "4" is saved, the timer restarts from the
                            // minutes, and the milliseconds are stored for setupStopTimeLast to
                            // reuse. For example, 45 minutes starts 2,699,000 ms and stores
                            // 2,700,000. The cap is Integer.MAX_VALUE / 60000 = 35791 minutes, and
                            // 2,147,460,000 ms still fits an int. dismiss() then runs the dismiss
                            // listener, which reads "4".
                            IELTSPreferences.getInstance().setCurrTimePosition("4");
                            setupStopTime(customNumberInt);
                            IELTSPreferences.getInstance().setTimeCustomNum(customNumberInt * 60 * 1000);
                            dismiss();
                        }
                    }
                }
            });
        }

        /**
         * Called from the dismiss listener. The isActive check skips the toggle when no view is
         * connected to the input method.
         */
        public void hideSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) MoreActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * The field is made focusable and given focus before the keyboard is requested, since
         * showSoftInput acts on the focused view. With no field bound, the method does nothing.
         */
        public void showSoftKeyboard() {
            if (null != mEtInputTime) {
                //输入框获取焦点
                mEtInputTime.setFocusable(true);
                mEtInputTime.setFocusableInTouchMode(true);
                //请求获得焦点
                mEtInputTime.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) mEtInputTime.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtInputTime, 0);
            }
        }
    }

    /**
     * Offers clearing images, exam data, both, or cancel. showClearCacheDialog fills the two info
     * lines through the getters before it shows the dialog.
     */
    public class CustomAlertMultiDialog extends Dialog implements View.OnClickListener {

        private TextView mTvPictureInfo;
        private TextView mTvExamInfo;
        private TextView mTvClearPicture;
        private TextView mTvClearExam;
        private TextView mTvClearAll;
        private TextView mTvClearCancle;

        public CustomAlertMultiDialog(Context context) {
            super(context, R.style.Dialog_Notitle);
            setContentView(R.layout.activity_more_dialog_clear_cache);
            initClearView();
        }

        private void initClearView() {
            mTvPictureInfo = (TextView) findViewById(R.id.tv_more_picture_info);
            mTvExamInfo = (TextView) findViewById(R.id.tv_more_exam_info);
            mTvClearPicture = (TextView) findViewById(R.id.tv_more_clear_picture);
            mTvClearExam = (TextView) findViewById(R.id.tv_more_clear_exam);
            mTvClearAll = (TextView) findViewById(R.id.tv_more_clear_all);
            mTvClearCancle = (TextView) findViewById(R.id.tv_more_clear_cancle);
            mTvClearPicture.setOnClickListener(this);
            mTvClearExam.setOnClickListener(this);
            mTvClearAll.setOnClickListener(this);
            mTvClearCancle.setOnClickListener(this);
        }

        public TextView getmTvPictureInfo() {
            return mTvPictureInfo;
        }

        public void setmTvPictureInfo(TextView mTvPictureInfo) {
            this.mTvPictureInfo = mTvPictureInfo;
        }

        public TextView getmTvExamInfo() {
            return mTvExamInfo;
        }

        public void setmTvExamInfo(TextView mTvExamInfo) {
            this.mTvExamInfo = mTvExamInfo;
        }

        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Each button dismisses the dialog first. Both image options call deleteImageCache and
            // clearCache, while the exam option calls only deleteExamCache.
            switch (v.getId()) {
                case R.id.tv_more_clear_picture:
                    dismiss();
                    UilCacheManager.deleteImageCache();
                    UilCacheManager.clearCache();
                    break;
                case R.id.tv_more_clear_exam:
                    dismiss();
                    UilCacheManager.deleteExamCache();
                    break;
                case R.id.tv_more_clear_all:
                    dismiss();
                    UilCacheManager.deleteImageCache();
                    UilCacheManager.clearCache();
                    UilCacheManager.deleteExamCache();
                    break;
                case R.id.tv_more_clear_cancle:
                    dismiss();
                    break;
                default:
                    break;
            }
            //更新UI
            try {
                // Runs after every button, cancel included. It recomputes image plus exam size in
                // megabytes into the activity's storage label, the same way onResume does.
                DecimalFormat df = new DecimalFormat("###0.0");
                double cacheSize = UilCacheManager.getInstance().getCacheSizeOfImage(MoreActivity.this);
                cacheSize = cacheSize + UilCacheManager.getInstance().getCacheSizeOfExam();
                L.e(TAG, " ++++++++++++++++++++++++  cacheSize = " + cacheSize);
                cacheSize = cacheSize / 1024 / 1024;
                L.e(TAG, " ++++++++++++++++++++++++  examAndImageCache = " + cacheSize);
                String cacheSizeStr = df.format(cacheSize) + "M";
                mTvStorageNum.setText(cacheSizeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
