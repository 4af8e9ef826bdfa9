/*
 * Full-screen player shown over the lock screen; it mirrors and drives background playback only
 * through broadcast intents. onCreate sets window flags so the screen can appear and turn the
 * display on while locked. It then registers an inner receiver for progress, track change, done,
 * pause and play actions, and fills the title and cover from the play list manager's current item.
 * Button taps send previous, next, play or pause broadcasts. The receiver updates the time labels,
 * progress bar and play button as the player reports back. The click handler and the receiver
 * share isStop, which is true while the button shows the stop drawable, that is, while playing.
 */
package com.telroro.LeListening.activity.listen.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.telroro.LeListening.UiUtil;
import com.telroro.LeListening.activity.base.SlidingActivity;
import com.telroro.LeListening.service.GlobalConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;

public class LockActivity extends SlidingActivity implements View.OnClickListener {
    private static final String TAG = "LockActivity";
    /**
     * Static and public so other code can tell whether this screen is in the foreground. It is
     * true only between onResume and onPause.
     */
    public static boolean isShowLockScreem = false;
    private ImageView mIvLockShow;
    private TextView mTvProgressTime;
    private TextView mTvTotalTime;
    private Button mBtnPlay;
    private TextView mTvTitle;
    private ProgressBar mPbTime;

    /**
     * Starts true, matching the stop drawable that initView sets. The click handler flips it
     * before choosing which broadcast to send.
     */
    private boolean isStop = true;

    private DisplayImageOptions options;

