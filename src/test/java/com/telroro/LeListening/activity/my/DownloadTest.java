/*
 * Runs DownloadActivity over rows written straight into the local practice table, on its listening
 * tab and its exam tab. setUp empties the table; downloaded inserts a row the way the download
 * manager records one; rows idles the main looper before reading visible row texts; pidsLeft reads
 * back what the table still holds. Each tab is checked after opening a paper, deleting one and
 * clearing all, so each change is seen both on screen and in the table. One test pages through a
 * long list and checks that each row is loaded once.
 */
package com.telroro.LeListening.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My downloads (DownloadActivity), read from the local practice table: open, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        Backend.start(0); // the covers come from the image host
        CustomDatabaseManager.getInstance().delete("practice", null, null); // a phone with no downloads but these
    }

    /** The texts of view id in each row the list shows. */
    private static List<String> rows(AbsListView list, int id) {
        // Idling first lets list updates posted after a click or delete reach the screen before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** A paper downloaded earlier, as the download manager records it. */
    private static void downloaded(String pid, String title, String subTitle) {
        // sub_title is the text the rows show under the title; source is the cover address loaded
        // from the image host.
        ContentValues row = new ContentValues();
        row.put("pid", pid);
        row.put("title", title);
        row.put("sub_title", subTitle);
        row.put("source", "http://img.service.example/oldmy/papers/" + pid + ".png");
        CustomDatabaseManager.getInstance().insert("practice", row);
    }

    private static List<String> pidsLeft() {
        List<String> pids = new ArrayList<>();
        // Reads every pid still in the table, so a delete is checked in storage and not only on
        // screen.
        try (Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select pid from practice", null)) {
            while (c.moveToNext()) pids.add(c.getString(0));
        }
        return pids;
    }

    @Test
    public void downloadsOpenDeleteOneAndClearAll() {
        // Three downloads, listed in the order they were inserted.
        downloaded("6101", "剑桥雅思12 Test 1 Section 1", "2017-05-01");
        downloaded("6102", "剑桥雅思12 Test 1 Section 2", "2017-05-02");
        downloaded("6103", "剑桥雅思12 Test 1 Section 3", "2017-05-03");
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AbsListView listen = downloads.getSupportFragmentManager().findFragmentById(R.id.fragment_download_listen)
                .getView().findViewById(R.id.bottom_load_more);
        assertEquals(List.of("剑桥雅思12 Test 1 Section 1", "剑桥雅思12 Test 1 Section 2", "剑桥雅思12 Test 1 Section 3"), rows(listen, R.id.tv_title));
        assertEquals(List.of("2017-05-01", "2017-05-02", "2017-05-03"), rows(listen, R.id.tv_desp));

        // Position 1 is the second download, 6102; its pid and title go to DoListenActivity.
        listen.performItemClick(listen.getChildAt(1), 1, 1);
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("6102", play.getStringExtra(DoListenActivity.LISTEN_PID));
        assertEquals("剑桥雅思12 Test 1 Section 2", play.getStringExtra(DoListenActivity.LISTEN_NAME));

        // Deleting the top row removes 6101 from both the table and the list, with no waiting
        // needed.
        listen.getOnItemLongClickListener().onItemLongClick(listen, listen.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
        assertEquals(List.of("6102", "6103"), pidsLeft());
        assertEquals(List.of("剑桥雅思12 Test 1 Section 2", "剑桥雅思12 Test 1 Section 3"), rows(listen, R.id.tv_title));

        // The listening tab's clear asks for confirmation; confirming empties the table and the
        // list and shows the empty placeholder.
        downloads.findViewById(R.id.custom_iv_right_holder).performClick(); // 清空
        assertEquals("您确定要删除全部的精听下载内容? 是否继续 ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
        assertEquals(List.of(), pidsLeft());
        assertEquals(List.of(), rows(listen, R.id.tv_title));
        assertEquals(View.VISIBLE, downloads.getSupportFragmentManager().findFragmentById(R.id.fragment_download_listen)
                .getView().findViewById(R.id.iv_null).getVisibility());
    }

    @Test
    public void aLongListShowsEachDownloadOnceAfterLoadingMore() {
        // 25 rows, pids 6401 to 6425, all with the same sub_title.
        for (int i = 1; i <= 25; i++) downloaded(String.valueOf(6400 + i), "剑桥雅思14 Paper " + i, "2019-07-01");
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        AbsListView listen = downloads.getSupportFragmentManager().findFragmentById(R.id.fragment_download_listen)
                .getView().findViewById(R.id.bottom_load_more);
        // Ten scrolls of 300 px, with the main looper idled after each, so every page request
        // completes before the next scroll.
        for (int i = 0; i < 10; i++) { // the finger pushes the list up to its end: the next page is asked for
            listen.scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list's adapter is wrapped because it has a header or footer; the wrapped count must
        // be exactly 25, since a page added twice would push it higher.
        assertEquals(25, ((HeaderViewListAdapter) listen.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void examTabShowsEachPaperDeletesOneAndClearsAll() {
        downloaded("6201", "剑桥雅思13 Test 1", "2018-06-01");
        downloaded("6202", "剑桥雅思13 Test 2", "2018-06-02");
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The exam tab reads the same practice table; its rows show sub_title as the difficulty
        // line.
        downloads.findViewById(R.id.tab_download_rb_exam).performClick(); // 模考
        AbsListView exams = downloads.getSupportFragmentManager().findFragmentById(R.id.fragment_download_exam)
                .getView().findViewById(R.id.bottom_load_more);
        assertEquals(List.of("剑桥雅思13 Test 1", "剑桥雅思13 Test 2"), rows(exams, R.id.tv_title));
        assertEquals(List.of("2018-06-01", "2018-06-02"), rows(exams, R.id.tv_difficulty));

        // Deleting the top exam leaves only 6202 in the table and one row on screen.
        exams.getOnItemLongClickListener().onItemLongClick(exams, exams.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
        assertEquals(List.of("6202"), pidsLeft());
        assertEquals(List.of("剑桥雅思13 Test 2"), rows(exams, R.id.tv_title));

        // The exam tab's clear shows its own message; confirming empties the table and the list.
        downloads.findViewById(R.id.custom_iv_right_holder).performClick(); // 清空
        assertEquals("您确定要删除全部的下载模考内容? 是否继续 ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
        assertEquals(List.of(), pidsLeft());
        assertEquals(List.of(), rows(exams, R.id.tv_title));
    }
}
