package com.telroro.LeListening.activity.lemy;

import static org.junit.Assert.assertEquals;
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
import android.app.AlertDialog;
import android.widget.ListView;
import androidx.viewpager.widget.ViewPager;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import org.robolectric.shadows.ShadowDialog;

/** M14 the papers recently played, kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayedTest {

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
        CustomDatabaseManager.getInstance().delete("Recentplay", null, null);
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

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void listsWhatWasPlayedOpensAndDeletesIt() throws Exception {
        downloadedPaper("50102", "2024年12月四级听力 第二套", "Good evening.", "See you.");
        downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid("tk", "10001");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        settle();
        // the user plays the first paper (twice), then the second
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
            settle();
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        waitFor(() -> "50102".equals(ListenPlayListManager.getInstance().getCurrListenCommon().getmPid()) && MusicServiceSpeed.isMusicSpeekPlay);

        main.findViewById(R.id.user_ic).performClick();
        Activity my = Robolectric.buildActivity(LeMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        my.findViewById(R.id.recent_play).performClick();
        Activity recent = Robolectric.buildActivity(RecentPlayedActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        ListView list = recent.findViewById(R.id.recent_play_list);

        // newest first
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2024年12月四级听力 第二套", text(row(list, 0), R.id.recent_play_name));
        assertEquals("2024年12月四级听力真题", text(row(list, 0), R.id.recent_play_subtitle));
        assertEquals("2024年12月四级听力 第一套", text(row(list, 1), R.id.recent_play_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_head_download).getVisibility());

        // a tap opens the player at that paper
        list.performItemClick(row(list, 1), 1, 1);
        Intent open = shadowOf(recent).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("50101", open.getStringExtra(DoListenActivity.LISTEN_PID));
        assertEquals("501", open.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID));

        // a long press deletes one
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024年12月四级听力 第一套", text(row(list, 0), R.id.recent_play_name));

        // edit: all checked and deleted after asking; then the empty page, without the edit button
        recent.findViewById(R.id.custom_iv_right_holder).performClick();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.recent_play_check_all).getVisibility());
        recent.findViewById(R.id.recent_play_check_all).findViewById(R.id.recent_play_check).performClick();
        recent.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dellete_all).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, recent.findViewById(R.id.iv_null).getVisibility());
    }
}