    private LockInnerReceiver mLockInnerReceiver;

    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // These flags let the window show above the keyguard, switch the screen on, dismiss a
        // non-secure keyguard and keep the screen awake while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock);
        // The lock logo drawable serves as the placeholder for the cover image loaded in initView
        // and on track change.
        options = UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_circle_logo_lock, true, true);

        mLockInnerReceiver = new LockInnerReceiver();
        // The filter includes the play and pause actions that onClick sends, so this screen's own
        // taps come back through the receiver and set the button again.
        filter = new IntentFilter();
        filter.addAction("com.ielts.listening.new.update.progress");
        filter.addAction("com.ielts.listening.new.current_music_change");
        filter.addAction("com.ielts.listening.new.music.done");
        filter.addAction("com.ielts.listening.new.pause");
        filter.addAction("com.ielts.listening.new.play");

        // Registered in onCreate and unregistered in onDestroy, so updates still arrive while the
        // activity is paused.
        this.registerReceiver(mLockInnerReceiver, filter);

        initView();

        // Zero lets the first previous or next tap pass the one-second check in onClick.
        mGapTime = 0;
    }

    /**
     * Time of the last accepted previous or next tap. Both buttons share it.
     */
    private long mGapTime;

    @Override
    protected void onResume() {
        super.onResume();
        isShowLockScreem = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowLockScreem = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mLockInnerReceiver);
    }

    private void initView() {


        mIvLockShow = (ImageView) findViewById(R.id.media_imageView);
        mTvProgressTime = (TextView) findViewById(R.id.progress_time);
        mTvTotalTime = (TextView) findViewById(R.id.progress_totaltime);
        mTvTitle = (TextView) findViewById(R.id.media_title);
        mPbTime = (ProgressBar) findViewById(R.id.media_progress);

        Button btnLeft = (Button) findViewById(R.id.media_left);
        btnLeft.setOnClickListener(this);
        UiUtil.setButtonBg(this, btnLeft, R.drawable.media_left_normal, R.drawable.media_left_select);

        Button btnRight = (Button) findViewById(R.id.media_right);
        btnRight.setOnClickListener(this);
        UiUtil.setButtonBg(this, btnRight, R.drawable.media_right_normal, R.drawable.media_right_select);

        mBtnPlay = (Button) findViewById(R.id.media_stop);
        UiUtil.setButtonBg(this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
        mBtnPlay.setOnClickListener(this);

        // Title and cover are set only when a current item exists and the value is non-empty;
        // otherwise the layout's own content stays.
        ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();

        String title = "";
        String cover = "";
        if (listenCommon != null) {
            listenCommon.getmEnMp3Path();
            title = listenCommon.getmTitle();
            cover = listenCommon.getmImagePath();

            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(cover)) {
            	UilCacheManager.getInstance().getUilImageLoader().displayImage(cover, mIvLockShow, options);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Only when the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on. The
        // lock is released at once, and the keep-screen-on flag set in onCreate holds the screen
        // on while this activity shows.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();
            wl.release();
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.media_left) {
            // Taps within 1000 ms of the last accepted tap are dropped, across both buttons. For
            // example, a previous tap at 5000 followed by a next tap at 5800 gives a gap of 800
            // and is ignored, while a tap at 6100 passes.
            if (System.currentTimeMillis() - mGapTime <= 1000) {
                L.e(TAG," +++++++++++++++++++++++++  inner 500 --- ");
                return;
            }

            // The time is stored only after the check passes, so rejected taps do not push the
            // window forward.
            mGapTime = System.currentTimeMillis();
            //发送切换上一首广播
            Intent intentUpdate = new Intent("com.ielts.listening.new.previous");
            sendBroadcast(intentUpdate);
        } else if (v.getId() == R.id.media_right) {
            if (System.currentTimeMillis() - mGapTime <= 1000) {
                L.e(TAG," +++++++++++++++++++++++++  inner 500 --- ");
                return;
            }
            mGapTime = System.currentTimeMillis();

            //发送切换下一首广播
            Intent intentUpdate = new Intent("com.ielts.listening.new.next");
            sendBroadcast(intentUpdate);
        } else if (v.getId() == R.id.media_stop) {
            // Flipping to true shows the stop drawable and sends play. Flipping to false shows the
            // play drawable and sends pause.
            isStop = !isStop;
            if (isStop) {
                UiUtil.setButtonBg(this, (Button) v, R.drawable.media_stop_normal, R.drawable.media_stop_select);
                Intent intentUpdate = new Intent("com.ielts.listening.new.play");
                sendBroadcast(intentUpdate);

            } else {
                UiUtil.setButtonBg(this, (Button) v, R.drawable.media_play_normal, R.drawable.media_play_select);
                Intent intentUpdate = new Intent("com.ielts.listening.new.pause");
                sendBroadcast(intentUpdate);
            }
        }
    }

    private class LockInnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Each action is matched by its string, and any action not handled here does nothing.
            boolean isChange = TextUtils.equals(intent.getAction(), "com.ielts.listening.new.update.progress");
            if (isChange) {
                int currentProgress = intent.getIntExtra("currentProgress", 0);
                int currentDuration = intent.getIntExtra("currentDuration", 0);

                mTvProgressTime.setText(GlobalConsts.format(currentProgress));
                mTvTotalTime.setText(GlobalConsts.format(currentDuration));

                // Integer percentage, guarded against a zero duration. For example, progress 30 of
                // duration 120 gives 3000 / 120 = 25.
                int progress = currentDuration > 0 ? currentProgress * 100 / currentDuration : 0;
                mPbTime.setProgress(progress);

            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.current_music_change")) {
                int currentDuration = intent.getIntExtra("music_duration", 0);

                // A new track resets the elapsed time and reloads the title and cover from the
                // play list manager. The button shows stop because the new track is treated as
                // playing.
                mTvProgressTime.setText("00:00");
                mTvTotalTime.setText(GlobalConsts.format(currentDuration));

                ListenCommon listenCommon = ListenPlayListManager.getInstance().getCurrListenCommon();

                String title = "";
                String cover = "";
                if (listenCommon != null) {
                    listenCommon.getmEnMp3Path();
                    title = listenCommon.getmTitle();
                    cover = listenCommon.getmImagePath();

                    if (!TextUtils.isEmpty(title)) {
                        mTvTitle.setText(title);
                    }

                    if (!TextUtils.isEmpty(cover)) {
                    	UilCacheManager.getInstance().getUilImageLoader().displayImage(cover, mIvLockShow, options);
                    }
                }

                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
                isStop = true;
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.music.done")) {
                // When playback finishes, the button returns to play and the progress resets, but
                // the total-time label keeps the finished track's duration.
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_play_normal, R.drawable.media_play_select);
                isStop = false;

                mPbTime.setProgress(0);
                mTvProgressTime.setText("00:00");

            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.pause")) {
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_play_normal, R.drawable.media_play_select);
                isStop = false;
            } else if (TextUtils.equals(intent.getAction(), "com.ielts.listening.new.play")) {
                UiUtil.setButtonBg(LockActivity.this, mBtnPlay, R.drawable.media_stop_normal, R.drawable.media_stop_select);
                isStop = true;
            }
        }
    }
}
