/*
 * Exercises the favourites screen, CollectFileActivity, against a backend store that setUp seeds
 * with three papers of album 501, and the list shows the last one added first. Tests tap
 * favourites that are not downloaded yet, which starts their download, and later tap them again to
 * open them. They delete favourites both by long press and through edit mode's check boxes, then
 * compare the store's remaining favourites. Another test pages past twenty rows. A row in the
 * local practice table counts as a download, and polling waits plus looper idling cover the app's
 * background requests.
 */
package com.telroro.LeListening.activity.lemy;

import static com.telroro.LeListening.Backend.waitFor;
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
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The favourites: list, tap one not downloaded yet (it starts downloading), delete one, then the rest. */
@RunWith(RobolectricTestRunner.class)
public class CollectFileTest {

    /**
     * The store behind the test server: tests seed favourites into it and read what is left after
     * deletions.
     */
    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
        // Puts the user's ticket in the preferences so the app's requests act as this user;
        // FeedbackTest shows that a ticket the server doesn't know gets requests refused.
        IELTSPreferences.getInstance().setTicket(mUser.ticket);
        // collected earlier while listening, oldest first
        for (String n : new String[]{"1", "2", "3"}) mStore.addFavourite(mUser.uid, paper("5010" + n, "2024年12月四级听力 第" + n + "套"));
    }

    /** A paper of album 501 with the fields the favourites list gives. */
    private static JsonObject paper(String qid, String name) {
        // Q_ID and rqid carry the same id, and every paper belongs to album 501 of subject "1001".
        JsonObject p = new JsonObject();
        p.addProperty("Q_ID", qid);
        p.addProperty("rqid", qid);
        p.addProperty("QName", name);
        p.addProperty("subtitle", "四级真题 2024.12");
        p.addProperty("imgPath", "http://img.service.example/albums/papers/" + qid + ".png");
        p.addProperty("subjectType", "1001");
        p.addProperty("albumId", "501");
        p.addProperty("albumTitle", "2024年12月四级听力真题");
        p.addProperty("albumImgPath", "http://img.service.example/albums/501.png");
        return p;
    }

    private static int rows(ListView list) {
        // The adapter count includes footer views, so they are subtracted to count favourites
        // only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int i) {
        // Reads a child view, so i must be a row currently on screen.
        return ((TextView) list.getChildAt(i).findViewById(R.id.collect_name)).getText().toString();
    }

    @Test
    public void listsOpensAndDeletesFavourites() throws Exception {
        Activity favourites = Robolectric.buildActivity(CollectFileActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list) == 3);
        // Lets the list lay out its rows before their children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // "第3套" was added last in setUp, and it is the first row.
        assertEquals("2024年12月四级听力 第3套", name(list, 0));
        assertEquals("四级真题 2024.12", ((TextView) list.getChildAt(0).findViewById(R.id.collect_sub)).getText().toString());

        // not downloaded yet: a tap queues its download
        View first = list.getChildAt(0);
        // The download icon shows on a favourite that has no local copy.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_head_download).getVisibility());
        list.performItemClick(first, 0, 0);
        // The tap only queues the download; the row switches to the "等待" progress text.
        assertEquals("等待", ((TextView) first.findViewById(R.id.tv_head_progress)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_head_progress).getVisibility());

        // a long press deletes one
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // Item 0 of the long-press dialog deletes the row at position 1; the store then keeps two
        // favourites, with "50101" at index 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> rows(list) == 2);
        assertEquals(2, mStore.favourites.get(mUser.uid).size());
        assertEquals("50101", mStore.favourites.get(mUser.uid).get(1).get("Q_ID").getAsString());

        // edit, select all, delete all
        favourites.findViewById(R.id.custom_iv_right_holder).performClick();
        // Edit mode shows the select-all bar.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.recent_play_check_all).getVisibility());
        favourites.findViewById(R.id.collectall_check).performClick();
        assertTrue(((CheckBox) favourites.findViewById(R.id.collectall_check)).isChecked());
        favourites.findViewById(R.id.delete_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // delete_all only asks; the confirm dialog's button does the deleting.
        confirm.findViewById(R.id.btn_dellete_all).performClick();
        // The empty-state image appears once the last favourite is gone, and edit mode closes.
        waitFor(() -> favourites.findViewById(R.id.iv_null).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
        assertTrue(mStore.favourites.get(mUser.uid).isEmpty());
        assertEquals(View.GONE, favourites.findViewById(R.id.recent_play_check_all).getVisibility());
    }

    private static boolean downloaded(String pid) {
        // Any practice row for the pid counts as downloaded.
        Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select pid from practice where pid = ?", new String[]{pid});
        try {
            return c.moveToNext();
        } finally {
            c.close();
        }
    }

    /** A listening label's paper and an old listen-tab lesson, no longer downloaded: a tap downloads each again, the next opens it. */
    @Test
    public void labelPapersAndLessonsDownloadAgainAndOpen() throws Exception {
        // Two more favourites are added after setUp's three, making five rows.
        mStore.addFavourite(mUser.uid, paper("5103", "剑5 Test2 Section4 海洋生物讲座"));
        mStore.addFavourite(mUser.uid, paper("6019", "IELTS recall 01 Renting a flat"));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on wifi: no question asked
        Activity favourites = Robolectric.buildActivity(CollectFileActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list) == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected lyric rows for list positions 0 and 1.
        int[] sentences = {4, 3}; // the label paper's title and 3 lines; the lesson's 3 lines
        for (int i = 0; i < 2; i++) {
            // The pid is read from the adapter item so the download can be checked before the row
            // is tapped again.
            String pid = ((CollectData) list.getItemAtPosition(i)).getQ_ID();
            list.performItemClick(list.getChildAt(i), i, i);
            waitWhileTimePasses(() -> downloaded(pid));
            // Clears the intents started so far, so the next read returns the one from the second
            // tap.
            shadowOf(favourites).clearNextStartedActivities();
            list.performItemClick(list.getChildAt(i), i, i);
            // The second tap on the now-downloaded row opens the paper instead of downloading it
            // again.
            Intent open = shadowOf(favourites).getNextStartedActivity();
            assertEquals(pid, open.getStringExtra(DoListenActivity.LISTEN_PID));
            Activity listen = Robolectric.buildActivity(DoListenActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView lyrics = listen.findViewById(R.id.lv_lrc);
            assertEquals(sentences[i], lyrics.getCount() - lyrics.getHeaderViewsCount() - lyrics.getFooterViewsCount());
        }
    }

    @Test
    public void deletesOnlyWhatIsChecked() throws Exception {
        Activity favourites = Robolectric.buildActivity(CollectFileActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list) == 3);
        favourites.findViewById(R.id.custom_iv_right_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing checked: no question asked
        Dialog before = ShadowDialog.getLatestDialog();
        // With nothing checked, delete_all opens no dialog: the latest dialog stays the one from
        // before.
        favourites.findViewById(R.id.delete_all).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // the first row checked, then all, then the first unchecked again: the other two go
        CheckBox firstBox = list.getChildAt(0).findViewById(R.id.collect_check);
        // Checks the first row, then all rows, then unchecks the first row again. Select-all must
        // clear itself and leave the other two rows checked, so those two are deleted.
        firstBox.performClick();
        favourites.findViewById(R.id.collectall_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because select-all may rebind the list's views.
        firstBox = list.getChildAt(0).findViewById(R.id.collect_check);
        firstBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.collect_check)).isChecked());
        assertFalse(((CheckBox) favourites.findViewById(R.id.collectall_check)).isChecked());
        favourites.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dellete_all).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(1, mStore.favourites.get(mUser.uid).size());
        // Only "50103", the first row, is left on the server.
        assertEquals("50103", mStore.favourites.get(mUser.uid).get(0).get("Q_ID").getAsString());
    }

    @Test
    public void theNextPageAddsToTheList() throws Exception {
        // Adds 18 more favourites, 21 in all, so the first page holds 20 and the second page holds
        // 1.
        for (int n = 4; n <= 21; n++) mStore.addFavourite(mUser.uid, paper("5020" + n, "六级听力 第" + n + "套"));
        ActivityController<CollectFileActivity> controller = Robolectric.buildActivity(CollectFileActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(list) == 20);
        // Selecting the last row of the first page makes the list load the next page.
        list.setSelection(19);
        waitFor(() -> rows(list) == 21);
        // The first favourite seeded is now last at position 20, and the last one added, "第21套",
        // is first.
        assertEquals("2024年12月四级听力 第1套", ((CollectData) list.getItemAtPosition(20)).getQName());
        assertEquals("六级听力 第21套", ((CollectData) list.getItemAtPosition(0)).getQName());

        // back from another screen the list is loaded again from its first page (and on, still scrolled down): nothing twice
        controller.pause().stop().restart().resume();
        // Returning to the screen reloads the list from its first page. There is no single state
        // to wait for, so the looper is run for about 1.5 seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Set<String> shown = new HashSet<>();
        // Set.add returns false for a Q_ID already seen, so any favourite shown twice fails here.
        for (int i = 0; i < rows(list); i++) assertTrue(shown.add(((CollectData) list.getItemAtPosition(i)).getQ_ID()));
        assertTrue(rows(list) >= 20);
        assertEquals("六级听力 第21套", ((CollectData) list.getItemAtPosition(0)).getQName());
    }
}
