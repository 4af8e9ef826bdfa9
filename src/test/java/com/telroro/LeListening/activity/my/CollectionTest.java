/*
 * Runs CollectionActivity against the backend's store and checks each of its three tabs, both on
 * screen and in the signed-in user's list of collected ids in the store. Each test signs in a
 * seeded user, builds the activity, then switches tabs and waits for that tab's fragment list to
 * fill. rows reads one text view from each visible row, longPressAndDelete picks the first entry
 * of the long-press menu, and clearAll uses the action bar's clear button and its confirmation.
 * Deletions are checked by the toast text, the rows left and the ids the store still holds.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My collections (CollectionActivity) in three tabs: 练习 (practice), 模考 (mock exams), 学习 (listening); the seeded users have collections (seed-oldmy.json). */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * The backend's store, shared with the screens; tests read a user's collected ids from it and
     * change it to mimic edits made elsewhere.
     */
    private Store mStore;
    /**
     * The signed-in user, set at the start of each test; its uid keys the store's collects map.
     */
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }

    /** The texts of view id in each row the list shows. */
    private static List<String> rows(AbsListView list, int id) {
        // Only laid-out rows are read, and a row without a view of that id adds nothing, so a list
        // still loading yields fewer entries.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static void longPressAndDelete(AbsListView list, int i) {
        // Calls the long-press listener directly with position and id both i, then picks the first
        // entry of the menu it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
    }

    private static AbsListView list(CollectionActivity activity, int fragment) {
        // Each tab is a fragment found by its container id; its list has the id bottom_load_more.
        return activity.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.bottom_load_more);
    }

    /** Taps "清空" in the action bar and confirms. */
    private static void clearAll(CollectionActivity activity) {
        // Resetting toasts first keeps an earlier success toast from satisfying the wait that
        // follows the clear.
        ShadowToast.reset();
        activity.findViewById(R.id.custom_iv_right_holder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_button).performClick();
    }

    @Test
    public void collectionsByTabOpenDeleteAndClear() throws Exception {
        mUser = Backend.signedInUser("20001"); // collected 5201, 5101, 5202, 5301, 5102, 5203, 5302
        // 5101 was downloaded: a practice row whose folder exists
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "5101");
        folder.mkdirs();
        ContentValues row = new ContentValues();
        row.put("pid", "5101");
        row.put("title", "剑桥雅思10 Test 1 Section 1");
        row.put("base_path", folder.getPath());
        // Inserted before the activity is built, so the listening tab finds it when it loads.
        CustomDatabaseManager.getInstance().insert("practice", row);

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AbsListView practice = list(collection, R.id.fragment_collection_practice);
        // The practice tab holds three of the seven collected ids; polled because the list loads
        // asynchronously.
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 3);
        assertEquals(List.of("雅思听力选择练习 1", "雅思听力填空练习 2", "雅思听力填空练习 1"), rows(practice, R.id.tv_pra_name));
        assertEquals(List.of("1210", "432", "860"), rows(practice, R.id.tv_pra_read_num));
        // Deleting the top row removes 5203 from the store: seven ids drop to six, in the same
        // order.
        longPressAndDelete(practice, 0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 2);
        assertEquals(List.of("5201", "5101", "5202", "5301", "5102", "5302"), mStore.collects.get(mUser.uid));

        // 模考: a cell an exam, its kind and whether it was downloaded; one no longer public says so
        collection.findViewById(R.id.title_tab_2).performClick();
        // The exam tab's fragment, read after the tab switch.
        AbsListView exams = list(collection, R.id.fragment_collection_exam);
        waitFor(() -> exams.isShown() && rows(exams, R.id.tv_title).size() == 2);
        assertEquals(List.of("托福 TPO 30 模考", "剑桥雅思11 模考 Test 1"), rows(exams, R.id.tv_title));
        assertEquals(List.of("托福", "剑桥"), rows(exams, R.id.tv_tab));
        assertEquals(List.of("未下载", "未下载"), rows(exams, R.id.tv_exam_download));
        // Tapping the first exam opens the expired-file dialog, which its OK button dismisses
        // before the tab is cleared.
        exams.performItemClick(exams.getChildAt(0), 0, 0);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("该文件已失效", ((TextView) expired.findViewById(R.id.confirm_dialog_tv_msg)).getText().toString());
        expired.findViewById(R.id.confirm_dialog_btn_ok).performClick();
        // Clearing this tab removes only its two ids, 5301 and 5302, leaving four.
        clearAll(collection);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("5201", "5101", "5202", "5102"), mStore.collects.get(mUser.uid));
        waitFor(() -> rows(exams, R.id.tv_title).isEmpty());

        // 学习: listening papers with plays and understood sentences; the downloaded one opens the player
        collection.findViewById(R.id.title_tab_3).performClick();
        AbsListView listen = list(collection, R.id.fragment_collection_learn);
        // isShown is checked as well, so the rows read belong to the visible tab.
        waitFor(() -> listen.isShown() && rows(listen, R.id.tv_title).size() == 2);
        assertEquals(List.of("剑桥雅思10 Test 1 Section 2", "剑桥雅思10 Test 1 Section 1"), rows(listen, R.id.tv_title));
        assertEquals(List.of("980次", "1520次"), rows(listen, R.id.tv_count));
        assertEquals(List.of("0/15", "0/12"), rows(listen, R.id.tv_progress_understand));
        // Only the second row, 5101 with its practice row and folder, shows a play icon; tapping
        // it starts DoListenActivity with that pid.
        assertEquals(View.GONE, listen.getChildAt(0).findViewById(R.id.iv_head_play).getVisibility());
        assertEquals(View.VISIBLE, listen.getChildAt(1).findViewById(R.id.iv_head_play).getVisibility());
        listen.performItemClick(listen.getChildAt(1), 1, 1);
        Intent play = shadowOf(collection).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5101", play.getStringExtra(DoListenActivity.LISTEN_PID));
        // Clearing this tab drops 5101 and 5102, leaving the two practice ids, and the empty list
        // shows its placeholder.
        clearAll(collection);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("5201", "5202"), mStore.collects.get(mUser.uid));
        waitFor(() -> rows(listen, R.id.tv_title).isEmpty());
        assertEquals(View.VISIBLE, collection.getSupportFragmentManager().findFragmentById(R.id.fragment_collection_learn)
                .getView().findViewById(R.id.iv_null).getVisibility());
    }

    @Test
    public void collectionGoneOnTheServerIsToldAndStays() throws Exception {
        mUser = Backend.signedInUser("20002"); // collected 5202
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AbsListView practice = list(collection, R.id.fragment_collection_practice);
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 1);
        // Emptied after the list loaded, so the row on screen no longer exists in the store.
        mStore.collects.get(mUser.uid).clear(); // removed meanwhile, e.g. from another phone
        // The delete fails with the not-found toast, and the row stays in the list.
        longPressAndDelete(practice, 0);
        waitFor(() -> "没有这个收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(practice, R.id.tv_pra_name).size());
    }

    @Test
    public void aPaperQueuedForDownloadShowsNoProgressYet() throws Exception {
        mUser = Backend.signedInUser();
        // A fresh mutable list holding only 5102, so the listening tab has exactly one row.
        mStore.collects.put(mUser.uid, new ArrayList<>(List.of("5102")));
        // A manager entry in the downloading state with no size and no bytes, as for a download
        // just queued.
        DownloadFile queued = new DownloadFile(); // tapped for download, no bytes nor size known yet
        queued.setDownloadID("5102");
        queued.setDownloadState(ListenFileDownloadManager.DOWNLOAD_STATE_DOWNLOADING);
        ListenFileDownloadManager.getInstance().hashMap.put("5102", queued);
        try {
            CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
            collection.findViewById(R.id.title_tab_3).performClick();
            AbsListView listen = list(collection, R.id.fragment_collection_learn);
            waitFor(() -> listen.isShown() && rows(listen, R.id.tv_title).size() == 1);
            // No bytes and no known size still show as 0%.
            assertEquals(List.of("0%"), rows(listen, R.id.tv_head_progress));
        } finally {
            // The manager's map outlives the test, so the entry is removed even when an assertion
            // fails.
            ListenFileDownloadManager.getInstance().hashMap.remove("5102");
        }
    }
}
