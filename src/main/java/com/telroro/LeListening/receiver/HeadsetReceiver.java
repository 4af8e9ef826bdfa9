/*
 * Turns headphone events into app broadcasts. When audio becomes noisy, such as a headset being
 * unplugged, it sends the pause action, and media-button releases are sorted into single or double
 * presses. The first release schedules a one-second MyTimer on a daemon Timer and sets the static
 * isTimerStart flag. A second release before the task fires cancels it and sends the next action;
 * otherwise the task posts to myHandle, which clears the flag and sends ACTION_NEW_ANTI through
 * the application context.
 */
package com.telroro.LeListening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.service.GlobalConsts;
import com.drasato.ielts.tools.L;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsetReceiver";

    private Timer timer = null;
    /**
     * Static, like isTimerStart, so the pending-press state is shared across receiver instances.
     */
    private static MyTimer myTimer;

    private static boolean isTimerStart = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if (timer == null) {
            // Passing true makes the timer thread a daemon, so it does not keep the process alive.
            timer = new Timer(true);
        }
        L.e(TAG, " ++++++++++++++++++++++   intent.getAction() = " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            L.e(TAG, " +++++++++++++++++++++++++++++++  pause music --- ");
            Intent pauseIntent = new Intent();
            pauseIntent.setAction(GlobalConsts.ACTION_NEW_PAUSE);
            context.sendBroadcast(pauseIntent);
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_MEDIA_BUTTON)) {
            L.e(TAG, " +++++++++++++++++++++++++++++++  control music --- ");
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the release counts, so each physical press is seen once rather than on both
            // down and up.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                L.e(TAG, " +++++++++++++++++++++++++++++++  KeyEvent.ACTION_UP = " + KeyEvent.ACTION_UP);
                // A second press within one second skips to the next item
                if (isTimerStart) {
                    myTimer.cancel();
                    isTimerStart = false;
                    context.sendBroadcast(new Intent(GlobalConsts.ACTION_NEW_NEXT));
                } else {
                    myTimer = new MyTimer();
                    timer.schedule(myTimer, 1000);
                    isTimerStart = true;
                }
            }
        }

    }

    /**
     * The timer task runs on the Timer thread, so it posts here to move the flag reset and
     * broadcast onto the looper of the thread that built this handler.
     */
    Handler myHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isTimerStart = false;
            Intent intent = new Intent(GlobalConsts.ACTION_NEW_ANTI);
            IELTSApplication.getInstance().getmContext().sendBroadcast(intent);
        }
    };

    class MyTimer extends TimerTask {
        @Override
        public void run() {
            try {
                myHandle.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
