/*
 * Robolectric tests of paper search, opened from the listen tab's search bar and reusing
 * ListenBrowseTest's helpers. openSearch must run first: it starts the search screen and keeps its
 * box, result list and history list in fields for the tests and helpers. Typing into the box runs
 * a search, and the results page 20 at a time. An empty box shows the history instead, which
 * preferences keep per category as "title,pid,0;" records. Tapping a result records it, even when
 * it opens nothing.
 */
package com.telroro.LeListening.activity.listen;

import static com.telroro.LeListening.activity.listen.ListenBrowseTest.listenTab;
import static com.telroro.LeListening.activity.listen.ListenBrowseTest.titles;
import static com.telroro.LeListening.activity.listen.ListenBrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.main.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search papers, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class ListenSearchTest {

    private Store mStore;
    /**
     * The fields below are set by openSearch and stay null until it runs.
     */
    private ListenSearchActivity mSearch;
    private EditText mBox;
    private ListView mResults;
    private ListView mHistory;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        Store.User user = Backend.signedInUser();
    }

    /** Taps the listen tab's search bar. */
    private void openSearch() throws InterruptedException {
        ActivityController<MainActivity> main = listenTab(mStore);
        main.get().getActionBar().getCustomView().findViewById(R.id.ll_search_holder).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ListenSearchActivity.class.getName(), open.getComponent().getClassName());
        // The tab is paused behind the search screen, as in tapLabel.
        main.pause();
        mSearch = Robolectric.buildActivity(ListenSearchActivity.class, open).setup().get();
        mBox = mSearch.getActionBar().getCustomView().findViewById(R.id.et_search);
        mResults = mSearch.findViewById(R.id.bottom_load_more);
        mHistory = mSearch.findViewById(R.id.lv_search_record);
    }

    private List<String> history() {
        List<String> names = new ArrayList<>();
        // A hidden history counts as empty, so a hidden list and an empty one compare equal.
        if (mHistory.getVisibility() != View.VISIBLE) return names;
        // populateItems lays out the rows so getChildAt returns them.
        shadowOf(mHistory).populateItems();
        for (int i = 0; i < mHistory.getAdapter().getCount(); i++) {
            names.add(((TextView) mHistory.getChildAt(i).findViewById(R.id.tv_search_name)).getText().toString());
        }
        return names;
    }

    private static List<String> recalls(int... numbers) {
        // topics[0] is empty so that index n matches recall number n; valid numbers are 1 to 23.
        String[] topics = {"", "Renting a flat", "Sports centre", "Job interview", "Bird migration", "Train timetable", "Art gallery",
                "Course choice", "Recycling plan", "Bank account", "City history", "Field trip", "Coffee farming", "Lost property",
                "Volunteer work", "Ocean tides", "Tour of a farm", "Student union", "Noise survey", "Gym membership", "Solar energy",
                "Bike hire", "Theatre tickets", "Desert plants"};
        List<String> names = new ArrayList<>();
        // Numbers are zero-padded to two digits, for example recalls(4) gives "IELTS recall 04
        // Bird migration".
        for (int n : numbers) names.add(String.format("IELTS recall %02d %s", n, topics[n]));
        return names;
    }

    @Test
    public void typedWordsFindPapersAndTappedOnesAreKeptInTheHistory() throws Exception {
        openSearch();
        assertEquals(View.GONE, mHistory.getVisibility());
        // The expected titles spell "Section 1" in capitals, so matching here ignores case.
        mBox.setText("section 1");
        List<String> found = Arrays.asList("Cambridge 4 Test 1 Section 1 Hotel booking", "Cambridge 4 Test 2 Section 1 Hotel booking",
                "Cambridge 5 Test 1 Section 1 Hotel booking", "Cambridge 5 Test 2 Section 1 Hotel booking",
                "Cambridge 6 Test 1 Section 1 Hotel booking");
        waitFor(() -> titles(mResults).equals(found));

        // a paper not downloaded opens nothing, but goes into the history
        shadowOf(mResults).performItemClick(2);
        assertNull(shadowOf(mSearch).getNextStartedActivity());
        // The record holds title, pid 6009 and 0, ends with ";", and is kept under category "1".
        assertEquals("Cambridge 5 Test 1 Section 1 Hotel booking,6009,0;", IELTSPreferences.getInstance().getListenSearchRecord("1"));

        // clearing the box shows the history instead of the results; tapping an entry searches it again
        mSearch.getActionBar().getCustomView().findViewById(R.id.iv_delete).performClick();
        assertEquals(0, titles(mResults).size());
        assertEquals(Arrays.asList(found.get(2)), history());
        // Tapping an entry fills the box with its title, hides the history and searches again.
        shadowOf(mHistory).performItemClick(0);
        assertEquals(found.get(2), mBox.getText().toString());
        assertEquals(View.GONE, mHistory.getVisibility());
        waitFor(() -> titles(mResults).equals(Arrays.asList(found.get(2))));

        mSearch.getActionBar().getCustomView().findViewById(R.id.tv_cancle).performClick();
        assertTrue(mSearch.isFinishing());
    }

    /** Taps the × of a history row. */
    private void removeFromHistory(int row) {
        shadowOf(mHistory).populateItems();
        mHistory.getChildAt(row).findViewById(R.id.iv_search_delete).performClick();
    }

    @Test
    public void historyKeepsFiveNewestFirstPerCategoryAndEntriesCanBeRemoved() throws Exception {
        openSearch();
        mBox.setText("IELTS recall 0");
        // "IELTS recall 0" matches only numbers 01 to 09.
        waitFor(() -> titles(mResults).equals(recalls(1, 2, 3, 4, 5, 6, 7, 8, 9)));
        for (int i = 0; i < 6; i++) shadowOf(mResults).performItemClick(i);
        // Taps on rows 0 to 5 leave 6,5,4,3,2 (recall 1 drops out at five); tapping recall 4 again
        // moves it to the front instead of adding it twice, giving 4,6,5,3,2.
        shadowOf(mResults).performItemClick(3);
        mBox.setText("");
        assertEquals(recalls(4, 6, 5, 3, 2), history());
        // the row's × removes that entry
        removeFromHistory(0);
        assertEquals(recalls(6, 5, 3, 2), history());

        // words found nowhere show the empty picture
        mBox.setText("zzz");
        View empty = mSearch.findViewById(R.id.iv_search_null);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, titles(mResults).size());

        // TOEFL chosen on the listen tab: its own papers and its own history
        IELTSPreferences.getInstance().setListenTabCategory("2");
        mBox.setText("lecture");
        waitFor(() -> titles(mResults).equals(Arrays.asList("TPO 1 Lecture 1", "TPO 1 Lecture 2", "TPO 1 Lecture 3",
                "TPO 2 Lecture 1", "TPO 2 Lecture 2")));
        shadowOf(mResults).performItemClick(0);
        assertEquals("TPO 1 Lecture 1,6050,0;", IELTSPreferences.getInstance().getListenSearchRecord("2"));
        mBox.setText("");
        assertEquals(Arrays.asList("TPO 1 Lecture 1"), history());
        // removing the last entry hides the list
        removeFromHistory(0);
        // With no entries left, the history list is hidden.
        assertEquals(View.GONE, mHistory.getVisibility());
        IELTSPreferences.getInstance().setListenTabCategory("1");
        mBox.setText("x");
        // Setting and then clearing the text reloads the history for category "1", which still
        // holds 6,5,3,2.
        mBox.setText("");
        assertEquals(recalls(6, 5, 3, 2), history());
    }

    @Test
    public void moreResultsLoadAtTheEndAndTheNextWordsStartOver() throws Exception {
        openSearch();
        mBox.setText("IELTS recall");
        List<String> all = recalls(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23);
        // The first page shows 20 of the 23 matches; selecting index 19 loads the remaining 3.
        waitFor(() -> titles(mResults).equals(all.subList(0, 20)));
        mResults.setSelection(19);
        waitFor(() -> titles(mResults).equals(all));

        mBox.setText("IELTS recall 1");
        // New words restart from the first page instead of adding to the old results; "IELTS
        // recall 1" matches numbers 10 to 19.
        waitFor(() -> titles(mResults).equals(recalls(10, 11, 12, 13, 14, 15, 16, 17, 18, 19)));
    }
}
