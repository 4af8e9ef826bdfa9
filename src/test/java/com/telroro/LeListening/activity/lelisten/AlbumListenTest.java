/*
 * Covers the album screen and the home screen's play list sheet, working against the backend and
 * the app's local database. An album's papers load into a list with extra rows, and either one
 * paper or all remaining papers are downloaded. A downloaded paper then opens in DoListenActivity,
 * and the sheet plays a tapped paper through MusicServiceSpeed. Downloads are confirmed by
 * counting practice rows for the album, and waits go through Backend.waitWhileTimePasses with
 * conditions on both the database and the views.
 */
package com.telroro.LeListening.activity.lelisten;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.window.ListenPlayListManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** An album: its papers, downloading one or all of them, opening one; the play list sheet of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumListenTest {

    @Before
    public void setUp() throws Exception {
        Store.User user = Backend.signedInUser();
        // Reports a connected Wi-Fi network as active, so code that checks connectivity before
        // downloading finds one.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Activity album(String id, String name) {
        // The album id and name travel as extras, and setup() runs the screen through resume
        // before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListenActivity.class)
                .putExtra(AlbumListenActivity.SUB_ID, id).putExtra(AlbumListenActivity.SUB_NAME, name);
        return Robolectric.buildActivity(AlbumListenActivity.class, intent).setup().get();
    }

    /** Papers of the album downloaded: its practice rows. */
    private static long downloaded(String albumId) {
        // The album id is bound as a query argument; count(*) always yields exactly one row, so
        // moveToFirst below has one to reach.
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select count(*) from practice where album_id = ?", new String[]{albumId});
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            // Closing in finally frees the cursor even if reading it throws.
            c.close();
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void papersDownloadOneByOneOrAllAndOpen() throws Exception {
        Activity album = album("511", "2024年6月六级听力真题");
        ListView list = album.findViewById(R.id.bottom_load_more);
        // Three papers plus two other rows; the papers start at child 1, so child 2 is the second
        // paper.
        waitWhileTimePasses(() -> list.getCount() == 3 + 2);
        assertEquals("2024年6月大学英语六级考试听力真题三套。", text(album.getWindow().getDecorView(), R.id.tv_album_desc));
        View second = list.getChildAt(2);
        assertEquals("2024年6月六级听力 第二套", text(second, R.id.tv_subject_name));
        assertEquals("4420", text(second, R.id.tv_subject_time));
        TextView all = album.findViewById(R.id.tv_album_download);
        assertEquals("全部下载", all.getText().toString());

        // the download icon of one row downloads that paper
        second.findViewById(R.id.iv_head_download).performClick();
        // Right after the tap the row shows a waiting state before any progress.
        assertEquals("等待", text(second, R.id.tv_head_progress));
        // Both parts must hold: the row count alone could be reached before the row's progress
        // view has been hidden.
        waitWhileTimePasses(() -> downloaded("511") == 1 && second.findViewById(R.id.tv_head_progress).getVisibility() == View.GONE);
        // Two papers are still not downloaded, so the download-all label stays.
        assertEquals("全部下载", all.getText().toString());

        // "全部下载" fetches the rest; then there is nothing left to download
        all.performClick();
        waitWhileTimePasses(() -> downloaded("511") == 3 && "已全部下载".equals(all.getText().toString()));
        // With nothing left to fetch, the button also stops taking clicks.
        assertFalse(all.isClickable());

        // a downloaded paper opens for listening
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("51101", open.getStringExtra(DoListenActivity.LISTEN_PID));
        assertEquals("511", open.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID));
    }

    @Test
    public void theDoneMarkOfADownloadedPaperKeepsIt() throws Exception {
        // Empties practice so album 521 starts with nothing downloaded.
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        Activity album = album("521", "2024年专四听力真题");
        ListView list = album.findViewById(R.id.bottom_load_more);
        // Two papers plus the same two extra rows as above.
        waitWhileTimePasses(() -> list.getCount() == 2 + 2);
        View first = list.getChildAt(1);
        first.findViewById(R.id.iv_head_download).performClick();
        waitWhileTimePasses(() -> downloaded("521") == 1 && first.findViewById(R.id.tv_head_progress).getVisibility() == View.GONE);

        // A second tap on a downloaded paper's icon must leave it downloaded: the icon stays and
        // no progress text appears.
        first.findViewById(R.id.iv_head_download).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_head_download).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_head_progress).getVisibility());
    }

    @Test
    public void playListSheetPlaysTheTappedPaper() throws Exception {
        // a fresh install: nothing downloaded yet (the database outlives each test in this process)
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        Activity album = album("521", "2024年专四听力真题");
        ListView list = album.findViewById(R.id.bottom_load_more);
        waitWhileTimePasses(() -> list.getCount() == 2 + 2);
        album.findViewById(R.id.tv_album_download).performClick();
        waitWhileTimePasses(() -> downloaded("521") == 2);

        // Sets the current subject before building the home screen, so the sheet lists this
        // album's papers.
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("专四", "1003");
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        home.findViewById(R.id.ib_listen_up_info).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AlbumListenDialog && sheet.isShowing());
        ListView papers = sheet.findViewById(R.id.lv_dialog_album_list);
        // populateItems lays out the dialog's list, so that getChildAt returns real rows.
        shadowOf(papers).populateItems();
        assertEquals(2, papers.getCount());
        // newest download first
        assertEquals("2024年专四听力 新闻", text(papers.getChildAt(0), R.id.tv_practice_name));
        assertEquals("2024年专四听力 对话", text(papers.getChildAt(1), R.id.tv_practice_name));

        // Taps the second row, the paper downloaded first.
        papers.performItemClick(papers.getChildAt(1), 1, 0);
        Intent play = shadowOf(home).getNextStartedService();
        while (shadowOf(home).peekNextStartedService() != null) play = shadowOf(home).getNextStartedService();
        assertEquals(MusicServiceSpeed.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("music_is_play", false));
        // The music extra holds a file path; the file must exist and have content.
        File audio = new File(play.getStringExtra("music"));
        assertEquals("audio.wav", audio.getName());
        assertTrue(audio.length() > 0);
        assertEquals("52101", ListenPlayListManager.getInstance().getCurrListenCommon().getmPid());
        // Lays the rows out again so they show the new current paper, whose row carries the
        // visible wave mark.
        shadowOf(papers).populateItems();
        assertEquals(View.VISIBLE, papers.getChildAt(1).findViewById(R.id.iv_wave).getVisibility());
    }
}
