/*
 * Drives the intensive-listening screen DoListenActivity, together with its sentence drill popup,
 * the sentence library and the listening dialogs, over papers laid into the file cache and the
 * practice table as a finished download leaves them. The PlayerDevice rule supplies the WAV audio
 * and the settle and waitFor steps the tests put between actions. play() moves the main looper's
 * clock, sleeps in real time and settles, so that a progress tick reaches the views. setUp signs a
 * user in, clears the recent plays and makes sure the backend seed has album 501. The tests check
 * screen text, the static play flags of the music services, and what the backend store recorded:
 * paper clicks, credits, favourites, the sentence library and understood lines.
 */
package com.telroro.LeListening.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.fragment.ListViewFragment;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.service.MusicServiceLib;
import com.telroro.LeListening.service.MusicServiceLocal;
import com.telroro.LeListening.service.MusicServiceSpeed;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Intensive listening of a downloaded paper. */
@RunWith(RobolectricTestRunner.class)
public class DoListenTest {

    /**
     * A JUnit rule, so it wraps every test here; the tests reach the player through its settle,
     * waitFor and service methods.
     */
    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    private Application mApp;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mUser = Backend.signedInUser();
        // Clearing the recent plays makes queryRecentplaySource().get(0) reflect only what the
        // running test played.
        CustomDatabaseManager.getInstance().delete("Recentplay", null, null);
        // The seed is shared with the backend's store, so the albums it gains here are what the
        // server answers for later requests.
        knownPapers(Backend.server().getStore());
    }

    /** The stand-in knows the papers of the albums area (its seed's album 501); without that area, album 501 is put there. */
    private static void knownPapers(Store store) {
        // Any existing albums entry is left untouched; only a seed without one gets album 501 with
        // papers 50101 and 50102.
        if (store.seed.has("albums")) return;
        store.seed.add("albums", JsonParser.parseString("[{\"id\": \"501\", \"subjectType\": \"1001\", "
                + "\"albumTitle\": \"2024年12月四级听力真题\", \"imgPath\": \"http://img.service.example/albums/501.png\", \"papers\": ["
                + "{\"id\": \"50101\", \"QName\": \"2024年12月四级听力 第一套\", \"subtitle\": \"四级真题 2024.12\"},"
                + "{\"id\": \"50102\", \"QName\": \"2024年12月四级听力 第二套\", \"subtitle\": \"四级真题 2024.12\"}]}]"));
    }

    /**
     * Leaves a paper as the download does: its zip q&lt;pid&gt; unpacked into the file cache (config.json naming the
     * audio, the lyrics and the pages; a WAV of 1.5 s a line; an .lrc of each language with a line every 1.5 s and
     * an empty tag where the last ends), its practice row, and the play list reloaded.
     */
    private static String downloadedPaper(String pid, String title, String albumId, String... lines) throws IOException {
        // The paper's folder in the file cache is named q followed by the pid, so 50101 unpacks
        // into q50101.
        File dir = new File(CacheManager.getInstance().getFileCachePath(), "q" + pid);
        dir.mkdirs();
        JsonObject config = new JsonObject();
        // PID is written as a number and RQID as a string, both from the same pid.
        config.addProperty("PID", Integer.parseInt(pid));
        config.addProperty("RQID", pid);
        config.addProperty("FileName", "question.html");
        config.addProperty("jxFileName", "analysis.html");
        config.addProperty("AudioFiles", "audio.wav");
        config.addProperty("lrc_english", "en.lrc");
        config.addProperty("lrc_chinese", "ch.lrc");
        write(dir, "config.json", config.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder en = new StringBuilder();
        StringBuilder ch = new StringBuilder();
        // The loop runs one step past the last line to write the closing empty tag: three lines
        // give tags at 00:00.00, 00:01.50, 00:03.00 and 00:04.50, the last with no text.
        for (int i = 0; i <= lines.length; i++) {
            // %05.2f pads the seconds to five characters, so 1.5 becomes 01.50 and 4.5 becomes
            // 04.50; Locale.ROOT keeps the decimal point a dot.
            String tag = String.format(Locale.ROOT, "[00:%05.2f]", i * 1.5);
            en.append(tag).append(i < lines.length ? lines[i] : "").append('\n');
            // The Chinese lyric of each line is its English text with a one-character prefix,
            // which the tests later compare against.
            ch.append(tag).append(i < lines.length ? "中" + lines[i] : "").append('\n');
        }
        write(dir, "en.lrc", en.toString().getBytes(StandardCharsets.UTF_8));
        write(dir, "ch.lrc", ch.toString().getBytes(StandardCharsets.UTF_8));
        // The audio lasts 1.5 s a line: three lines give 4.5 s, which the screen shows as /00:04
        // and one line as /00:01.
        write(dir, "audio.wav", PlayerDevice.wav(lines.length * 1.5));
        write(dir, "question.html", ("<html><body>" + title + "</body></html>").getBytes(StandardCharsets.UTF_8));
        write(dir, "analysis.html", ("<html><body>解析 " + title + "</body></html>").getBytes(StandardCharsets.UTF_8));
        ContentValues row = new ContentValues();
        row.put("pid", pid);
        row.put("title", title);
        row.put("sub_title", "四级真题");
        row.put("source", "http://img.service.example/albums/papers/" + pid + ".png");
        // base_path points at the unpacked folder; the tests compare the player's audio path with
        // it.
        row.put("base_path", dir.getAbsolutePath());
        row.put("down_url", "http://api.example/albums/zip/q" + pid + ".zip");
        row.put("subject_id", "1001");
        row.put("subject_name", "四级");
        row.put("album_id", albumId);
        row.put("album_name", "2024年12月四级听力真题");
        // The practice row is the paper's entry in the local database; the broken-download test
        // checks that it is deleted.
        CustomDatabaseManager.getInstance().insert("practice", row);
        // The play list is reloaded, so each downloaded paper joins it in the order the tests call
        // this.
        ListenPlayListManager.getInstance().queryAllListenSource();
        return dir.getAbsolutePath();
    }

    private static void write(File dir, String name, byte[] data) throws IOException {
        Files.write(new File(dir, name).toPath(), data);
    }

    private Activity open(String pid, String album, String name) throws Exception {
        // A plain activity starts the screen, so the intent built by actionStartDoListenActivity
        // can be taken from its shadow and used to build DoListenActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DoListenActivity.actionStartDoListenActivity(from, pid, album, name, "四级真题");
        Activity screen = Robolectric.buildActivity(DoListenActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the player work started by setup run before the test looks at the screen.
        mDevice.settle();
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The lyric rows of the screen's list (without its title header and footer). */
    private static ListView lyrics(Activity screen) {
        return screen.findViewById(R.id.lv_lrc);
    }

    private static TextView row(Activity screen, int i, int id) {
        ListView list = lyrics(screen);
        // getView is asked at the lyric index plus the header count, so row 0 is the first lyric
        // and not the title header.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(id);
    }

    /** Lets the clock run while playing, then a tick of the player's progress reaches the screen. */
    private void play(long millis) throws Exception {
        // Moves the looper's clock by the given time; the real sleep that follows gives the
        // player's own thread time to reach the same point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(700);
        mDevice.settle();
    }

    @Test
    public void playsTheDownloadedPaperWithItsLyrics() throws Exception {
        // Paper 50102 is written first and 50101 second; after 50101's end, 50102 is the paper the
        // list plays next.
        downloadedPaper("50102", "2024年12月四级听力 第二套", "501", "Good evening.", "See you.", "Bye.");
        String base = downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        Store store = Backend.server().getStore();
        // The click count before opening, defaulting to 0 when the paper has never been opened.
        int opened = store.resourceClicks.getOrDefault("50101", 0);
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");

        // the paper's audio is loaded paused, its length and lyrics shown, English only
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:04"));
        // The current item's audio path is the WAV inside the unpacked folder.
        assertEquals(base + "/audio.wav", ListenPlayListManager.getInstance().getCurrListenCommon().getmEnMp3Path());
        assertEquals("2024年12月四级听力 第一套", ((TextView) lyrics(screen).getChildAt(0).findViewById(R.id.tv_listen_title)).getText().toString());
        // The adapter also counts the title header and a footer, hence the two subtracted.
        assertEquals(3, lyrics(screen).getAdapter().getCount() - 2);
        // Row 1 is the second lyric line.
        assertEquals("Where is the library?", row(screen, 1, R.id.adapter_list_layout_tv).getText().toString());
        assertEquals(View.GONE, row(screen, 1, R.id.adapter_list_layout_tv_ch).getVisibility());
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);

        // play: two seconds in, the second line is the current one
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        play(2000);
        assertEquals("00:02", text(screen, R.id.tv_progress_time));
        assertEquals("第2句", text(screen, R.id.tv_word_one));
        assertEquals("/共3句", text(screen, R.id.tv_word_all));
        // Two seconds into 4.5 seconds of audio: 2000 * 100 / 4500 = 44.4, shown as 44.
        assertEquals(44, ((SeekBar) screen.findViewById(R.id.sb_progress)).getProgress());

        // the speed steps 1.0 → 1.2 and goes to the player
        screen.findViewById(R.id.iv_speed).performClick();
        mDevice.settle();
        // The speed field is compared exactly, with a tolerance of 0.
        assertEquals(1.2f, MusicServiceSpeed.mCurrMusicSpeed, 0f);

        // a tap on the third line plays from its start
        lyrics(screen).performItemClick(null, 3, 0);
        play(0);
        assertEquals("00:03", text(screen, R.id.tv_progress_time));
        assertEquals("第3句", text(screen, R.id.tv_word_one));

        // Chinese text instead of English
        screen.findViewById(R.id.iv_listen_en_to_ch).performClick();
        assertEquals(View.GONE, row(screen, 1, R.id.adapter_list_layout_tv).getVisibility());
        assertEquals("中Where is the library?", row(screen, 1, R.id.adapter_list_layout_tv_ch).getText().toString());

        // dragging the bar back to the start
        shadowOf((SeekBar) screen.findViewById(R.id.sb_progress)).getOnSeekBarChangeListener()
                .onProgressChanged(screen.findViewById(R.id.sb_progress), 0, true);
        play(0);
        assertEquals("第1句", text(screen, R.id.tv_word_one));

        // pause
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        mDevice.settle();
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);

        // what was counted and kept: the opening of the paper, and the paper among the recently played
        assertEquals(Integer.valueOf(opened + 1), store.resourceClicks.get("50101"));
        assertEquals("50101", CustomDatabaseManager.getInstance().queryRecentplaySource().get(0).getmPid());

        // listened to the end: the credits for it, then the next paper of the list plays
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        // Five seconds of play run past the 4.5 s of audio, so the paper reaches its end.
        play(5000);
        mDevice.waitFor(() -> store.credits.containsKey(mUser.uid));
        synchronized (store) { // the backend logs the credits under this lock, once it has added them
            assertEquals("50101", store.creditLog.get(store.creditLog.size() - 1).get("pid").getAsString());
            assertEquals("精听", store.creditLog.get(store.creditLog.size() - 1).get("modelDesc").getAsString());
        }
        // Paper 50102 now fills the lyric list, which is the paper after 50101 in the play list.
        assertEquals("2024年12月四级听力 第二套", ((TextView) lyrics(screen).getChildAt(0).findViewById(R.id.tv_listen_title)).getText().toString());
        assertEquals("Good evening.", row(screen, 0, R.id.adapter_list_layout_tv).getText().toString());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        // The paper played next has moved to the top of the recent plays.
        assertEquals("50102", CustomDatabaseManager.getInstance().queryRecentplaySource().get(0).getmPid());
    }

    @Test
    public void pausedATappedLinePlaysOnFromThatLine() throws Exception {
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:04"));
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        play(2000);
        screen.findViewById(R.id.iv_seekbar_control).performClick(); // pause
        mDevice.settle();
        // Position 1 is lyric index 0, since the title header sits at position 0.
        lyrics(screen).performItemClick(null, 1, 0); // the first line, from 00:00
        play(3000); // past where the paper would end, timed from where it stood
        // Three seconds timed from 00:00 leave the audio at 2 or 3 seconds, still playing; the
        // failure message shows the text actually displayed.
        assertTrue(text(screen, R.id.tv_progress_time), text(screen, R.id.tv_progress_time).matches("00:0[23]"));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
    }

    /** The text of the app's own toast (CustomToast), or of a plain one. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's custom toast carries its text in tv_toast_msg; a toast without a view, or
        // without that field, falls back to the plain toast text.
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast_msg);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void stepsThroughThePlayListAsThePlayModeSays() throws Exception {
        downloadedPaper("50102", "2024年12月四级听力 第二套", "501", "Good evening.", "See you.", "Bye.");
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:04"));

        // next plays the other paper; a second tap within a second is dropped; previous comes back
        screen.findViewById(R.id.iv_play_next).performClick();
        mDevice.settle();
        assertEquals("Good evening.", row(screen, 0, R.id.adapter_list_layout_tv).getText().toString());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        // This tap comes within a second of next and is dropped, so the lyrics still show the
        // other paper.
        screen.findViewById(R.id.iv_play_previous).performClick();
        mDevice.settle();
        assertEquals("Good evening.", row(screen, 0, R.id.adapter_list_layout_tv).getText().toString());
        // Waiting a full second lets the following previous tap through.
        Thread.sleep(1000);
        screen.findViewById(R.id.iv_play_previous).performClick();
        mDevice.settle();
        assertEquals("Good morning.", row(screen, 0, R.id.adapter_list_layout_tv).getText().toString());

        // the mode steps list loop → single → random → list loop → single; in single mode the paper's end plays it again
        screen.findViewById(R.id.iv_listen_mode).performClick();
        assertEquals("单曲循环", toast());
        screen.findViewById(R.id.iv_listen_mode).performClick();
        assertEquals("随机播放", toast());
        screen.findViewById(R.id.iv_listen_mode).performClick();
        assertEquals("列表循环", toast());
        screen.findViewById(R.id.iv_listen_mode).performClick();
        assertEquals("单曲循环", toast());
        assertEquals(1102, MusicServiceSpeed.currPlayMode);
        Store store = Backend.server().getStore();
        // Five seconds run past the paper's end while the mode cycled to above is active.
        play(5000);
        mDevice.waitFor(() -> store.credits.containsKey(mUser.uid));
        assertEquals("Good morning.", row(screen, 0, R.id.adapter_list_layout_tv).getText().toString());
        // The same paper is current again after its end.
        assertEquals("50101", ListenPlayListManager.getInstance().getCurrListenCommon().getmPid());
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
    }

    @Test
    public void aLyricFileWhoseLastLineIsNotClosedKeepsThatLine() throws Exception {
        // lyrics that end on a line of text, without the empty tag that closes it
        String base = downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        for (String name : new String[]{"en.lrc", "ch.lrc"}) {
            String lrc = new String(Files.readAllBytes(new File(base, name).toPath()), StandardCharsets.UTF_8);
            // Cutting at the last '[' removes only the closing empty tag, so the file ends on the
            // third line's text.
            write(new File(base), name, lrc.substring(0, lrc.lastIndexOf('[')).getBytes(StandardCharsets.UTF_8));
        }
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");
        // All three lines survive, not counting the title header and the footer.
        assertEquals(3, lyrics(screen).getAdapter().getCount() - 2);
        assertEquals("It is next to the bank.", row(screen, 2, R.id.adapter_list_layout_tv).getText().toString());
        assertEquals("/共3句", text(screen, R.id.tv_word_all));
    }

    @Test
    public void brokenDownloadsAreDroppedAndTheButtonsWaitForTheAudio() throws Exception {
        // before the player has loaded the audio, the buttons only ask to wait
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DoListenActivity.actionStartDoListenActivity(from, "50101", "501", "2024年12月四级听力 第一套", "四级真题");
        Activity screen = Robolectric.buildActivity(DoListenActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Tapped before settle, so the audio is not loaded yet and the screen only shows a toast.
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        assertEquals("音频加载中,请稍后 ...", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        mDevice.settle();

        // a paper whose files are gone, one without English lyrics, one never downloaded: the screen closes and
        // asks for a new download, the paper's row is dropped
        String gone = downloadedPaper("50102", "2024年12月四级听力 第二套", "501", "Good evening.");
        // Without config.json the paper's files can no longer be read.
        new File(gone, "config.json").delete();
        String empty = downloadedPaper("50103", "2024年12月四级听力 第三套", "501", "Bye.");
        // An empty English lyric file stands for a paper with no English lyrics.
        Files.write(new File(empty, "en.lrc").toPath(), new byte[0]);
        // 50104 was never written to disk or to the practice table.
        for (String pid : new String[]{"50102", "50103", "50104"}) {
            Activity broken = open(pid, "501", "试卷");
            assertEquals("下载文件异常,重新下载文件", ShadowToast.getTextOfLatestToast());
            assertTrue(broken.isFinishing());
            // The screen hands REFRESH back as its result, so whoever started it knows to refresh.
            assertEquals(DoListenActivity.REFRESH, shadowOf(broken).getResultCode());
            // The query finding no row shows the paper's practice row was deleted.
            assertFalse(CustomDatabaseManager.getInstance().execRawQuery("select * from practice where pid = ?", new String[]{pid}).moveToNext());
        }
    }

    @Test
    public void collectsAndUncollectsThePaper() throws Exception {
        // collected earlier (on another device): the papers open as collected
        Store store = Backend.server().getStore();
        // Both papers are put among the user's favourites straight in the store, before either
        // screen is opened.
        for (String pid : new String[]{"50102", "50101"}) {
            JsonObject paper = new JsonObject();
            paper.addProperty("Q_ID", pid);
            store.addFavourite(mUser.uid, paper);
        }
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?");
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");
        View collect = screen.findViewById(R.id.iv_listen_collect);
        // The icon becomes selected only once the screen has learned from the server that the
        // paper is a favourite.
        mDevice.waitFor(collect::isSelected);

        collect.performClick();
        mDevice.waitFor(() -> "取消收藏".equals(toast()));
        assertFalse(collect.isSelected());
        // Only 50102 is left among the favourites.
        assertEquals(1, store.favourites.get(mUser.uid).size());

        collect.performClick();
        mDevice.waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(collect.isSelected());
        // The re-added favourite is read at index 0 and carries the title and album id the screen
        // was opened with.
        assertEquals("2024年12月四级听力 第一套", store.favourites.get(mUser.uid).get(0).get("QName").getAsString());
        assertEquals("501", store.favourites.get(mUser.uid).get(0).get("albumId").getAsString());

        // refusals keep the icon as it was: a favourite already gone, a paper the server doesn't know
        downloadedPaper("50102", "2024年12月四级听力 第二套", "501", "Good evening.");
        Activity other = open("50102", "501", "2024年12月四级听力 第二套");
        mDevice.waitFor(other.findViewById(R.id.iv_listen_collect)::isSelected);
        // Removed straight from the store, so the screen still shows 50102 as collected while the
        // server no longer has it.
        store.favourites.get(mUser.uid).removeIf(c -> c.get("Q_ID").getAsString().equals("50102"));
        other.findViewById(R.id.iv_listen_collect).performClick();
        mDevice.waitFor(() -> "取消失败".equals(toast()));
        assertTrue(other.findViewById(R.id.iv_listen_collect).isSelected());

        // 59999 is in no album of the seed.
        downloadedPaper("59999", "未上架的试卷", "501", "Hello.");
        Activity unknown = open("59999", "501", "未上架的试卷");
        mDevice.waitFor(() -> text(unknown, R.id.tv_duration_time).equals("/00:01"));
        unknown.findViewById(R.id.iv_listen_collect).performClick();
        mDevice.waitFor(() -> "收藏失败".equals(toast()));
        assertFalse(unknown.findViewById(R.id.iv_listen_collect).isSelected());

        // a paper of a listening label is kept too, under its label
        downloadedPaper("6001", "Cambridge 4 Test 1 Section 1 Hotel booking", "10111", "Good morning.");
        Activity label = open("6001", "10111", "Cambridge 4 Test 1 Section 1 Hotel booking");
        mDevice.waitFor(() -> text(label, R.id.tv_duration_time).equals("/00:01"));
        label.findViewById(R.id.iv_listen_collect).performClick();
        mDevice.waitFor(label.findViewById(R.id.iv_listen_collect)::isSelected);
        assertEquals("Cambridge 4 Test 1 Section 1 Hotel booking", store.favourites.get(mUser.uid).get(0).get("QName").getAsString());
        // Stored with album id 10111.
        assertEquals("10111", store.favourites.get(mUser.uid).get(0).get("albumId").getAsString());
    }

    /** A tap in the drill, which takes one tap each half second (prev and next one a second). */
    private void tapInDrill(View v) throws Exception {
        // Prev and next wait a full second and other controls 510 ms, just over the half second
        // the drill requires between taps.
        Thread.sleep(v.getId() == R.id.tv_single_next_new || v.getId() == R.id.tv_single_up_new ? 1000 : 510);
        v.performClick();
        mDevice.settle();
    }

    @Test
    public void drillsTheCurrentSentence() throws Exception {
        Store store = Backend.server().getStore();
        // Line "1" of 50101 is already marked understood on the server before the screen opens.
        store.understood.put(mUser.uid + "/50101", new ArrayList<>(Collections.singletonList("1")));
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity screen = open("50101", "501", "2024年12月四级听力 第一套");
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:04"));
        screen.findViewById(R.id.iv_seekbar_control).performClick();
        play(2000);

        // the drill opens at the sentence playing, which pauses
        screen.findViewById(R.id.iv_do_listen_all_and_sentence).performClick();
        mDevice.settle();
        PopupWindow drill = shadowOf(mApp).getLatestPopupWindow();
        View d = drill.getContentView();
        assertTrue(drill.isShowing());
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        // The drill opens at the second of three sentences, the one playing two seconds in.
        assertEquals("2", ((TextView) d.findViewById(R.id.tv_do_single_num)).getText().toString());
        assertEquals("/3", ((TextView) d.findViewById(R.id.tv_do_single_all)).getText().toString());
        TextView sentence = d.findViewById(R.id.tv_listen_single_show_lrc);
        assertEquals("Where is the library?", sentence.getText().toString());
        assertFalse(d.findViewById(R.id.btn_single_sentence_get).isSelected());

        // play it twice: the sentence's slice of the audio, then the play button again
        tapInDrill(d.findViewById(R.id.iv_listen_repeat_new));
        // One tap on repeat raises the count to 2.
        assertEquals("2", ((TextView) d.findViewById(R.id.tv_single_circle_txt)).getText().toString());
        tapInDrill(d.findViewById(R.id.iv_single_play));
        assertTrue(MusicServiceLocal.isPlay);
        assertEquals(View.GONE, d.findViewById(R.id.ll_single_play_holder).getVisibility());
        // After 1.5 s, one play of the 1.5 s sentence is done and the second is running, so the
        // play holder stays hidden.
        play(1500);
        assertEquals(View.GONE, d.findViewById(R.id.ll_single_play_holder).getVisibility());
        play(1500);
        // After 3 s both plays are done, the local player has stopped and the play holder is back.
        assertFalse(MusicServiceLocal.isPlay);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_single_play_holder).getVisibility());

        // understood, and into the library
        tapInDrill(d.findViewById(R.id.btn_single_sentence_get));
        assertTrue(d.findViewById(R.id.btn_single_sentence_get).isSelected());
        tapInDrill(d.findViewById(R.id.tv_single_sentence_add));
        mDevice.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = store.sentenceLib.get(mUser.uid).get(0);
        assertEquals("Where is the library?", saved.get("QContent").getAsString());
        // The saved entry holds the sentence number 2 and the second line's slice, from 1.5 s to
        // 3.0 s.
        assertEquals(2, saved.get("Num").getAsInt());
        assertEquals(1.5, saved.get("StartTime").getAsDouble(), 0);
        assertEquals(3.0, saved.get("EndTime").getAsDouble(), 0);

        // next, past the last back to the first (understood before); no sentence before the first; Chinese text
        tapInDrill(d.findViewById(R.id.tv_single_next_new));
        assertEquals("It is next to the bank.", sentence.getText().toString());
        // Next from the third sentence wraps to the first, which shows as understood because of
        // the entry set at the start.
        tapInDrill(d.findViewById(R.id.tv_single_next_new));
        assertEquals("1", ((TextView) d.findViewById(R.id.tv_do_single_num)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_single_sentence_get).isSelected());
        tapInDrill(d.findViewById(R.id.tv_single_up_new));
        assertEquals("当前已经是第一句", ShadowToast.getTextOfLatestToast());
        tapInDrill(d.findViewById(R.id.iv_listen_en_to_ch_new));
        assertEquals("中Good morning.", sentence.getText().toString());

        // the library opens over the drill, without the links to the papers
        tapInDrill(d.findViewById(R.id.tv_single_sentence_lib));
        Intent lib = shadowOf(screen).getNextStartedActivity();
        assertEquals(SentenceLibActivity.class.getName(), lib.getComponent().getClassName());
        // The default is true, so a missing extra fails the check as well.
        assertFalse(lib.getBooleanExtra(SentenceLibActivity.IS_SHOW_GO_DETAIL, true));

        // closing the drill keeps what was understood
        tapInDrill(d.findViewById(R.id.iv_do_listen_all_and_sentence));
        assertFalse(drill.isShowing());
        // Closing the drill saves the understood lines, so the server's list grows from "1" to "1"
        // and "2".
        mDevice.waitFor(() -> store.understood.get(mUser.uid + "/50101").equals(Arrays.asList("1", "2")));
    }

    @Test
    public void drillAddsASentenceOfAListenTabLessonToTheLibrary() throws Exception {
        // A paper under album id "0".
        downloadedPaper("5103", "剑5 Test2 Section4 海洋生物讲座", "0", "Today we will look at life in the deep ocean.", "Many animals produce their own light.");
        Activity screen = open("5103", "0", "剑5 Test2 Section4 海洋生物讲座");
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:03"));
        screen.findViewById(R.id.iv_do_listen_all_and_sentence).performClick();
        mDevice.settle();
        View d = shadowOf(mApp).getLatestPopupWindow().getContentView();
        tapInDrill(d.findViewById(R.id.tv_single_sentence_add));
        mDevice.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        tapInDrill(d.findViewById(R.id.tv_single_sentence_lib));
        // The library is built from the intent the drill started.
        Activity library = Robolectric.buildActivity(SentenceLibActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = library.findViewById(R.id.bottom_load_more);
        // One entry is expected once the footer is left out of the count.
        mDevice.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("Today we will look at life in the deep ocean.",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sentence_lib_content)).getText().toString());
    }

    /** Puts a sentence of a paper into the user's library, as the drill's "+" sends it. */
    private void addToLibrary(String pid, int num, String text, double start, double end) throws Exception {
        // The form fields the drill's add request carries: the slice, the text, the sentence
        // number, the user and the paper.
        FormBody body = new FormBody.Builder().add("startTime", "" + start).add("endTime", "" + end).add("qContent", text)
                .add("num", "" + num).add("uid", mUser.uid).add("pid", pid).build();
        Request request = new Request.Builder().url("http://ltapi.service.example/LeListeningApi/appios/listening/addExamExplosive")
                .post(body).build();
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply must report status 1.
            assertTrue(response.body().string().contains("\"status\":1"));
        }
    }

    @Test
    public void libraryReplaysSentencesAndDropsTheUnderstoodOnes() throws Exception {
        Store store = Backend.server().getStore();
        String base = downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        // Only 50101 is downloaded in this test, so the 50102 sentence belongs to a paper that is
        // not on the device.
        addToLibrary("50102", 1, "Good evening.", 0, 1.5);
        addToLibrary("50101", 2, "Where is the library?", 1.5, 3.0);
        addToLibrary("50101", 3, "It is next to the bank.", 3.0, 4.5);
        Activity library = Robolectric.buildActivity(SentenceLibActivity.class).setup().get();
        mDevice.settle();
        ListView list = library.findViewById(R.id.bottom_load_more);
        mDevice.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sentence_lib_content);
        // The last sentence added is listed first, so the list reads: the bank line, the library
        // line, then the 50102 line.
        assertEquals("It is next to the bank.", first.getText().toString());

        // nothing chosen yet
        library.findViewById(R.id.tv_lib_cycle).performClick();
        assertEquals("请选择一句，漫听吧", ShadowToast.getTextOfLatestToast());

        // a sentence of a downloaded paper plays its slice of the audio, under the paper's name
        list.performItemClick(null, 1, 1);
        mDevice.settle();
        // The service's player field is read by reflection to check what it plays.
        MediaPlayer player = ReflectionHelpers.getField(mDevice.service(MusicServiceLib.class), "player");
        assertTrue(player.isPlaying());
        // The data source's path is read by reflection and compared with the WAV of the downloaded
        // paper.
        assertEquals(base + "/audio.wav", ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        assertEquals("2024年12月四级听力 第一套", text(library, R.id.tv_lib_title));
        assertEquals("2024年12月四级听力真题", text(library, R.id.tv_lib_desp));
        Thread.sleep(300);
        // 1.6 s of clock between two real sleeps outlasts the 1.5 s slice, so the player has
        // stopped by the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Thread.sleep(300);
        assertFalse(player.isPlaying());
        // Cycle replays the chosen sentence.
        library.findViewById(R.id.tv_lib_cycle).performClick();
        mDevice.settle();
        assertTrue(player.isPlaying());

        // understood: it leaves the library, and counts as understood in the drill
        library.findViewById(R.id.tv_lib_understand).performClick();
        mDevice.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals(2, store.sentenceLib.get(mUser.uid).size());
        // Understanding the library line leaves "2" as the paper's only understood line.
        assertEquals(Collections.singletonList("2"), store.understood.get(mUser.uid + "/50101"));

        // a sentence of a paper not downloaded asks to download it first
        list.performItemClick(null, 1, 1);
        // The message of the download question is read from btn_phone in the latest dialog.
        assertEquals("当前精听文件不存在,需要下载后才能播放,\n您确定要下载这个精听文件吗?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone)).getText().toString());
    }

    @Test
    public void otherListeningScreensAndDialogs() throws Exception {
        // the single-line lyric list, on the intensive-listening screen: a tap plays from that line
        downloadedPaper("50101", "2024年12月四级听力 第一套", "501", "Good morning.", "Where is the library?", "It is next to the bank.");
        DoListenActivity screen = (DoListenActivity) open("50101", "501", "2024年12月四级听力 第一套");
        mDevice.waitFor(() -> text(screen, R.id.tv_duration_time).equals("/00:04"));
        ListViewFragment single = new ListViewFragment();
        // The fragment is given the English lyric path from the screen's map of loaded lyric
        // files.
        single.setmLrcPath(screen.getmLrcListMap().keySet().stream().filter(k -> k.endsWith("en.lrc")).findFirst().get());
        // commitNow adds the fragment at once, so its view exists on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, single).commitNow();
        ListView lines = single.getView().findViewById(R.id.lv_lrc);
        // The single-line list has no header or footer, so its three rows are the three lines and
        // position 1 is the second line.
        assertEquals(3, lines.getAdapter().getCount());
        lines.performItemClick(null, 1, 1);
        play(0);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertEquals("第2句", text(screen, R.id.tv_word_one));

        // the sentence screen's shell with its title; the two older label screens as Android starts them
        DoListenSentenceActivity.acitonStartDoListenSentenceActivity(screen, "2024年12月四级听力 第一套");
        // The sentence screen is built from the intent the screen started, and its title must
        // carry the name passed in.
        Activity sentence = Robolectric.buildActivity(DoListenSentenceActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("2024年12月四级听力 第一套", text(sentence, R.id.custom_tv_title));
        // Each older label screen is built with no intent extras, as Android would start it.
        for (Class<? extends Activity> older : Arrays.asList(ListenDetailActivity.class, ListenDetailNewActivity.class)) {
            Activity label = Robolectric.buildActivity(older).setup().get();
            mDevice.settle();
            assertFalse(label.isFinishing());
            // Each older label screen's tab holder has no children.
            assertEquals(0, ((ViewGroup) label.findViewById(R.id.rg_listen_tab_holder)).getChildCount());
        }

        // the dialogs: a description; guide masks that close on a tap, one on a second tap within two seconds
        ListenInfoDialog info = new ListenInfoDialog(screen);
        info.setRuleInfo("历年四级听力真题", "四级真题");
        info.show();
        assertEquals("四级真题", ((TextView) info.findViewById(R.id.tv_rule_title)).getText().toString());
        assertEquals("历年四级听力真题", ((TextView) info.findViewById(R.id.tv_rule_content)).getText().toString());
        // The guide mask closes on a single tap.
        ListenMainDialog mask = new ListenMainDialog(screen);
        mask.show();
        mask.findViewById(R.id.rl_listen_mask).performClick();
        assertFalse(mask.isShowing());
        FollowReadAlertDialog follow = new FollowReadAlertDialog(screen, "中Good morning.", "Good morning.");
        follow.show();
        assertEquals("中Good morning.", ((TextView) follow.findViewById(R.id.tv_follow_read_txt_ch)).getText().toString());
        assertEquals("Good morning.", ((TextView) follow.findViewById(R.id.tv_follow_read_txt_en)).getText().toString());
        // The follow-read mask also closes on a single tap.
        follow.findViewById(R.id.rl_follow_read_mask).performClick();
        assertFalse(follow.isShowing());
        CustomListenAlertDialog tip = new CustomListenAlertDialog(screen);
        tip.show();
        tip.findViewById(R.id.rl_listen_alert_tip).performClick();
        // The first tap leaves this tip open; the second, right after it, closes it.
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.rl_listen_alert_tip).performClick();
        assertFalse(tip.isShowing());
    }
}
