package com.telroro.LeListening.receiver;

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
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Audio;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.ListenTopActivity;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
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
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/** P11 the headset (its button, pulling it out) and other apps taking the audio. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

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

    private static boolean pausedIcon(Activity screen) {
        return screen.findViewById(R.id.iv_seekbar_control).isSelected();
    }

    /** A press of the headset's button, as Android hands it to the app's media-button receiver. */
    private void pressHeadsetButton() throws Exception {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(mApp, HeadsetReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        settle();
    }

    @Test
    public void headsetAndOtherAudioPauseAndSkip() throws Exception {
        downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DoListenActivity.actionStartDoListenActivity(from, "50101", "501", "2024年12月四级听力 第一套", "四级真题");
        Activity screen = Robolectric.buildActivity(DoListenActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // the headset is pulled out: playing stops
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(pausedIcon(screen));

        // one press of the headset's button plays (a second later, when no second press came); again, it pauses
        pressHeadsetButton();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        Thread.sleep(1100);
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(pausedIcon(screen));
        pressHeadsetButton();
        Thread.sleep(1100);
        settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);

        // two presses within a second: the next paper
        pressHeadsetButton();
        pressHeadsetButton();
        assertEquals("50102", ListenPlayListManager.getInstance().getCurrListenCommon().getmPid());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        Thread.sleep(1100);
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);

        // another app takes the audio (a call): playing stops where it is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertTrue(pausedIcon(screen));
        assertTrue(IELTSPreferences.getInstance().getCurrPlayerPlayPositon() >= 1000);
    }

    @Test
    public void headsetPulledOutWithNothingDownloadedLeavesTheListsAsTheyAre() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ListenTopActivity.actionStartListenTopActivity(from, "3001", "四级真题", "1", "历年四级听力真题");
        Activity list = Robolectric.buildActivity(ListenTopActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        settle();
        assertFalse(list.isFinishing());
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
    }
}
