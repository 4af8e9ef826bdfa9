/*
 * Drives the lock-screen player end to end. Two papers are downloaded and the main screen starts
 * playback. A screen-on broadcast, with the keyguard set to restricted input, then decides whether
 * LockActivity is launched. The launched intent builds LockActivity, and the test taps its buttons
 * while checking the title, the play/stop icon, the elapsed and total time, and the static
 * MusicServiceSpeed.isMusicSpeekPlay flag. Each step is followed by mDevice.settle() so that
 * broadcasts and service work finish before the next check.
 */
package com.telroro.LeListening.activity.listen.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.ProgressBar;

/** The player over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * JUnit applies this rule around each test method; the tests use it to sign in, download
     * papers and settle pending work.
     */
    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Both tests start from a signed-in listener before any paper is downloaded.
        mDevice.signedInListener();
    }

    /** The icon the button shows (its drawable when not pressed). */
    private static int icon(Activity lock, int id) {
        // The background is a StateListDrawable, and getCurrent() returns the drawable for the
        // button's present state, which for an unpressed button is its normal icon. The shadow
        // then reports the resource id that drawable was inflated from, so the result compares
        // directly with ids such as R.drawable.media_stop_normal.
        return shadowOf(((StateListDrawable) ((Button) lock.findViewById(id)).getBackground()).getCurrent()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen goes on while the device is locked: what the main screen's receiver starts. */
    private Intent screenOn(Activity main, boolean locked) throws Exception {
        // Setting restricted input mode on the keyguard shadow is how this helper marks the device
        // as locked or unlocked.
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        mDevice.settle();
        // The start is looked for first on the application and then on the main activity, so a
        // start from either context is found; null means neither started anything.
        // getNextStartedActivity removes the intent it returns, so each call sees only new starts.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        return started != null ? started : shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void controlsThePlayerOverTheLockScreen() throws Exception {
        mDevice.downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();

        // nothing playing, or not locked: no player over the lock screen
        assertEquals(null, screenOn(main, true));
        // This tap on the main screen's play button starts the paper that the lock screen later
        // shows.
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        assertEquals(null, screenOn(main, false));

        // playing and locked: the player shows the paper and where it is
        Intent show = screenOn(main, true);
        // The intent is passed unchanged to buildActivity, so the lock screen is built from
        // exactly what the receiver sent.
        assertEquals(LockActivity.class.getName(), show.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(LockActivity.class, show).setup().get();
        // Paper 50101, the second one downloaded, is the one playing.
        assertEquals("2024年12月四级听力 第一套", text(lock, R.id.media_title));
        assertEquals(R.drawable.media_stop_normal, icon(lock, R.id.media_stop));
        // The main looper's clock moves 2250 ms and 700 ms of real time pass before settling.
        // After that the position reads 00:02 of a 00:04 paper. The bar is checked only for at
        // least 50, so a tick further on does not fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2250));
        Thread.sleep(700);
        mDevice.settle();
        assertEquals("00:02", text(lock, R.id.progress_time));
        assertEquals("00:04", text(lock, R.id.progress_totaltime));
        assertTrue(((ProgressBar) lock.findViewById(R.id.media_progress)).getProgress() >= 50);

        // pause and play again
        lock.findViewById(R.id.media_stop).performClick();
        mDevice.settle();
        // Pausing from the lock screen clears the shared playing flag and swaps the button to the
        // play icon; the second tap reverses both.
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_play_normal, icon(lock, R.id.media_stop));
        lock.findViewById(R.id.media_stop).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_stop_normal, icon(lock, R.id.media_stop));

        // next paper; a second tap within a second is dropped
        lock.findViewById(R.id.media_right).performClick();
        mDevice.settle();
        // Were this left tap not dropped, the title would be back on paper 50101; instead it stays
        // on 50102 and keeps playing.
        lock.findViewById(R.id.media_left).performClick();
        mDevice.settle();
        assertEquals("2024年12月四级听力 第二套", text(lock, R.id.media_title));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        // Another 700 ms of real time and a settle let the new length show: 00:03 for paper 50102,
        // which was given two sentences.
        Thread.sleep(700);
        mDevice.settle();
        assertEquals("00:03", text(lock, R.id.progress_totaltime));

        // paused elsewhere (the headset taken out): one tap plays again
        mApp.sendBroadcast(new Intent("com.ielts.listening.new.pause"));
        mDevice.settle();
        assertEquals(R.drawable.media_play_normal, icon(lock, R.id.media_stop));
        lock.findViewById(R.id.media_stop).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
    }

    /**
     * Checks that the button follows the player when a new paper starts while paused: the icon
     * switches back to stop, so one tap is enough to pause the new paper.
     */
    @Test
    public void aPaperChangedWhilePausedIsPausedWithOneTap() throws Exception {
        mDevice.downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        // screenOn's result is used directly, so this test relies on the playing-and-locked case
        // launching LockActivity.
        Activity lock = Robolectric.buildActivity(LockActivity.class, screenOn(main, true)).setup().get();

        // paused on the lock screen, then the next paper plays: one tap pauses it
        lock.findViewById(R.id.media_stop).performClick();
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        // Moving right while paused starts the next paper playing, so both the flag and the icon
        // turn back to playing.
        lock.findViewById(R.id.media_right).performClick();
        mDevice.settle();
        assertEquals("2024年12月四级听力 第二套", text(lock, R.id.media_title));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_stop_normal, icon(lock, R.id.media_stop));
        lock.findViewById(R.id.media_stop).performClick();
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_play_normal, icon(lock, R.id.media_stop));
    }
}
