package com.telroro.LeListening.activity.lemy;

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
import android.view.View;
import android.widget.TextView;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Audio;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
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
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ToggleButton;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M7 the sleep timer of the "my" page, which pauses the player when it ends. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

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

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger put on the slider's stop and lifted there. */
    private static void slideTo(View slider, int stop) {
        if (slider.getWidth() == 0) slider.layout(0, 0, 1000, 60); // dialogs aren't laid out here
        float x = slider.getWidth() * (2 * stop + 1) / 10f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Lets the clock run, with the timer's ticks reaching the screens. */
    private void pass(long seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void timerPausesThePlayerWhenItEnds() throws Exception {
        downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        main.findViewById(R.id.user_ic).performClick();
        Activity my = Robolectric.buildActivity(LeMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pass(1);
        ToggleButton timer = my.findViewById(R.id.tb_alarm_switch);
        assertFalse(timer.isChecked());

        // switched on: the hint the first time, then the choices; the last choice (15 minutes) runs at once
        timer.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("适用于全文模式", text(hint.getWindow().getDecorView(), R.id.tv_custom_dialog_show));
        hint.findViewById(R.id.tv_more_time_stop).performClick();
        settle();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        assertEquals("14:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        Thread.sleep(400);
        settle();
        assertTrue(IELTSPreferences.getInstance().isTimeStopListen());

        // a time of one's own: minutes that are none are refused
        slideTo(choices.findViewById(R.id.rsv_custom), 4);
        Dialog custom = ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertEquals("请输入自定义时间", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_input_time)).setText("0");
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertEquals("请输入有效时间", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_input_time)).setText("1");
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertFalse(custom.isShowing());
        assertEquals("00:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        Thread.sleep(100);
        settle();

        // the countdown shows on the page; at its end the player pauses and the switch goes off
        pass(30);
        assertEquals("00:29", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        pass(30);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
        pass(1);
        assertFalse(timer.isChecked());
        assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_alarm_time).getVisibility());

        // on again it runs the own time chosen last; switched off, the player plays on
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        settle();
        timer.performClick();
        assertEquals("00:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(400);
        settle();
        timer.performClick();
        settle();
        assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_alarm_time).getVisibility());
        pass(60);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
    }
}
