package com.telroro.LeListening.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The heartbeat the main screen starts: the server counts it for the signed-in user while the app is in front,
 * and the listening time it reports shows on the user's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    /** The main screen of a user with a subject; returns the service it starts. */
    private static Intent mainScreen() {
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("雅思", "1");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    /** What the device reports as its front task: the top activity's package and class. */
    private static void frontTask(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Starts the service as Android would; its first beat goes out at once on its own thread. */
    private static void run(Intent service) throws InterruptedException {
        Robolectric.buildService(HeartbeatService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void beatsCountForTheSignedInUserOnlyWhileTheAppIsInFront() throws Exception {
        Store store = Backend.server().getStore();
        Store.User user = Backend.signedInUser();
        Intent service = mainScreen();

        // another app in front: no beat
        frontTask("com.android.launcher", "com.android.launcher.Launcher");
        run(service);
        assertNull(store.heartbeats.get(user.uid));

        frontTask(RuntimeEnvironment.getApplication().getPackageName(), LeMainActivity.class.getName());
        IELTSPreferences.getInstance().setmListenTime(61000); // a minute listened in the player
        run(service);
        for (int i = 0; i < 100 && store.heartbeats.get(user.uid) == null; i++) Thread.sleep(50);
        assertEquals(Integer.valueOf(1), store.heartbeats.get(user.uid));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        TextView minutes = main.findViewById(R.id.tv_home_top_time);
        Backend.waitFor(() -> minutes.getText().toString().equals("1分钟"));

        // logged out: nothing is sent
        int before = store.heartbeats.values().stream().mapToInt(Integer::intValue).sum();
        IELTSPreferences.getInstance().loginOut();
        run(service);
        assertEquals(before, store.heartbeats.values().stream().mapToInt(Integer::intValue).sum());
    }
}
