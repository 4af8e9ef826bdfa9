/*
 * Drives MainActivity's listen tab against the backend started in setUp, checking both what the
 * screen shows and what it starts. Each test builds a fresh activity after emptying the practice
 * table and resetting the player's static flags, then waits until the first lesson row is on
 * screen. The helpers read the screen: row maps a lesson index to its row past the list header,
 * labels joins the label row's texts, and downloaded reads lesson 5103's practice-table row.
 * waitFor polls with the main looper idled, so background loads and downloads can land. Assertions
 * cover visible views plus the Intents, toasts, popups and dialogs that Robolectric records.
 */
package com.telroro.LeListening.activity.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.DoListenActivity;
import com.telroro.LeListening.activity.listen.ListenDetailNewFragmentActivity;
import com.telroro.LeListening.activity.listen.ListenTopActivity;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The listen tab of MainActivity (ListenFragment): category switch, label row (GalleryAdapter), the lessons
 * with their download and play state, the mini player. The lessons are those of seed-oldmain.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenFragmentTest {

    /**
     * The activity under test, built and set up anew in every setUp.
     */
    private MainActivity mMain;
    /**
     * The lesson list; its first child is a header, so lesson n is child n + 1.
     */
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        // Starts the backend the screens load labels, lessons and downloads from, before any
        // activity is built.
        Backend.start(0);
        // as installed: no paper downloaded, the player not loaded (the database and the player outlive a test here)
        CustomDatabaseManager.getInstance().delete("practice", null, null);
        // Both flags are static, so they are set here rather than left at whatever a previous
        // test's player did.
        MusicServiceSpeed.isUnLoadedMusic = true;
        MusicServiceSpeed.isMusicSpeekPlay = false;
        Store.User user = Backend.signedInUser();
        // setup() takes the activity through create, start and resume, so the fragment begins
        // loading its labels and lessons.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = mMain.findViewById(R.id.bottom_load_more);
        // Lessons arrive asynchronously; each test starts only once row 0 exists, and setUp fails
        // if it never appears.
        waitFor(() -> row(0) != null);
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and then idling the main looper each time, so at most
     * about 10 seconds (200 × 50 ms) pass; the real sleep lets worker threads progress, the idle
     * runs what they posted to the UI thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check turns a timeout into a test failure instead of letting the caller go on
        // with stale views.
        assertTrue(done.getAsBoolean());
    }

    /** The row of lesson n on screen (the list's first child is its header), or null. */
    private View row(int n) {
        // getChildAt counts only rows currently laid out, so an off-screen or not-yet-loaded
        // lesson gives null, which the waits in this class rely on.
        View child = mList.getChildAt(n + 1);
        return child == null ? null : child.findViewById(R.id.rl_listen_detail_holder);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Joins the visible label items' texts with single spaces and trims the end, so four labels
     * compare as one string.
     */
    private String labels() {
        RecyclerView row = mMain.findViewById(R.id.crv_lab_show);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.append(text(row.getChildAt(i), R.id.fragment_listen_content_lab_item_txt)).append(' ');
        }
        return titles.toString().trim();
    }

    /** A column of lesson 5103's row in the table of downloaded papers, or null. */
    private static String downloaded(String column) {
        // Gives the first matching row's column, or null while lesson 5103 has no row, so waitFor
        // can poll it; the cursor is closed on every path.
        try (Cursor c = CustomDatabaseManager.getInstance().execRawQuery("select * from practice where pid = ?", new String[]{"5103"})) {
            return c.moveToNext() ? c.getString(c.getColumnIndex(column)) : null;
        }
    }

    private View actionBar(int id) {
        // The category tab and its title live in the action bar's custom view, not in the
        // activity's content.
        return mMain.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void switchingCategoryReloadsLabelsAndLessonsAndLabelsOpenTheirLists() throws Exception {
        // The default category's four labels, in the order the label row shows them.
        assertEquals("剑桥真题 机经预测 场景词汇 学术讲座", labels());
        assertEquals("剑5 Test2 Section4 海洋生物讲座", text(row(0), R.id.tv_title)); // newest first
        assertEquals("2025-12-02", text(row(0), R.id.tv_desp));
        assertEquals("415次", text(row(0), R.id.tv_count));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_listen_hot).getVisibility()); // recommended
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.iv_listen_hot).getVisibility());

        // Tapping the left tab opens a popup of the other categories; Robolectric keeps the latest
        // popup so its content can be clicked.
        actionBar(R.id.custom_tv_left_tab_holder).performClick();
        PopupWindow tabs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("托福", text(tabs.getContentView(), R.id.tv_listen_tab_1));
        assertEquals("综合听力", text(tabs.getContentView(), R.id.tv_listen_tab_2));
        // Choosing the first entry closes the popup, renames the tab and stores category "2", the
        // value later passed as curr_type.
        tabs.getContentView().findViewById(R.id.tv_listen_tab_1).performClick();
        assertFalse(tabs.isShowing());
        assertEquals("托福", ((TextView) actionBar(R.id.custom_tv_left_tab)).getText().toString());
        assertEquals("2", IELTSPreferences.getInstance().getListenTabCategory());
        // Labels and lessons reload asynchronously after the switch, so both are polled together
        // rather than asserted at once.
        waitFor(() -> "TPO 对话 讲座".equals(labels()) && "TPO1 Lecture2 艺术史".equals(text(row(0), R.id.tv_title)));
        assertEquals("TPO1 Conversation1 选课咨询", text(row(1), R.id.tv_title));

        // a label with labels under it opens the tabbed lists, the others their own list
        RecyclerView labelRow = mMain.findViewById(R.id.crv_lab_show);
        // The first label has labels under it and opens the tabbed lists at position 0; the second
        // opens its own list, keyed by id 202 and titled with the label text.
        labelRow.getChildAt(0).performClick();
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ListenDetailNewFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("curr_type"));
        assertEquals(0, started.getIntExtra("curr_position", -1));
        labelRow.getChildAt(1).performClick();
        started = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ListenTopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("tid"));
        assertEquals("对话", started.getStringExtra("title"));
    }

    @Test
    public void lessonDownloadsThenPlaysFromTheMiniPlayerAndOpens() throws Exception {
        View play = mMain.findViewById(R.id.ib_listen_up_play_and_pause);
        // The mini player's button only shows a toast while the practice table is empty.
        play.performClick();
        assertEquals("亲,还没有添加精听文件呦!", ShadowToast.getTextOfLatestToast()); // nothing downloaded yet

        View lesson = row(0);
        // An undownloaded lesson hides its play icon; a tap starts the download, shows the
        // progress text and makes the row unclickable while it runs.
        assertEquals(View.GONE, lesson.findViewById(R.id.iv_head_play).getVisibility());
        lesson.performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.tv_head_progress).getVisibility());
        assertFalse(lesson.isClickable());
        // The prompt may not appear, so it is confirmed only when it is a showing AlertDialog;
        // either way the next wait covers the download.
        Dialog prompt = ShadowDialog.getLatestDialog(); // on mobile data the download is asked about first
        if (prompt instanceof AlertDialog && prompt.isShowing()) {
            ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Completion swaps the progress text for the play icon; row(0) is looked up again because
        // the list may rebuild its rows.
        waitFor(() -> row(0).findViewById(R.id.iv_head_play).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_head_progress).getVisibility());

        // A separate wait is needed because the row's icon can change before the practice row is
        // written.
        waitFor(() -> downloaded("title") != null); // unzipped and recorded after the last byte
        assertEquals("剑5 Test2 Section4 海洋生物讲座", downloaded("title"));
        String base = downloaded("base_path");
        assertTrue(base.endsWith("/listen-5103"));
        // A WAV header takes 44 bytes, so a longer file holds audio data beyond it.
        assertTrue(new File(base, "audio.wav").length() > 44);
        assertTrue(new File(base, "en.lrc").exists());

        // the mini player now holds the lesson, and its button plays it
        ViewGroup pager = mMain.findViewById(R.id.viewPager);
        // The mini player's page carries the lesson id 5103 as its view id, which is how it is
        // found in the pager.
        waitFor(() -> pager.findViewById(5103) != null);
        assertEquals("剑5 Test2 Section4 海洋生物讲座", text(pager.findViewById(5103), R.id.tv_listen_up_title));
        // Drains every service Intent started so far, such as the load, so that
        // getNextStartedService after the click returns the play request.
        while (shadowOf(mMain).getNextStartedService() != null) {
            // the player loads the lesson, not playing yet
        }
        // With a lesson loaded, play sends MusicServiceSpeed the downloaded audio path with
        // music_is_play set.
        play.performClick();
        Intent service = shadowOf(mMain).getNextStartedService();
        assertEquals(MusicServiceSpeed.class.getName(), service.getComponent().getClassName());
        assertEquals(base + "/audio.wav", service.getStringExtra("music"));
        assertTrue(service.getBooleanExtra("music_is_play", false));

        // tapping the downloaded lesson opens it
        mList.performItemClick(mList.getChildAt(1), 1, 0);
        Intent open = shadowOf(mMain).getNextStartedActivity();
        assertEquals(DoListenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5103", open.getStringExtra("pid"));
        assertEquals(open.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID), downloaded("album_id")); // the play list it asks for holds it
    }

    @Test
    public void aPauseWithNothingInThePlayListLeavesTheTabAlone() {
        // the welcome screen's countdown ends with this broadcast, whatever screen shows by then
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ielts.listening.new.pause"));
        // Idling the main looper delivers the broadcast to registered receivers before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing in the play list, the pause must not finish the activity.
        assertFalse(mMain.isFinishing());
    }
}
