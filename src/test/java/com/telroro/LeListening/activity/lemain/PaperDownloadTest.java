/*
 * Drives the home feed under Robolectric against the test backend to check offline paper downloads
 * from end to end: a tapped row queues a download, the paper is unzipped into the file cache and
 * recorded in the practice table, and a second tap opens the listening screen. The helpers set the
 * active network type, build the home screen once the feed's first page has loaded, tap list
 * positions, and read practice and album rows straight from the app database. The tests therefore
 * check the database and the files on disk rather than in-memory state. The other tests cover a
 * failed download, the mobile-data prompt controlled by the static ListenFileDownloadManager.notip
 * flag, and a news paper filed under its album.
 */
package com.telroro.LeListening.activity.lemain;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloading a paper for offline use (ListenFileDownloadManager), from the rows of the discover feed: the zip,
 * its unzipped folder, the practice row, the cover; a download that fails; the mobile-data question; news papers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaperDownloadTest {

    /**
     * Sets the network that ConnectivityManager reports as active to a connected one of the given
     * type. It must run before the feed is built and a row is tapped, since the mobile-data prompt
     * only appears with TYPE_MOBILE.
     */
    private static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** The home screen of a new signed-in user, once the feed's first page is in. */
    private static Activity feed(String subjectName, String subjectCode, int papers) throws Exception {
        // Called for its effect of signing in a new user; the returned user is never read.
        Store.User user = Backend.signedInUser();
        // The subject code chooses which feed the backend returns, e.g. "1001" gives the 8 papers
        // the first test waits for.
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode(subjectName, subjectCode);
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.bottom_load_more);
        // The list holds two items besides the papers (the header at position 0 among them), so
        // papers + 2 means the whole first page is in; with 8 papers the wait ends at a count of
        // 10.
        waitWhileTimePasses(() -> list.getCount() == papers + 2);
        return home;
    }

    /** Taps the paper at list position n (the header is at 0). */
    private static View tap(ListView list, int n) {
        // ListView children are only the rows on screen, indexed from the first visible position,
        // so list position n is child n minus getFirstVisiblePosition(); unscrolled, position 1 is
        // child 1.
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(row, n, list.getItemIdAtPosition(n));
        return row;
    }

    /** The practice row of a paper: column → value, or null. */
    private static String[] practice(String pid, String... columns) {
        // The column names are joined straight into the SQL, so they must be real practice
        // columns; only pid is bound as a parameter.
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery(
                "select " + String.join(", ", columns) + " from practice where pid = ?", new String[]{pid});
        try {
            // No row yields null, which the tests read as "not downloaded".
            if (!c.moveToNext()) return null;
            String[] values = new String[columns.length];
            // Values come back in the order the columns were asked for, e.g. practice("50301",
            // "title", "album_id") gives {title, album_id}.
            for (int i = 0; i < values.length; i++) values[i] = c.getString(i);
            return values;
        } finally {
            c.close();
        }
    }

    /**
     * Returns the album's use_flag, or null when the album table has no such row; the news test
     * waits for it to become "1".
     */
    private static String useFlag(String albumId) {
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select use_flag from album where album_id = ?", new String[]{albumId});
        try {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static int icon(View row) {
        ImageView icon = row.findViewById(R.id.iv_practice_progress);
        // Gives 0 while the progress icon is hidden, otherwise the drawable resource it was
        // created from, so rows compare against ic_download_done or ic_download_arrow.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void tappedPaperIsDownloadedUnzippedStoredAndOpens() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Activity home = feed("四级", "1001", 8);
        ListView list = home.findViewById(R.id.bottom_load_more);
        View row = tap(list, 1); // the most listened: 2023年12月四级听力 第一套
        // Right after the tap the row shows "等待", so the download is queued rather than finished
        // inside the click.
        assertEquals("等待", ((TextView) row.findViewById(R.id.tv_practice_progress)).getText().toString());
        // Waits both for the practice row and for the row's icon to turn to done, re-reading child
        // 1 because the list may rebind its rows.
        waitWhileTimePasses(() -> practice("50301", "pid") != null && icon(list.getChildAt(1)) == R.drawable.ic_download_done);

        String cache = CacheManager.getInstance().getFileCachePath();
        String[] stored = practice("50301", "title", "sub_title", "source", "base_path", "down_url", "subject_id",
                "subject_name", "album_id", "album_name");
        // Expected values in the order of the columns above: base_path is the cache folder named
        // "q" plus the pid, and source holds the paper's cover URL.
        assertEquals(Arrays.asList("2023年12月四级听力 第一套", "四级真题 2023.12",
                "http://img.service.example/albums/papers/50301.png", cache + "/q50301",
                "http://res.service.example/albums/zip/q50301.zip", "1001", "四级真题 2023.12", "503", "2023年12月四级听力真题"),
                Arrays.asList(stored));
        // the folder holds what config.json names; the zip is gone once unzipped; the cover comes next
        File dir = new File(cache, "q50301");
        // The cover is written after unzipping, so the folder is listed only once
        // ListenItemCover.png has content.
        waitWhileTimePasses(() -> new File(dir, "ListenItemCover.png").length() > 0);
        assertEquals(new HashSet<>(Arrays.asList("config.json", "audio.wav", "en.lrc", "ch.lrc", "question.html",
                "analysis.html", "figure.png", "ListenItemCover.png")), new HashSet<>(Arrays.asList(dir.list())));
        assertFalse(new File(cache, "q50301.zip").exists());
        // A WAV file starts with the bytes "RIFF", so this shows real audio data was extracted.
        assertEquals("RIFF", new String(Files.readAllBytes(new File(dir, "audio.wav").toPath()), 0, 4, "US-ASCII"));

        // downloaded, the row opens the paper for listening, which reads its files
        tap(list, 1);
        // On a downloaded row the tap starts DoListenActivity with the paper and album ids instead
        // of downloading again.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("50301", open.getStringExtra(DoListenActivity.LISTEN_PID));
        assertEquals("503", open.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID));
        Activity listen = Robolectric.buildActivity(DoListenActivity.class, open).setup().get();
        // Runs the main-looper work the listen screen posted before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listen.isFinishing());
        assertEquals(View.VISIBLE, listen.findViewById(R.id.iv_do_listen_question).getVisibility());
        ListView lyrics = listen.findViewById(R.id.lv_lrc);
        // Four lyric rows once the header and footer views are left out.
        assertEquals(4, lyrics.getCount() - lyrics.getHeaderViewsCount() - lyrics.getFooterViewsCount());
    }

    @Test
    public void failedDownloadTellsTheUserAndStoresNothing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ListView list = feed("专四", "1003", 4).findViewById(R.id.bottom_load_more);
        // the storage the paper would be saved to can't be written
        File files = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "file");
        // Putting a plain file where the "file" directory would go makes the download's
        // destination unusable; createNewFile must return true for the setup to hold.
        files.delete();
        assertTrue(files.createNewFile());
        ShadowToast.reset();
        tap(list, 1);
        waitWhileTimePasses(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves no practice row, and the row's icon returns to the download arrow.
        assertNull(practice("52201", "pid"));
        assertEquals(R.drawable.ic_download_arrow, icon(list.getChildAt(1)));
    }

    @Test
    public void onMobileDataTheDownloadWaitsForConsentOncePerRun() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // notip is static and outlives each test in this process, so it is reset here to make the
        // prompt appear.
        ListenFileDownloadManager.notip = false; // a new run of the app has not asked yet
        ListView list = feed("专八", "1004", 4).findViewById(R.id.bottom_load_more);
        tap(list, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("流量提醒", shadowOf(ask).getTitle().toString());
        // Declining the prompt.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // There is no condition that proves a download did not start, so the looper is run for
        // about half a second before checking that nothing was stored.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(practice("53201", "pid"));

        tap(list, 1);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Declining does not stop the next tap from asking: a new dialog is shown.
        assertTrue(again != ask && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitWhileTimePasses(() -> practice("53201", "pid") != null);
        // asked once: the next paper downloads straight away
        tap(list, 2);
        // The latest dialog is unchanged, so the second paper was not asked about after one
        // consent.
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
        waitWhileTimePasses(() -> practice("53202", "pid") != null);
    }

    @Test
    public void newsPaperIsFiledUnderNewsListening() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ListView list = feed("英语新闻", "1007", 4).findViewById(R.id.bottom_load_more);
        tap(list, 1); // the big card: the newest news
        waitWhileTimePasses(() -> practice("59004", "pid") != null);
        // The news paper's practice row carries "新闻听力" as its album name.
        assertEquals("新闻听力", practice("59004", "album_name")[0]);
        // the news album now has a download, so it is listed among the offline downloads
        waitWhileTimePasses(() -> "1".equals(useFlag("590")));
    }
}
