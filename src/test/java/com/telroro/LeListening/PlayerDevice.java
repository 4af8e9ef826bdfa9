package com.telroro.LeListening;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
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
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The device under the player tests (a JUnit rule): the player's decoder ({@link Audio}), no paper downloaded and
 * nothing playing at the start; downloaded papers on disk; and Android's part in running the services the app
 * starts, which are destroyed after the test.
 */
public final class PlayerDevice extends ExternalResource {

    private Application mApp;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();

    @Override
    protected void before() {
        mApp = RuntimeEnvironment.getApplication();
        Audio.install();
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        MusicServiceSpeed.isMusicSpeekPlay = false;
        MusicServiceSpeed.isUnLoadedMusic = true;
        MusicServiceSpeed.currPlayMode = 1104;
        ListenPlayListManager.getInstance().setmCurrPlayMusicPid(null);
    }

    @Override
    protected void after() {
        for (ServiceController<? extends Service> c : mServices.values()) c.destroy();
    }

    /** The listener of the player screens: storage allowed, signed in (a new user's token, as uid 10001), CET-4 chosen. */
    public void signedInListener() throws Exception {
        shadowOf(mApp).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(Backend.server().getStore().newUser().token, "10001");
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("四级", "1001");
    }

    /** Leaves a paper as the download does: q&lt;pid&gt; unpacked in the file cache (config.json, audio, lyrics), its row. */
    public void downloadedPaper(String pid, String title, String... lines) throws Exception {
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
        Files.write(new File(dir, "audio.wav").toPath(), wav(lines.length * 1.5));
        ContentValues row = new ContentValues();
        row.put("pid", pid);
        row.put("title", title);
        row.put("sub_title", "四级真题 2024.12");
        row.put("base_path", dir.getAbsolutePath());
        row.put("album_id", "501");
        row.put("album_name", "2024年12月四级听力真题");
        CustomDatabaseManager.getInstance().insert("practice", row);
    }

    /** A RIFF/WAVE file of silence, 8 kHz 16-bit mono. */
    public static byte[] wav(double seconds) {
        int samples = (int) (8000 * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return b.array();
    }

    /** Android's part: creates each service the app starts and hands it the start; then idles the main looper. */
    @SuppressWarnings("unchecked")
    public void settle() throws Exception {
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

    /** Settles until the condition holds (requests and the players' worker threads run in the background). */
    public void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The running service of this class the app started. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        return (T) mServices.get(cls.getName()).get();
    }
}
