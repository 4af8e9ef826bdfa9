/*
 * Checks the report list screen, which has a practice tab and a mock-exam tab, each holding a list
 * inside a fragment. Rows are read from the list views, and deletions are checked in the server's
 * report store, filtered by the signed-in uid and a type string. One test deletes one practice
 * report by long press and then clears the exam tab, and the other shows that deleting a report
 * already gone from the server is told and leaves the row.
 */
package com.telroro.LeListening.activity.my;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My practice and mock-exam reports (ReportActivity), delete one or all of a tab; the seeded users have reports (seed-oldmy.json). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private Store mStore;
    /**
     * Each test sets this to the signed-in user before reportsLeft is called.
     */
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
    }

    /** The texts of view id in each row the list shows. */
    private static List<String> rows(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the given view give null and are skipped.
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** A long press on row i, as the list hands it to its listener. */
    private static void longPress(AbsListView list, int i) {
        // Calls the list's long-click listener directly instead of sending touch events; position
        // and row id are both i.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
    }

    /**
     * Returns the names of this user's stored reports of one type; "1" holds the practice reports
     * and "2" the mock-exam reports.
     */
    private List<String> reportsLeft(String type) {
        List<String> names = new ArrayList<>();
        for (JsonObject r : mStore.reports) {
            if (r.get("uid").getAsString().equals(mUser.uid) && r.get("type").getAsString().equals(type)) names.add(r.get("Name").getAsString());
        }
        return names;
    }

    @Test
    public void reportsListByTabAndDeleteOneOrAll() throws Exception {
        mUser = Backend.signedInUser("20001");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Each tab's list sits in its own fragment, so it is looked up in that fragment's view.
        View practiceTab = report.getSupportFragmentManager().findFragmentById(R.id.fragment_report_practice).getView();
        AbsListView practice = practiceTab.findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 2);
        assertEquals(List.of("雅思听力选择练习 1", "雅思听力填空练习 1"), rows(practice, R.id.tv_pra_name)); // newest first
        assertEquals(List.of("多选题", "地图题"), rows(practice, R.id.tv_pra_sub_name));

        // long press → 删除: the newest practice report goes
        longPress(practice, 0);
        // Item 0 of the long-press menu is the delete action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("雅思听力填空练习 1"), reportsLeft("1"));
        // The row goes from the list only after the server has confirmed the delete.
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 1);

        // the mock-exam tab shows a cell a report; its 清空 removes the mock-exam reports only
        report.findViewById(R.id.title_tab_2).performClick();
        View examTab = report.getSupportFragmentManager().findFragmentById(R.id.fragment_report_exam).getView();
        AbsListView exams = examTab.findViewById(R.id.bottom_load_more);
        // isShown turns true only after the tab switch has made the exam list visible, so its rows
        // are read from the shown tab.
        waitFor(() -> exams.isShown() && rows(exams, R.id.tv_title).size() == 2);
        assertEquals(List.of("托福 TPO 30 模考", "剑桥雅思11 模考 Test 1"), rows(exams, R.id.tv_title));
        assertEquals(List.of("托福", "剑桥"), rows(exams, R.id.tv_tab));
        assertEquals(List.of("1740", "2310"), rows(exams, R.id.tv_exam_browsers_num));
        // Clearing the toast stops the earlier delete-success toast from satisfying the next wait.
        ShadowToast.reset();
        report.findViewById(R.id.custom_iv_right_holder).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除全部的报告内容 ? \n是否继续 ?", ((TextView) confirm.findViewById(R.id.custom_tv_message)).getText().toString());
        confirm.findViewById(R.id.custom_button).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing empties the mock-exam reports while the practice report left earlier stays.
        assertEquals(List.of(), reportsLeft("2"));
        assertEquals(List.of("雅思听力填空练习 1"), reportsLeft("1"));
        waitFor(() -> rows(exams, R.id.tv_title).isEmpty());
        // The empty picture appears once the exam list has no rows.
        assertEquals(View.VISIBLE, examTab.findViewById(R.id.iv_null).getVisibility());
    }

    @Test
    public void reportGoneOnTheServerIsToldAndStays() throws Exception {
        mUser = Backend.signedInUser("20002");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        AbsListView practice = report.getSupportFragmentManager().findFragmentById(R.id.fragment_report_practice)
                .getView().findViewById(R.id.bottom_load_more);
        waitFor(() -> rows(practice, R.id.tv_pra_name).size() == 1);
        // The reports are removed from the store while the list still shows them, so the next
        // delete asks for a report the server no longer has.
        mStore.reports.removeIf(r -> r.get("uid").getAsString().equals("20002")); // deleted meanwhile, e.g. from another phone
        longPress(practice, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "没有这份报告".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves the row on screen.
        assertEquals(1, rows(practice, R.id.tv_pra_name).size());
    }
}
