/*
 * Reacts to screen broadcasts. When the screen turns on while the keyguard blocks input and
 * MusicServiceSpeed reports speech playback, it starts LockActivity in a new task. Screen-off and
 * user-present events are only logged.
 */
package com.telroro.LeListening.activity.listen.window;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.L;

/**
 * 监听屏幕锁屏事件的广播接收器
 *
 */
public class LockReceiver extends BroadcastReceiver {
    private static final String TAG = "LockReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            L.e(TAG, "---------ACTION_SCREEN_ON");
            KeyguardManager keyman = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // inKeyguardRestrictedInputMode is true while the lock screen is up, so the player is
            // not launched once the user has already unlocked.
            if (keyman.inKeyguardRestrictedInputMode() && MusicServiceSpeed.isMusicSpeekPlay) {
                // 如果正在语音听力模式，才显示播放的view
                L.e(TAG, "---------go");
                Intent it = new Intent(context, LockActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
                // activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            L.e(TAG, "---------ACTION_SCREEN_OFF");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            L.e(TAG, "---------ACTION_USER_PRESENT");

        }
    }
}
