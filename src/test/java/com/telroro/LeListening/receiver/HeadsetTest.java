/*
 * Plays a downloaded paper on the listening screen through the PlayerDevice rule, then feeds the
 * app the events Android would deliver. These are the becoming-noisy broadcast for a pulled
 * headset, headset-hook key events sent to HeadsetReceiver, and an audio-focus loss. Results are
 * read from MusicServiceSpeed's static playing flag, the screen's play button state and the
 * current paper in the play list. After each event the rule's settle runs pending work, and real
 * sleeps outlast the receiver's one-second wait for a second press.
 */
package com.telroro.LeListening.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.ListenTopActivity;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/** The headset (its button, pulling it out) and other apps taking the audio. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    /**
     * Supplies the signed-in listener, the downloaded papers and settle, which the tests call
     * after each event.
     */
    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mDevice.signedInListener();
    }

    private static boolean pausedIcon(Activity screen) {
        // The play button is selected while playback is paused.
        return screen.findViewById(R.id.iv_seekbar_control).isSelected();
    }

    /** A press of the headset's button, as Android hands it to the app's media-button receiver. */
    private void pressHeadsetButton() throws Exception {
        // A press is a down key event followed by an up, each sent as an explicit broadcast to
        // HeadsetReceiver.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(mApp, HeadsetReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        mDevice.settle();
    }

    @Test
    public void headsetAndOtherAudioPauseAndSkip() throws Exception {
        mDevice.downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        // Two papers are downloaded so that a double press has a next one, 50102, to skip to.
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DoListenActivity.actionStartDoListenActivity(from, "50101", "501", "2024年12月四级听力 第一套", "四级真题");
        Activity screen = Robolectric.buildActivity(DoListenActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        mDevice.settle();
        // Tapping the play button starts playback.
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // the headset is pulled out: playing stops
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(pausedIcon(screen));

        // one press of the headset's button plays (a second later, when no second press came); again, it pauses
        pressHeadsetButton();
        // A single press does nothing at once; the receiver first waits to see whether a second
        // press follows.
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        // Sleeping 1.1 seconds passes the one-second window, so the single press then takes
        // effect.
        Thread.sleep(1100);
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(pausedIcon(screen));
        pressHeadsetButton();
        Thread.sleep(1100);
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);

        // two presses within a second: the next paper
        pressHeadsetButton();
        // A second press inside the window skips at once and plays, with no sleep needed.
        pressHeadsetButton();
        assertEquals("50102", ListenPlayListManager.getInstance().getCurrListenCommon().getmPid());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        Thread.sleep(1100);
        mDevice.settle();
        // After the window closes, the double press has not also been taken as a single press, so
        // playback goes on.
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // another app takes the audio (a call): playing stops where it is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // Calls the app's registered focus listener directly with the transient loss a call would
        // cause.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(pausedIcon(screen));
        // Pausing keeps the position reached, so it is at least the one second played.
        assertTrue(IELTSPreferences.getInstance().getCurrPlayerPlayPositon() >= 1000);
    }

    @Test
    public void headsetPulledOutWithNothingDownloadedLeavesTheListsAsTheyAre() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ListenTopActivity.actionStartListenTopActivity(from, "3001", "四级真题", "1", "历年四级听力真题");
        Activity list = Robolectric.buildActivity(ListenTopActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        mDevice.settle();
        // The pulled-headset broadcast arrives while only the paper list is open and nothing is
        // playing.
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        mDevice.settle();
        // The list screen stays open and playback stays off.
        assertFalse(list.isFinishing());
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
    }
}
