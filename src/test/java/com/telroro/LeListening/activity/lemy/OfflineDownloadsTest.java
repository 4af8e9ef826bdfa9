/*
 * Exercises the offline-downloads screens on the app's local database. download drives the year
 * screen and an album screen to store papers. The tests then open DownloadAlbumFileActivity and
 * DownloadAlbumFileListActivity and compare row texts, started intents and table counts. setUp
 * picks a current exam type, reports an active Wi-Fi connection and empties the practice and album
 * tables. count reads one number from a raw query, and column reads one text view from each
 * laid-out list row. The cases are downloads from an album, a download from the home feed,
 * deleting one paper or every album, and an album whose download-more link is hidden.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.dialog.CustomBottomCollectCancleDialog;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lelisten.AlbumListenActivity;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.lemain.LeSubjectChoseActivity;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Offline downloads: the downloaded albums, their papers, opening and deleting them (local database). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OfflineDownloadsTest {

    @Before
    public void setUp() throws Exception {
        Store.User user = Backend.signedInUser();
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("六级", "1002");
        // A connected Wi-Fi network is made the active one, so code that asks ConnectivityManager
        // sees the device online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a fresh install: nothing downloaded yet (the app's database outlives each test in this process)
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        CustomDatabaseManager.getInstance().delete("album", null, null);
    }

    private static long count(String sql, String... args) {
        // Callers pass count(*) queries, which always return one row, so moveToFirst is not
        // checked; the cursor is closed even if reading throws.
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery(sql, args);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /** Past papers of the year → the album in that row → its first n papers, downloaded. */
    private static void download(String year, int albumRow, int papers) throws Exception {
        // The year and title extras pick which year's albums LeSubjectChoseActivity lists.
        Intent byYear = new Intent(RuntimeEnvironment.getApplication(), LeSubjectChoseActivity.class)
                .putExtra("year", year).putExtra("title", "六级听力真题");
        Activity chose = Robolectric.buildActivity(LeSubjectChoseActivity.class, byYear).setup().get();
        RecyclerView albums = chose.findViewById(R.id.recycle_year_sub);
        // Rows exist as children only after the album list has loaded and been laid out, so
        // albumRow must be below the number of rows shown.
        waitWhileTimePasses(() -> albums.getChildCount() > albumRow);
        albums.getChildAt(albumRow).performClick();
        // The album screen is built from the intent the click started, which carries the chosen
        // album.
        Activity album = Robolectric.buildActivity(AlbumListenActivity.class, shadowOf(chose).getNextStartedActivity()).setup().get();
        ListView list = album.findViewById(R.id.bottom_load_more);
        waitWhileTimePasses(() -> list.getCount() > 2);
        // Child 0 is skipped, so the i-th paper is child i; papers must not exceed the number of
        // rows laid out.
        for (int i = 1; i <= papers; i++) list.getChildAt(i).findViewById(R.id.iv_head_download).performClick();
        // count(*) here covers the whole table, so on a later call it may already be met by
        // earlier downloads; the wait is really held by the last clicked row's progress view
        // turning GONE.
        waitWhileTimePasses(() -> count("select count(*) from practice") >= papers && list.getChildAt(papers).findViewById(R.id.tv_head_progress).getVisibility() == View.GONE);
    }

    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // populateItems lays the adapter's rows out as children; only laid-out children are read,
        // and rows without the given view are skipped, so the list holds item texts only.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    @Test
    public void downloadedAlbumsListOpenAndDelete() throws Exception {
        // Three papers of the first 2024 album are stored under album id 511; one 2023 paper then
        // brings the table to 4 rows.
        download("2024", 0, 3);
        waitWhileTimePasses(() -> count("select count(*) from practice where album_id = ?", "511") == 3);
        download("2023", 0, 1);
        waitWhileTimePasses(() -> count("select count(*) from practice") == 4);

        // my page → 离线下载
        Activity my = Robolectric.buildActivity(LeMyActivity.class).setup().get();
        my.findViewById(R.id.online_download).performClick();
        ActivityController<DownloadAlbumFileActivity> albumsScreen =
                Robolectric.buildActivity(DownloadAlbumFileActivity.class, shadowOf(my).getNextStartedActivity()).setup();
        Activity albums = albumsScreen.get();
        ListView albumList = albums.findViewById(R.id.bottom_load_more);
        // The 2023 album comes first; its count of 1 and the 2024 album's 3 match the downloads
        // above.
        assertEquals(Arrays.asList("2023年12月六级听力真题", "2024年6月六级听力真题"), column(albumList, R.id.collect_name));
        assertEquals(Arrays.asList("已下载1篇", "已下载3篇"), column(albumList, R.id.collect_sub));

        // an album opens its papers; a paper opens for listening
        albumList.performItemClick(albumList.getChildAt(1), 1, 1);
        Intent files = shadowOf(albums).getNextStartedActivity();
        assertEquals("511", files.getStringExtra("ai"));
        Activity papers = Robolectric.buildActivity(DownloadAlbumFileListActivity.class, files).setup().get();
        ListView paperList = papers.findViewById(R.id.bottom_load_more);
        // The three downloaded papers are listed in reverse set order.
        assertEquals(Arrays.asList("2024年6月六级听力 第三套", "2024年6月六级听力 第二套", "2024年6月六级听力 第一套"),
                column(paperList, R.id.collect_name));
        // Position 2 is the first set, which opens with paper id 51101.
        paperList.performItemClick(paperList.getChildAt(2), 2, 2);
        Intent open = shadowOf(papers).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("51101", open.getStringExtra(DoListenActivity.LISTEN_PID));
        assertTrue(open.getBooleanExtra(DoListenActivity.LISTEN_IS_FROM_WINDOW, false));

        // long press → 删除 removes the paper's row
        AdapterView.OnItemLongClickListener longPress = paperList.getOnItemLongClickListener();
        // The listener is called directly on row 0, the third set (id 51103); item 0 of the menu
        // it shows deletes that paper from both the list and the practice table.
        longPress.onItemLongClick(paperList, paperList.getChildAt(0), 0, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        assertEquals(Arrays.asList("2024年6月六级听力 第二套", "2024年6月六级听力 第一套"), column(paperList, R.id.collect_name));
        assertEquals(0, count("select count(*) from practice where pid = ?", "51103"));
        // more of this album can be downloaded from here
        assertEquals(View.VISIBLE, papers.findViewById(R.id.ll_download_more).getVisibility());
        papers.findViewById(R.id.ll_download_more).performClick();
        Intent more = shadowOf(papers).getNextStartedActivity();
        assertEquals(AlbumListenActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("511", more.getStringExtra(AlbumListenActivity.SUB_ID));

        // back on the album list: the count follows; edit → select all → 删除 → confirm empties it
        albumsScreen.pause().resume();
        assertEquals(Arrays.asList("已下载1篇", "已下载2篇"), column(albumList, R.id.collect_sub));
        // The right-hand header button enters edit mode, which select-all and delete-all need.
        albums.findViewById(R.id.custom_iv_right_holder).performClick();
        albums.findViewById(R.id.collectall_check).performClick();
        albums.findViewById(R.id.delete_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomBottomCollectCancleDialog && confirm.isShowing());
        // Confirming empties everything: no practice rows and no album row with use_flag '1'
        // remain, and the empty placeholder shows.
        confirm.findViewById(R.id.btn_dellete_all).performClick();
        assertEquals(0, column(albumList, R.id.collect_name).size());
        assertEquals(View.VISIBLE, albums.findViewById(R.id.iv_null).getVisibility());
        assertEquals(0, count("select count(*) from practice"));
        assertEquals(0, count("select count(*) from album where use_flag = '1'"));
    }

    @Test
    public void paperDownloadedFromTheFeedIsListedWithItsAlbum() throws Exception {
        // Nothing is downloaded through download() here: clicking a feed item stores the paper,
        // and its album then appears in the download list.
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ListView feed = home.findViewById(R.id.bottom_load_more);
        // The count is two more than the 20 feed items, and the first item sits at position 1.
        waitWhileTimePasses(() -> feed.getCount() == 20 + 2);
        feed.performItemClick(feed.getChildAt(1), 1, feed.getItemIdAtPosition(1)); // 2021年6月六级听力 第一套
        // the cover is fetched last, once the paper is stored
        File cover = new File(CacheManager.getInstance().getFileCachePath(), "q51701/ListenItemCover.png");
        // File.length is 0 while the cover is missing, so this waits for the whole paper download
        // to finish.
        waitWhileTimePasses(() -> cover.length() > 0);

        Activity albums = Robolectric.buildActivity(DownloadAlbumFileActivity.class).setup().get();
        ListView albumList = albums.findViewById(R.id.bottom_load_more);
        assertEquals(Arrays.asList("2021年6月六级听力真题"), column(albumList, R.id.collect_name));
        assertEquals(Arrays.asList("已下载1篇"), column(albumList, R.id.collect_sub));
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);
        Activity papers = Robolectric.buildActivity(DownloadAlbumFileListActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        ListView paperList = papers.findViewById(R.id.bottom_load_more);
        assertEquals(Arrays.asList("2021年6月六级听力 第一套"), column(paperList, R.id.collect_name));
        paperList.performItemClick(paperList.getChildAt(0), 0, 0);
        // The paper opens with id 51701, the same number as the cover's folder q51701.
        assertEquals("51701", shadowOf(papers).getNextStartedActivity().getStringExtra(DoListenActivity.LISTEN_PID));
    }

    @Test
    public void newsAlbumOffersNoDownloadMore() throws Exception {
        // With the news type code the feed lists four items, and the clicked one is stored under
        // album 590.
        IELTSPreferences.getInstance().setCurrentTypeNameAndCode("英语新闻", "1007");
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ListView feed = home.findViewById(R.id.bottom_load_more);
        waitWhileTimePasses(() -> feed.getCount() == 4 + 2);
        feed.performItemClick(feed.getChildAt(1), 1, feed.getItemIdAtPosition(1));
        waitWhileTimePasses(() -> count("select count(*) from album where album_id = ? and use_flag = '1'", "590") == 1);

        Activity albums = Robolectric.buildActivity(DownloadAlbumFileActivity.class).setup().get();
        ListView albumList = albums.findViewById(R.id.bottom_load_more);
        assertEquals(Arrays.asList("每日英语新闻"), column(albumList, R.id.collect_name));
        albumList.performItemClick(albumList.getChildAt(0), 0, 0);
        Activity papers = Robolectric.buildActivity(DownloadAlbumFileListActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("New Metro Line Opens in the City"), column(papers.findViewById(R.id.bottom_load_more), R.id.collect_name));
        // Unlike the 511 album in the first test, this album hides the download-more link.
        assertEquals(View.GONE, papers.findViewById(R.id.ll_download_more).getVisibility());
    }
}
