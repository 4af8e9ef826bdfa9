/*
 * Checks the main screen's mini player against papers the PlayerDevice rule writes as downloads.
 * The first test loads two papers, plays, pauses, swipes to the second and taps it open; the
 * second opens the screen with no downloads. Each action is followed by mDevice.settle() before
 * its assertions. Player state is read from MusicServiceSpeed's static flags and from the
 * ListenPlayListManager singleton.
 */
package com.telroro.LeListening.activity.lemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.activity.listen.window.LoopViewPager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The mini player of the main screen over the play list of downloaded papers. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    @Before
    public void setUp() throws Exception {
        mDevice.signedInListener();
    }

    private static View page(Activity main, String pid) {
        // Each pager page is found by a view id equal to its paper's pid parsed as an int, so
        // 50101 looks up id 50101; a non-numeric pid throws here.
        return main.findViewById(R.id.viewPager).findViewById(Integer.parseInt(pid));
    }

    private static int playIcon(Activity main) {
        // Compares icons by the resource id the play button's drawable was created from, matching
        // it to the play or pause selector.
        return shadowOf(((ImageView) main.findViewById(R.id.ib_listen_up_play_and_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndSwitchesThePlayList() throws Exception {
        mDevice.downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();

        // the newest download is loaded, paused, and shown
        assertFalse(MusicServiceSpeed.isUnLoadedMusic);
        assertEquals("50101", ListenPlayListManager.getInstance().getCurrListenCommon().getmPid());
        assertEquals("2024年12月四级听力 第一套", ((TextView) page(main, "50101").findViewById(R.id.tv_listen_up_title)).getText().toString());
        assertEquals(R.drawable.ic_music_control_play_selector, playIcon(main));

        // play: the ring follows the progress
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.ic_music_control_pause_selector, playIcon(main));
        // The looper is advanced 2250 ms and real time 700 ms before settling; the ring's
        // mProgress field is private, so it is read by reflection and must reach at least 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2250));
        Thread.sleep(700);
        mDevice.settle();
        assertTrue((int) ReflectionHelpers.getField(page(main, "50101").findViewById(R.id.rpb_listen_up_play_state), "mProgress") >= 50);

        // pause
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.ic_music_control_play_selector, playIcon(main));

        // a swipe to the next page plays that paper
        ((LoopViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        mDevice.settle();
        // Waits until both the current pid is 50102 and playback is running, because the switch
        // does not finish within settle alone.
        mDevice.waitFor(() -> "50102".equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid()) && MusicServiceSpeed.isMusicSpeekPlay);

        // a tap on the page opens the player at that paper
        page(main, "50102").findViewById(R.id.ll_listen_up_content).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("50102", open.getStringExtra(DoListenActivity.LISTEN_PID));
        assertTrue(open.getBooleanExtra(DoListenActivity.LISTEN_IS_FROM_WINDOW, false));
    }

    @Test
    public void withoutDownloadsThePanelInvitesToListen() throws Exception {
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();
        assertEquals("学听力，用乐听，乐享其成", ((TextView) main.findViewById(R.id.tv_listen_up_title)).getText().toString());
        assertEquals("My Listening", ((TextView) main.findViewById(R.id.tv_listen_up_sub_title)).getText().toString());
        // With nothing downloaded, neither tap loads music, starts playback or opens a screen, as
        // the checks below show.
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        main.findViewById(R.id.ll_listen_up_content).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isUnLoadedMusic);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
