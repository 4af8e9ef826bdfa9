package com.telroro.LeListening.activity.listen.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Audio;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.ProgressBar;

/** P10 the player over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application mApp;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        Audio.install();
        shadowOf(mApp).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(Backend.server().getStore().newUser().token, "10001");
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("四级", "1001");
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        MusicServiceSpeed.isMusicSpeekPlay = false;
        MusicServiceSpeed.isUnLoadedMusic = true;
        MusicServiceSpeed.currPlayMode = 1104;
        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> c : mServices.values()) c.destroy();
    }

    /** Leaves a paper as the download does: q&lt;pid&gt; unpacked in the file cache (config.json, audio, lyrics), its row. */
    private static void downloadedPaper(String pid, String title, String... lines) throws Exception {
        File dir = new File(CacheManager.getInstance().getFileCachePath(), "q" + pid);
        dir.mkdirs();
        JsonObject config = new JsonObject();
        config.addProperty("AudioFiles", "audio.wav");
        config.addProperty("lrc_english", "en.lrc");
        config.addProperty("lrc_chinese", "ch.lrc");
        Files.write(new File(dir, "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder lrc = new StringBuilder();
        for (int i = 0; i <= lines.length; i++) {
            lrc.append(String.format(Locale.ROOT, "[00:%05.2f]", i * 1.5)).append(i < lines.length ? lines[i] : "").append('\n');
        }
        Files.write(new File(dir, "en.lrc").toPath(), lrc.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "ch.lrc").toPath(), lrc.toString().getBytes(StandardCharsets.UTF_8));
        int samples = (int) (8000 * lines.length * 1.5);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        Files.write(new File(dir, "audio.wav").toPath(), wav.array());
        ContentValues row = new ContentValues();
        row.put("pid", pid);
        row.put("title", title);
        row.put("sub_title", "四级真题 2024.12");
        row.put("base_path", dir.getAbsolutePath());
        row.put("album_id", "501");
        row.put("album_name", "2024年12月四级听力真题");
        CustomDatabaseManager.getInstance().insert("practice", row);
    }

    /** Android's part: creates each service the app starts and hands it the start; then idles the main looper. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent start = shadowOf(mApp).getNextStartedService(); start != null; start = shadowOf(mApp).getNextStartedService()) {
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> c = mServices.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
                mServices.put(name, c);
            } else {
                c.withIntent(start);
            }
            c.startCommand(0, 1);
            Thread.sleep(50); // its worker thread gets to its wait, as long before the next tap
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The icon the button shows (its drawable when not pressed). */
    private static int icon(Activity lock, int id) {
        return shadowOf(((StateListDrawable) ((Button) lock.findViewById(id)).getBackground()).getCurrent()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen goes on while the device is locked: what the main screen's receiver starts. */
    private Intent screenOn(Activity main, boolean locked) throws Exception {
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        return started != null ? started : shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void controlsThePlayerOverTheLockScreen() throws Exception {
        downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        settle();

        // nothing playing, or not locked: no player over the lock screen
        assertEquals(null, screenOn(main, true));
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        settle();
        assertEquals(null, screenOn(main, false));

        // playing and locked: the player shows the paper and where it is
        Intent show = screenOn(main, true);
        assertEquals(LockActivity.class.getName(), show.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(LockActivity.class, show).setup().get();
        assertEquals("2024年12月四级听力 第一套", text(lock, R.id.media_title));
        assertEquals(R.drawable.media_stop_normal, icon(lock, R.id.media_stop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2250));
        Thread.sleep(700);
        settle();
        assertEquals("00:02", text(lock, R.id.progress_time));
        assertEquals("00:04", text(lock, R.id.progress_totaltime));
        assertTrue(((ProgressBar) lock.findViewById(R.id.media_progress)).getProgress() >= 50);

        // pause and play again
        lock.findViewById(R.id.media_stop).performClick();
        settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_play_normal, icon(lock, R.id.media_stop));
        lock.findViewById(R.id.media_stop).performClick();
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals(R.drawable.media_stop_normal, icon(lock, R.id.media_stop));

        // next paper; a second tap within a second is dropped
        lock.findViewById(R.id.media_right).performClick();
        settle();
        lock.findViewById(R.id.media_left).performClick();
        settle();
        assertEquals("2024年12月四级听力 第二套", text(lock, R.id.media_title));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        Thread.sleep(700);
        settle();
        assertEquals("00:03", text(lock, R.id.progress_totaltime));

        // paused elsewhere (the headset taken out): one tap plays again
        mApp.sendBroadcast(new Intent("com.ielts.listening.new.pause"));
        settle();
        assertEquals(R.drawable.media_play_normal, icon(lock, R.id.media_stop));
        lock.findViewById(R.id.media_stop).performClick();
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
    }
}
