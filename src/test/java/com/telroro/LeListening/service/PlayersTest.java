/*
 * Robolectric tests of three playback services, each started with the path of a 4.5-second WAV
 * that setUp writes, then driven by broadcasts and checked through the broadcasts it sends back
 * and through its player field, read by reflection. Results come from other threads, so waitFor
 * polls while running the main looper. workerWaits holds back the first command until the
 * service's workThread is parked. sent finds the newest broadcast of an action, and send runs the
 * main looper so receivers act before the next assertion.
 */
package com.telroro.LeListening.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import com.telroro.LeListening.Audio;
import com.telroro.LeListening.PlayerDevice;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The players that play a file they are given: the mock exam's (MusicService), the follow-read and the sentence ones. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    private Application mApp;
    private String mAudio;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Called before the file is written and before any service in a test is built.
        Audio.install();
        File file = new File(mApp.getFilesDir(), "audio.wav");
        // The 4.5 s length is what the later numbers rest on: a 4500 ms duration and a seek of 50
        // landing at 2250 ms.
        Files.write(file.toPath(), PlayerDevice.wav(4.5));
        mAudio = file.getAbsolutePath();
    }

    /**
     * Up to 100 rounds of 50 ms (about 5 s), idling the main looper each round so callbacks posted
     * from worker threads run; the final assertion makes a timeout fail the test instead of
     * passing quietly.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The player's worker thread has got to its wait, as it has long before the first tap. */
    private void workerWaits(Object service) throws Exception {
        // Read by its field name, so renaming workThread in a service breaks these tests.
        Thread worker = ReflectionHelpers.getField(service, "workThread");
        // WAITING is only an untimed wait, park or join; a worker sleeping with a timeout would be
        // TIMED_WAITING and never match.
        waitFor(() -> worker.getState() == Thread.State.WAITING);
    }

    /** The last broadcast of this action the app sent, or null. */
    private Intent sent(String action) {
        List<Intent> all = shadowOf(mApp).getBroadcastIntents();
        // Walks backwards so the newest broadcast of the action wins; null when none was sent,
        // which waitFor checks for.
        for (int i = all.size() - 1; i >= 0; i--) if (action.equals(all.get(i).getAction())) return all.get(i);
        return null;
    }

    private void send(String action) {
        mApp.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void examPlayerPlaysItsFileWhenToldTo() throws Exception {
        ServiceController<MusicService> c = Robolectric.buildService(MusicService.class,
                new Intent(mApp, MusicService.class).putExtra(MusicService.MUSIC, mAudio)).create().startCommand(0, 1);
        MediaPlayer player = ReflectionHelpers.getField(c.get(), "player");
        // 4500 is 4.5 s in milliseconds, the duration announced before any PLAY.
        waitFor(() -> sent("com.tarena.action.CURRENT_MUSIC_CHANGED") != null);
        assertEquals(4500, sent("com.tarena.action.CURRENT_MUSIC_CHANGED").getIntExtra(MusicService.MUSIC_DURATION, 0));
        assertFalse(player.isPlaying());
        workerWaits(c.get());

        send("com.tarena.action.PLAY");
        assertTrue(player.isPlaying());
        // idleFor advances Robolectric's clock 1000 ms, so progress of at least 1000 ms is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> sent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE") != null
                && sent("com.tarena.action.PLAY_UPDATE_PROGRESS.PRE").getIntExtra("currentProgress", 0) >= 1000);
        // The assertion expects 50 to map to half the 4500 ms duration: 2250.
        mApp.sendBroadcast(new Intent("com.tarena.action.SEEKTO").putExtra("currentProgress", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2250, player.getCurrentPosition());
        send("com.tarena.action.PAUSE");
        assertFalse(player.isPlaying());
        send("com.tarena.action.PLAY");
        // Resuming at 2250 ms leaves 2250 ms, so 2500 ms of clock reaches the end and the done
        // broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(sent("com.tarena.action.ACTION_MUSIC_DONE") != null);
        assertFalse(player.isPlaying());
        c.destroy();
    }

    @Test
    public void followReadPlaysTheSentenceItIsGiven() throws Exception {
        ServiceController<MusicServiceFollowRead> c = Robolectric.buildService(MusicServiceFollowRead.class,
                new Intent(mApp, MusicServiceFollowRead.class).putExtra("music", mAudio)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        workerWaits(c.get());
        // Times are double milliseconds: 1500.0 to 3000.0, a 1500 ms span inside the 4500 ms file.
        mApp.sendBroadcast(new Intent("com.tarena.action.single.play.xxx.follow")
                .putExtra("com.tarena.action.single.play.start.time", 1500.0)
                .putExtra("com.tarena.action.single.play.finish.time", 3000.0));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> sent("com.tarena.action.single.update.progress.follow") != null);
        // Read with getLongExtra, so the service must put a long; an int extra would yield the
        // default 0 and fail. 1500 matches the start time.
        assertEquals(1500, sent("com.tarena.action.single.update.progress.follow").getLongExtra("currentProgress", 0));
        // 1500 ms is finish minus start, enough to reach the end of the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> sent("com.tarena.action.single.update.done") != null);
        c.destroy();
    }

    @Test
    public void sentencePlayerStopsAtTheEndOfItsFile() throws Exception {
        ServiceController<MusicServiceLocal> c = Robolectric.buildService(MusicServiceLocal.class,
                new Intent(mApp, MusicServiceLocal.class).putExtra(MusicServiceLocal.MUSIC, mAudio)).create().startCommand(0, 1);
        IjkMediaPlayer player = ReflectionHelpers.getField(c.get(), "player");
        shadowOf(Looper.getMainLooper()).idle();
        workerWaits(c.get());
        // The finish time of 9000 ms is past the 4500 ms file; starting at 3000 leaves 1500 ms of
        // audio, so the 2000 ms below ends the file before the finish time is reached.
        mApp.sendBroadcast(new Intent("com.tarena.action.single.play.xxx")
                .putExtra("com.tarena.action.single.play.start.time", 3000.0)
                .putExtra("com.tarena.action.single.play.finish.time", 9000.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> sent("com.tarena.action.single.update.done") != null);
        // Runs whatever the done handling posted before the player is checked as stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // Robolectric's destroy runs the service's onDestroy at the end of each test.
        c.destroy();
    }
}
