/*
 * Runs a countdown that ends listening: ACTION_TIME_SET_START starts a CountDownTimer for the
 * given milliseconds and ACTION_TIME_SET_STOP cancels it. Each tick broadcasts the remaining time
 * as formatted by TimeUtils, and the finish broadcasts a pause action. The setTimeStopListen
 * preference tracks whether a countdown is active; it is set on start and cleared on stop, finish
 * and destroy.
 */
package com.telroro.LeListening.service;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.base.BaseService;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

public class TimeStopService extends BaseService {

    /**
     * Action broadcast on every tick; the remaining time goes in the ACTION_TIME_STOP_TIME extra.
     */
    public final static String ACTION_TIME_STOP        = "action.time.stop";
    /*
   定时停止服务的的时间action
    */
    public final static String ACTION_TIME_STOP_TIME   = "action_time_stop_time";
    /**
     * Extra on the start intent that holds the countdown length in milliseconds; a missing extra
     * gives 0, and CountDownTimer then calls onFinish right away.
     */
    public final static String ACTION_TIME_STOP_TIME_SET   = "action_time_stop_time_set";
    public final static String ACTION_TIME_SET_START  = "action.time.set.start";
    public final static String ACTION_TIME_SET_STOP  = "action.time.set.stop";
    private TimerCount mTimerCount;

    private final static String TAG = TimeStopService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a pending timer from broadcasting after the service is destroyed.
        if (mTimerCount != null) {
            mTimerCount.cancel();
            mTimerCount = null;
            IELTSPreferences.getInstance().setTimeStopListen(false);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);

        String action = intent.getAction();
        // A new start always replaces the running countdown: any existing timer is cancelled
        // before a new one starts with the new duration, and the flag is set in both branches.
        if (TextUtils.equals(action, ACTION_TIME_SET_START)) {
            int duration = intent.getIntExtra(ACTION_TIME_STOP_TIME_SET, 0);
            L.e(TAG, " ++++++++++++++++++++++++++  duration = " + duration);
            if (mTimerCount == null) {
                // Ticks every 1000 ms; e.g. a duration of 600000 gives roughly 600 tick broadcasts
                // over ten minutes.
                mTimerCount = new TimerCount(duration, 1000 / 1);
                mTimerCount.start();
                IELTSPreferences.getInstance().setTimeStopListen(true);
            }else {
                mTimerCount.cancel();
                mTimerCount = null;
                mTimerCount = new TimerCount(duration, 1000 / 1);
                mTimerCount.start();
                IELTSPreferences.getInstance().setTimeStopListen(true);
            }
        } else if (TextUtils.equals(action, ACTION_TIME_SET_STOP)) {
            if (mTimerCount != null) {
                mTimerCount.cancel();
                mTimerCount = null;
            }
            // Stopping clears the flag even when no timer was running.
            IELTSPreferences.getInstance().setTimeStopListen(false);
        }
        return START_NOT_STICKY;
    }

    /**
     * The timer is created in onStartCommand, so its callbacks run on the thread that called
     * onStartCommand.
     */
    public class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.e(TAG, " ++++++++++++++++++++++ TimeStopService  onTick millisUntilFinished = " + millisUntilFinished);
            //计时过程显示
            String minSec = TimeUtils.millSecondToMinSecn(millisUntilFinished);
            // The extra carries a minutes-and-seconds string, not a number.
            Intent intent = new Intent(ACTION_TIME_STOP);
            intent.putExtra(ACTION_TIME_STOP_TIME, minSec);
            sendBroadcast(intent);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            L.e(TAG, " ++++++++++++++++++++++ TimeStopService  onFinish ---- ");
            // The finished timer stays in mTimerCount until the next start or stop replaces or
            // clears it.
            Intent intent = new Intent("com.ielts.listening.new.pause");
            sendBroadcast(intent);
            IELTSPreferences.getInstance().setTimeStopListen(false);
        }
    }
}
