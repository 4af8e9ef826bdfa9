/*
 * Checks the home page shown for another user, opened with a uid and a display name as intent
 * extras. One test loads a seeded user and checks the title, ranking, credits, the time and day
 * counts, and the bar chart as it switches day, tab and period. The other two open an unknown uid
 * and check that the failure is told as a toast, both on first load and again from the listening
 * tab. Each test starts the backend in setUp before any page is built.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.my.bar.HorizontalListView;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's home page (HomePageNewActivity): rank, credits, statistics and charts of user 20002 of seed-oldmain.json. */
@RunWith(RobolectricTestRunner.class)
public class HomePageNewActivityTest {

    /**
     * Set by open and read by text, so open must run before any text lookup in a test.
     */
    private Activity mPage;

    @Before
    public void setUp() throws Exception {
        Backend.start(0);
    }

    /**
     * Returns the current label of a view on the opened page; the cast throws if the id does not
     * belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) mPage.findViewById(id)).getText().toString();
    }

    /**
     * Puts both extras on one launch intent and runs the activity through setup, so the page's
     * loads are already started when open returns.
     */
    private void open(String uid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageNewActivity.class)
                .putExtra(HomePageNewActivity.HOME_UID, uid).putExtra(HomePageNewActivity.HOME_NAME, name);
        mPage = Robolectric.buildActivity(HomePageNewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUsersRankCreditsStatisticsAndCharts() throws Exception {
        open("20002", "雅思七分");
        assertEquals("雅思七分的主页",
                ((TextView) mPage.getActionBar().getCustomView().findViewById(R.id.custom_tv_title)).getText().toString());
        // Waiting on the name label means the assertions below read the loaded user's data rather
        // than the layout's initial text.
        waitFor(() -> "雅思七分".equals(text(R.id.tv_m_home_name)));
        assertEquals("第 2 名", text(R.id.tv_home_top_ranking)); // 20001 has more credits
        assertEquals("420 学分", text(R.id.tv_home_top_credits));
        assertEquals("55分钟", text(R.id.tv_home_top_time));
        assertEquals("2天", text(R.id.tv_home_top_cumulative));
        assertEquals("2天", text(R.id.tv_home_top_continuous)); // yesterday and the day before; none yet today
        assertEquals("6道题", text(R.id.tv_home_top_practice_total));
        assertEquals("精听时长0分钟", text(R.id.tv_bar_info_top));
        HorizontalListView bars = mPage.findViewById(R.id.hlv_bar_show);
        // Clicking the second bar moves the info line from the first bar's 0 minutes to that bar's
        // 35; the 55-minute total above is the sum over the shown days.
        bars.performItemClick(bars.getChildAt(1), 1, 1);
        assertEquals("精听时长35分钟", text(R.id.tv_bar_info_top));

        // practice by month: 6 answered, 4 right two days ago
        mPage.findViewById(R.id.tv_bar_practice).performClick();
        waitFor(() -> text(R.id.tv_bar_info_top).startsWith("答题数量"));
        mPage.findViewById(R.id.ll_bar_data_type_holder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_bar_data_month).performClick();
        assertEquals("每月", text(R.id.tv_bar_data_type_str));
        // The practice happened two days ago, so it falls in the current month only from the 3rd
        // on: on the 3rd it was the 1st and the bar shows 6, but on the 2nd it was the last day of
        // the previous month and the current bar shows 0.
        boolean thisMonth = LocalDate.now().getDayOfMonth() > 2;
        // The first bar's date is the month number followed by 月, for example "5月" in May;
        // matching it confirms the chart has redrawn by month before the counts are read.
        waitFor(() -> (LocalDate.now().getMonthValue() + "月").equals(((TextView) bars.getChildAt(0).findViewById(R.id.tv_bar_date)).getText().toString()));
        assertEquals(thisMonth ? "答题数量6道题" : "答题数量0道题", text(R.id.tv_bar_info_top));
        assertEquals(thisMonth ? "正确数量4道题" : "正确数量0道题", text(R.id.tv_bar_info_down));
    }

    @Test
    public void unknownUserTellsOfTheFailure() throws Exception {
        open("99998", "");
        // An empty name gives the anonymous label in the title, even before the load fails.
        assertEquals("匿名用户的主页",
                ((TextView) mPage.getActionBar().getCustomView().findViewById(R.id.custom_tv_title)).getText().toString());
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listeningTabAfterAFailedLoadAsksAgain() throws Exception {
        open("99998", "");
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast from the first failure makes the next wait match only a toast raised
        // by the tab click.
        ShadowToast.reset();
        mPage.findViewById(R.id.tv_bar_listen).performClick();
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog the page opened must already be closed once the failure is told, so a
        // failed request does not leave it on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
