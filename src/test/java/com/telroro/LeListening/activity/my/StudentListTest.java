/*
 * Seeds the Backend Store with users and credits, signs in as one of them, and checks the
 * leaderboard's rows and its own-rank header. It also checks the rules dialog and the home pages
 * that taps on the list open. A second test removes the signed-in user from the Store so the
 * server refuses the list, and then checks the toasts that follow.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.Store;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The credits leaderboard (StudentListActivity) and its rules (StudentListRuleDialog). */
@RunWith(RobolectricTestRunner.class)
public class StudentListTest {

    /**
     * The Store is shared with the in-process server, so users and credits put here are what the
     * screen loads.
     */
    private Store mStore;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardRanksByCreditsShowsRulesAndOpensHomePages() throws Exception {
        // the seeded users 20001 (860 credits) and 20002 (420), one without a name below them, one more
        Store.User third = mStore.newUser();
        // An empty nickname is shown under the fallback name checked below.
        third.nickname = "";
        // 100 credits places this user third, below the seeded 860 and 420.
        mStore.credits.put(third.uid, 100);
        // A fourth user, with no credits set here, gives a fourth row, which has no medal.
        mStore.newUser();
        // Signing in as 20002 makes the header show that user's rank, 2.
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid("tk20002", "20002");

        Activity board = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        AbsListView list = board.findViewById(R.id.bottom_load_more);
        // The list fills asynchronously from the server, so the test waits for more than four
        // children before reading rows.
        waitFor(() -> list.getChildCount() > 4);
        View header = board.findViewById(R.id.ll_student_list_top);
        assertEquals("2", text(header, R.id.tv_student_list_num));
        assertEquals("雅思七分", text(header, R.id.tv_student_list_name));
        assertEquals("420学分", text(header, R.id.tv_student_list_credits));
        String[] names = {"听力达人", "雅思七分", "匿名用户"};
        String[] credits = {"860学分", "420学分", "100学分"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.tv_student_list_name));
            assertEquals(credits[i], text(row, R.id.tv_student_list_credits));
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_student_list_num).getVisibility()); // medals 1-3
        }
        // Rank 4 shows its number as text and hides the medal image.
        assertEquals("4", text(list.getChildAt(3), R.id.tv_student_list_num));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.iv_student_list_num).getVisibility());

        board.findViewById(R.id.custom_iv_right_holder).performClick(); // 规则
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof StudentListRuleDialog && rules.isShowing());
        assertEquals("每天第一次登录 +1 学分\n精听一篇全文 +2 学分\n完成一套模考 +5 学分\n分享给好友 +3 学分\n\n",
                ((TextView) rules.findViewById(R.id.tv_rule_content)).getText().toString());
        rules.dismiss();

        // Position 2 is the third row, so the home page opened belongs to the third user.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent home = shadowOf(board).getNextStartedActivity();
        assertEquals(HomePageNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(third.uid, home.getStringExtra(HomePageNewActivity.HOME_UID));
        // my own home page shows the same credits
        header.performClick();
        // The header tap opens the signed-in user's home page, which loads its credits from the
        // server; that load is why the next line waits.
        Activity mine = Robolectric.buildActivity(HomePageNewActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
        waitFor(() -> "420 学分".equals(((TextView) mine.findViewById(R.id.tv_home_top_credits)).getText().toString()));
    }

    @Test
    public void failedListIsToldAndRulesWaitForIt() throws Exception {
        Store.User gone = Backend.signedInUser();
        // With its user gone, the server refuses the list request.
        mStore.users.remove(gone); // an account the server no longer has
        Activity board = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())); // what the list screens say of any refusal
        board.findViewById(R.id.custom_iv_right_holder).performClick();
        // Before any list has loaded, the rules button answers with a pull-to-refresh toast.
        assertEquals("下拉刷新数据", ShadowToast.getTextOfLatestToast());
    }
}
