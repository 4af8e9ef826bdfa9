/*
 * Shows a version screen for two seconds, then hands off to WelcomeActivity with a fade. onCreate
 * posts a delayed WELCOME_TO message to the activity's Handler, and handleMessage starts the next
 * activity and finishes this one. onDestroy removes the pending message, so a screen closed early
 * does not navigate.
 */
package com.telroro.LeListening.activity.guid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.telroro.LeListening.R;
import com.drasato.ielts.tools.AppUtils;
import com.drasato.ielts.tools.L;

public class PreWelcomeActivity extends Activity {

    private static final String TAG = PreWelcomeActivity.class.getSimpleName();
    private TextView mTvShowVersion;
    /**
     * Delay in milliseconds before the handoff.
     */
    private static final int WELCOME_TIME = 2000;

    private static final int WELCOME_TO = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_welcome);
        mTvShowVersion = findViewById(R.id.tv_pre_welcome_version);
        mTvShowVersion.setText("当前版本 V" + AppUtils.getAppInfo(this));
        handler.sendEmptyMessageDelayed(WELCOME_TO, WELCOME_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(WELCOME_TO);
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor, the Handler uses the looper of the thread that
     * creates the activity (the main thread), so handleMessage can touch views and start
     * activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WELCOME_TO) {
                L.e(TAG, " ++++++++++++++++++++++++++  handler go next  --- ");
                Intent intent = new Intent();
                intent.setClass(PreWelcomeActivity.this, WelcomeActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }
    };
}
