/*
 * Robolectric tests of the listen area's browsing screens, driven through the old main shell's
 * listen tab. listenTab must run first: it stores a label-tree reply built from the seed, starts
 * MainActivity and waits for the label row to fill. tapLabel then turns a tapped label into the
 * Intent it started, and the test builds that screen by hand from it. A label either opens a
 * tabbed detail screen with one paper list per tid, or a single paged paper list. Each list is
 * checked against the store's listenPapers filtered by tid. The static helpers are also reused by
 * ListenSearchTest.
 */
package com.telroro.LeListening.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.listen.download.DownloadFile;
import com.telroro.LeListening.activity.listen.download.ListenFileDownloadManager;
import com.telroro.LeListening.activity.listen.fragment.ListenDetailLazyFragment;
import com.telroro.LeListening.activity.main.MainActivity;
import com.telroro.LeListening.database.CustomDatabaseManager;
import com.telroro.LeListening.net.NetCommon;
import com.telroro.LeListening.service.TimeStopService;
import com.drasato.ielts.cache.CacheManager;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A subject's papers in tabs, one label's paper list, both opened from the old main shell's listen tab. */
@RunWith(RobolectricTestRunner.class)
public class ListenBrowseTest {

    /**
     * Backend store whose seed and lists give every expected value; papers() and the understood
     * map both read it.
     */
    private Store mStore;
    /**
     * Signed-in user whose uid prefixes the keys of the store's understood map.
     */
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        // Both are taken from Backend before each test, so every helper and test reads the same
        // store as the screens under test.
        mStore = Backend.server().getStore();
        mUser = Backend.signedInUser();
    }

    /**
     * Polls up to 100 times with a 50 ms sleep, so it waits about 5 s at most; the final
     * assertTrue fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the first sleep, so one that already holds returns at
        // once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling the main looper runs callbacks posted from background work, such as adapter
            // updates after a reply; without it the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The old main shell on its listen tab. Its label row is the label tree the tab fetched before
     * (/listening/listenNewLabData, kept under its URL as the app keeps every reply): the seed's listenLabels.
     */
    static ActivityController<MainActivity> listenTab(Store store) throws InterruptedException {
        // Builds {category: {subject: seed.listenLabels[category]}} for each of the three
        // categories, nested inside result as the reply expects.
        JsonObject tree = new JsonObject();
        for (String category : new String[]{"ielts", "toefl", "englishstudy"}) {
            JsonObject subjects = new JsonObject();
            subjects.add("subject", store.seed.getAsJsonObject("listenLabels").get(category));
            tree.add(category, subjects);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "成功");
        reply.add("result", tree);
        // This must come before setup() below, because creating the tab is what reads this stored
        // reply.
        IELTSPreferences.getInstance().setmUrlConfig(NetCommon.getListenLabNew(), reply.toString());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView labels = main.get().findViewById(R.id.crv_lab_show);
        // Returns only once the row holds at least one label.
        waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps the label at position in the listen tab's row; returns the screen it starts, the tab paused behind it. */
    static Intent tapLabel(ActivityController<MainActivity> main, int position) {
        RecyclerView labels = main.get().findViewById(R.id.crv_lab_show);
        // Idling first lets the RecyclerView lay out; findViewHolderForAdapterPosition returns
        // null for an unlaid position, and the click below would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        labels.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tab is left paused behind the new screen; callers that come back to it call
        // resume(), as the sleep timer test does.
        main.pause();
        // Null if the click started nothing.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The titles a paper list shows, row by row as its adapter draws them. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter's count includes footer views such as a load-more row, so they are
        // subtracted; for example 21 entries with one footer give 20 titles.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so rows
            // scrolled off screen are read as well.
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The names of the seed's papers of a label, in their order. */
    List<String> papers(String tid) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : mStore.list("listenPapers")) {
            // tid is compared as a string, and the seed's order is kept, matching the order the
            // lists are expected to show.
            if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) names.add(e.getAsJsonObject().get("Name").getAsString());
        }
        return names;
    }

    /** The paper list of the tab of this tid. */
    static ListView tabList(FragmentActivity detail, int tid) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Tabs are lazy fragments, so a tab whose fragment is not created yet is not found,
            // and the method throws instead.
            if (f instanceof ListenDetailLazyFragment && ((ListenDetailLazyFragment) f).getTid() == tid) {
                return f.getView().findViewById(R.id.bottom_load_more);
            }
        }
        throw new AssertionError("no tab " + tid);
    }

    static String text(Activity a, int id) {
        // Reads a TextView from the action bar's custom view, where these screens keep their title
        // and tab label.
        return ((TextView) a.getActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    static List<String> tabTitles(Activity detail) {
        // The indicator's first child holds one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.spring_indicator)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        return tabs;
    }

    @Test
    public void subjectTabsListTheirPapersAndTheTitleSwitchesTheBook() throws Exception {
        // Label 0 of the category set when the tab opened leads to the tabbed detail screen.
        Intent open = tapLabel(listenTab(mStore), 0);
        assertEquals(ListenDetailNewFragmentActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity detail = Robolectric.buildActivity(ListenDetailNewFragmentActivity.class, open).setup().get();
        assertEquals("剑4", text(detail, R.id.custom_tv_title));
        assertEquals(Arrays.asList("Test 1", "Test 2", "Test 3"), tabTitles(detail));
        // The three tabs carry tids 10111 to 10113; each list is polled until its titles equal
        // that tid's seed papers.
        waitFor(() -> titles(tabList(detail, 10111)).equals(papers("10111")));
        waitFor(() -> titles(tabList(detail, 10112)).equals(papers("10112")));
        // a tab without papers shows the empty picture
        View empty = ((View) tabList(detail, 10113).getParent().getParent()).findViewById(R.id.iv_null);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // the ! shows the subject's description
        detail.getActionBar().getCustomView().findViewById(R.id.custom_iv_right_holder).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof ListenInfoDialog && info.isShowing());
        assertEquals("剑桥真题", ((TextView) info.findViewById(R.id.tv_rule_title)).getText().toString());
        assertEquals("剑桥雅思4-8全部听力真题，按册按套练习", ((TextView) info.findViewById(R.id.tv_rule_content)).getText().toString());
        info.dismiss();

        // the title drops down the subject's other books; picking one makes its tests the tabs
        detail.getActionBar().getCustomView().findViewById(R.id.custom_tv_title_holder).performClick();
        PopupWindow books = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(books instanceof TitlePopupLazyWindow && books.isShowing());
        ListView bookList = books.getContentView().findViewById(R.id.title_holder);
        // populateItems lays out the popup's rows, so getChildAt below returns real views.
        shadowOf(bookList).populateItems();
        assertEquals(2, bookList.getAdapter().getCount());
        assertEquals("剑5", ((TextView) bookList.getChildAt(0).findViewById(R.id.tv_listen_title)).getText().toString());
        assertEquals("剑6", ((TextView) bookList.getChildAt(1).findViewById(R.id.tv_listen_title)).getText().toString());
        shadowOf(bookList).performItemClick(0);
        // Runs callbacks posted with up to 300 ms delay, so the title and tabs are rebuilt before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("剑5", text(detail, R.id.custom_tv_title));
        assertEquals(Arrays.asList("Test 1", "Test 2"), tabTitles(detail));
        waitFor(() -> titles(tabList(detail, 10121)).equals(papers("10121")));

        // on Wi-Fi, tapping the head of a paper not downloaded yet starts its download: 0% on the row, the zip queued
        ConnectivityManager network = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info makes the download start at once on tap.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = tabList(detail, 10121);
        View row = list.getChildAt(0);
        row.findViewById(R.id.rl_listen_detail_holder).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_head_progress).getVisibility());
        assertEquals("0%", ((TextView) row.findViewById(R.id.tv_head_progress)).getText().toString());
        // The download manager's map is keyed by pid; 6009 is the task created for the first row,
        // and its title must match that row's paper.
        DownloadFile task = ListenFileDownloadManager.getInstance().hashMap.get("6009");
        assertEquals("http://res.service.example/albums/zip/q6009.zip", task.getDownloadurl());
        assertEquals(papers("10121").get(0), task.getTitle());
        // (the zip itself is another screen's job; let the queue finish with it before the next test)
        waitFor(() -> task.getDownloadState() != ListenFileDownloadManager.DOWNLOAD_STATE_DOWNLOADING);
    }

    @Test
    public void otherCategoryShowsItsSubjects() throws Exception {
        ActivityController<MainActivity> tab = listenTab(mStore);
        MainActivity main = tab.get();
        // The left holder in the action bar opens the category popup.
        main.getActionBar().getCustomView().findViewById(R.id.custom_tv_left_tab_holder).performClick();
        PopupWindow tabs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tabs instanceof ListenTabPopupWindow && tabs.isShowing());
        TextView toefl = tabs.getContentView().findViewById(R.id.tv_listen_tab_1);
        assertEquals("托福", toefl.getText().toString());
        toefl.performClick();
        assertFalse(tabs.isShowing());
        // Picking the second entry stores category "2", which later label fetches and searches
        // use.
        assertEquals("2", IELTSPreferences.getInstance().getListenTabCategory());
        assertEquals("托福", text(main, R.id.custom_tv_left_tab));
        RecyclerView labels = main.findViewById(R.id.crv_lab_show);
        // The view holder null check keeps the poll from throwing until the new row is laid out.
        waitFor(() -> labels.getAdapter().getItemCount() == 3 && labels.findViewHolderForAdapterPosition(0) != null
                && "TPO".equals(((TextView) labels.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.fragment_listen_content_lab_item_txt)).getText().toString()));

        Intent open = tapLabel(tab, 0);
        // The category reaches the detail screen through the curr_type extra.
        assertEquals("2", open.getStringExtra("curr_type"));
        FragmentActivity detail = Robolectric.buildActivity(ListenDetailNewFragmentActivity.class, open).setup().get();
        assertEquals("TPO1", text(detail, R.id.custom_tv_title));
        assertEquals(Arrays.asList("对话", "讲座"), tabTitles(detail));
        waitFor(() -> titles(tabList(detail, 20111)).equals(papers("20111")));
        waitFor(() -> titles(tabList(detail, 20112)).equals(papers("20112")));
    }

    @Test
    public void labelListPagesOpensDownloadedPapersAndRefreshesOnReturn() throws Exception {
        // paper 6020 of 机经预测 was downloaded before: its practice row and folder exist
        File folder = new File(CacheManager.getInstance().getFileCachePathAddName("6020"));
        assertTrue(folder.mkdirs());
        ContentValues row = new ContentValues();
        row.put("pid", "6020");
        row.put("title", papers("102").get(1));
        row.put("base_path", folder.getAbsolutePath());
        // A practice row with pid, title and base_path marks the paper as downloaded; its title is
        // the second paper of tid 102, matching the row expected at index 1.
        CustomDatabaseManager.getInstance().insert("practice", row);
        // understood is keyed "uid/pid"; these two entries give the 2 in the row's "2/4" below.
        mStore.understood.put(mUser.uid + "/6020", new ArrayList<>(Arrays.asList("2", "5"))); // marked in the drill
        mStore.understood.put(mUser.uid + "/6019", new ArrayList<>(Arrays.asList("1", "2", "3", "4"))); // all its lyrics' sentences

        // Label 1 opens the single-list screen for tid 102 in category 1.
        Intent open = tapLabel(listenTab(mStore), 1);
        assertEquals(ListenTopActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("tid"));
        assertEquals("1", open.getStringExtra("category"));
        ActivityController<ListenTopActivity> controller =
                Robolectric.buildActivity(ListenTopActivity.class, open).setup();
        ListenTopActivity top = controller.get();
        assertEquals("机经预测", text(top, R.id.custom_tv_title));
        ListView list = top.findViewById(R.id.bottom_load_more);
        List<String> all = papers("102");
        // The first page holds the first 20 of the label's papers.
        waitFor(() -> titles(list).equals(all.subList(0, 20)));

        // the downloaded paper shows its play mark and opens the player; the others don't open
        View downloaded = list.getChildAt(1);
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.iv_head_play).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_head_play).getVisibility());
        assertEquals("2/4", ((TextView) downloaded.findViewById(R.id.tv_progress_understand)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_crown).isSelected());
        shadowOf(list).performItemClick(0);
        // Row 0's paper has no practice row, so tapping it starts nothing.
        assertNull(shadowOf(top).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        Intent player = shadowOf(top).getNextStartedActivity();
        // The downloaded paper starts the player with its pid and the label's tid.
        assertEquals(DoListenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("6020", player.getStringExtra(DoListenActivity.LISTEN_PID));
        assertEquals("102", player.getStringExtra(DoListenActivity.LISTEN_ALBUM_ID));

        // the end of the list asks for the next page
        list.setSelection(19);
        waitFor(() -> titles(list).equals(all));
        // coming back to the screen lists it again from the first page
        controller.pause().resume();
        waitFor(() -> titles(list).equals(all.subList(0, 20)));
    }

    /** The sleep timer set earlier runs out: it sends its pause, whatever screen is open. */
    static void sleepTimerRunsOut() {
        // The timer is set to 2000 ms.
        Intent timer = new Intent(TimeStopService.ACTION_TIME_SET_START).putExtra(TimeStopService.ACTION_TIME_STOP_TIME_SET, 2000);
        Robolectric.buildService(TimeStopService.class, timer).create().startCommand(0, 1);
        // Three seconds of looper time takes the timer past its 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the timer ends, the time-stop preference is cleared.
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
    }

    @Test
    public void sleepTimerEndingOnAPaperListWithNothingToPlayIsHarmless() throws Exception {
        ActivityController<MainActivity> main = listenTab(mStore);
        // The timer first runs out on the single paper list opened from label 1.
        ActivityController<ListenTopActivity> top = Robolectric.buildActivity(ListenTopActivity.class, tapLabel(main, 1)).setup();
        sleepTimerRunsOut();
        assertFalse(top.get().isFinishing());
        // The list screen is torn down before the tab resumes, so the second run meets only the
        // tabbed detail screen.
        top.pause().stop().destroy();

        main.resume();
        ActivityController<ListenDetailNewFragmentActivity> detail =
                Robolectric.buildActivity(ListenDetailNewFragmentActivity.class, tapLabel(main, 0)).setup();
        sleepTimerRunsOut();
        assertFalse(detail.get().isFinishing());
    }
}
