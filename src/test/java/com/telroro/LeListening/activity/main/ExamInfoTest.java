/*
 * Drives PreExamInfoActivity through its wheel-picker dialogs: each row opens a picker, the test
 * turns its wheels and taps OK. Picking a subject loads that subject's test centres and any
 * information the store already holds under the key uid/subject type. The exam-time switch writes
 * its per-uid preference at once. Saving writes that key in the store's examInfos map, stores the
 * subject type per uid and opens MainActivity. The screen refuses rows chosen out of order and
 * dates before today.
 */
package com.telroro.LeListening.activity.main;

import static com.telroro.LeListening.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import backend.Store;
import com.drasato.ielts.view.wheel.AbstractWheel;
import com.google.gson.JsonObject;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set the exam information after registering (PreExamInfoActivity with its wheel pickers). */
@RunWith(RobolectricTestRunner.class)
public class ExamInfoTest {

    private Store mStore;
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mStore = Backend.server().getStore();
        // This user's uid keys the saved information and the per-user preferences.
        mUser = Backend.signedInUser();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row, turns the wheels of the picker it opens to the given items and taps its OK. */
    private static void pick(Activity screen, int row, int[] wheels, int... items) {
        screen.findViewById(row).performClick();
        // The dialog shown last is taken to be the picker this row opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Wheels are set in the order given, with items[i] going to wheels[i]; any extra items are
        // ignored.
        for (int i = 0; i < wheels.length; i++) ((AbstractWheel) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
        picker.findViewById(R.id.tv_ok).performClick();
    }

    private static final int[] TXT = {R.id.wv_txt};
    private static final int[] PLACE = {R.id.wv_city, R.id.wv_school};
    private static final int[] DATE = {R.id.year, R.id.month, R.id.day};

    private static void pickDate(Activity screen, LocalDate d) {
        // The year wheel's first item is 1949, and the month and day wheels start at 1, so a date
        // maps to zero-based items: 2030-03-15 gives 81, 2 and 14.
        pick(screen, R.id.ll_time, DATE, d.getYear() - 1949, d.getMonthValue() - 1, d.getDayOfMonth() - 1);
    }

    /** Picks the subject and waits until its test centres and the user's saved information have loaded. */
    private static void pickSubject(Activity screen, int item) throws InterruptedException {
        pick(screen, R.id.ll_subjects, TXT, item);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void chosenInformationIsSavedAndTheMainScreenOpens() throws Exception {
        Activity screen = Robolectric.buildActivity(PreExamInfoActivity.class).setup().get();
        // Setting up the screen starts InvitationCodeActivity at once.
        assertEquals(InvitationCodeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        pickSubject(screen, 1); // 托福 first: the centres shown are its own until the subject changes
        // This centre is chosen under TOEFL; switching the subject must replace it, as the later
        // place check shows.
        pick(screen, R.id.ll_place, PLACE, 1, 1);
        pickSubject(screen, 0);
        assertEquals("雅思", text(screen, R.id.tv_subjects));
        // Item 12 of the IELTS target wheel reads "7.0分"; the saved value is "7.0" without the 分.
        pick(screen, R.id.ll_target, TXT, 12);
        assertEquals("7.0分", text(screen, R.id.tv_target));
        pick(screen, R.id.ll_country, TXT, 1);
        assertEquals("英国", text(screen, R.id.tv_country));
        pick(screen, R.id.ll_place, PLACE, 1, 1); // 上海 (the heading entry is dropped), its second centre
        assertEquals("上海交通大学考点", text(screen, R.id.tv_place));
        LocalDate exam = LocalDate.now().plusDays(40);
        pickDate(screen, exam);
        assertEquals(exam.toString(), text(screen, R.id.tv_time));
        screen.findViewById(R.id.tb_exam_time_show_switch).performClick();
        // The switch writes the preference at once, before anything is saved.
        assertTrue(IELTSPreferences.getInstance().isShowExamTime(mUser.uid));

        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Subject item 0 is saved as type "1", so the record's key is uid + "/1"; item 1 uses
        // "/2", as the seeded record in the last test shows.
        assertEquals("1", IELTSPreferences.getInstance().getExamSubjectType(mUser.uid));
        JsonObject saved = mStore.examInfos.get(mUser.uid + "/1");
        assertEquals("7.0", saved.get("targetScore").getAsString());
        assertEquals("英国", saved.get("abroadStudyLoc").getAsString());
        assertEquals("上海交通大学考点", saved.get("examLocation").getAsString());
        // The centre's id "202" is saved along with its name.
        assertEquals("202", saved.get("exam_location_id").getAsString());
        assertEquals(exam.toString(), saved.get("examDate").getAsString());
        // the home page counts down to it
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        // The countdown shows the day count with three digits, so 40 days reads 040.
        waitFor(() -> text(main, R.id.tv_exam_data).endsWith("还有040天"));
    }

    @Test
    public void todayIsAcceptedAsTheExamDate() throws Exception {
        Activity screen = Robolectric.buildActivity(PreExamInfoActivity.class).setup().get();
        pickSubject(screen, 0);
        // A date equal to today passes the not-before-today check.
        pickDate(screen, LocalDate.now());
        assertEquals(LocalDate.now().toString(), text(screen, R.id.tv_time));
    }

    @Test
    public void savedInformationComesBackAndGapsAreRefused() throws Exception {
        Activity screen = Robolectric.buildActivity(PreExamInfoActivity.class).setup().get();
        screen.findViewById(R.id.ll_target).performClick();
        // Rows other than the subject refuse to open before a subject is picked.
        assertEquals("请先选择备考科目!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tb_exam_time_show_switch).performClick();
        // With no exam date set, the switch opens a message dialog instead of turning on.
        assertEquals("请先设置考试时间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_show)).getText().toString());
        assertFalse(IELTSPreferences.getInstance().isShowExamTime(mUser.uid));

        // TOEFL information saved before shows again once the subject is picked
        JsonObject info = new JsonObject();
        info.addProperty("targetScore", "100-110分");
        info.addProperty("abroadStudyLoc", "加拿大");
        info.addProperty("examLocation", "南京大学考点");
        info.addProperty("exam_location_id", "1201");
        info.addProperty("examDate", LocalDate.now().plusDays(9).toString());
        // Picking item 1 loads this seeded record into every row.
        mStore.examInfos.put(mUser.uid + "/2", info);
        pickSubject(screen, 1);
        assertEquals("100-110分", text(screen, R.id.tv_target));
        assertEquals("加拿大", text(screen, R.id.tv_country));
        assertEquals("南京大学考点", text(screen, R.id.tv_place));
        assertEquals(LocalDate.now().plusDays(9).toString(), text(screen, R.id.tv_time));

        pickDate(screen, LocalDate.now().minusDays(3));
        // A past date is refused with a toast, and the date already shown is kept.
        assertEquals("请不要选择今天之前的时间", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalDate.now().plusDays(9).toString(), text(screen, R.id.tv_time));

        // a user with nothing saved must choose everything first
        Store.User other = Backend.signedInUser();
        screen = Robolectric.buildActivity(PreExamInfoActivity.class).setup().get();
        pickSubject(screen, 0);
        // With only a subject chosen, saving stops at the first empty choice, the target score,
        // and nothing is written under this user's key.
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择雅思目标分数", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(mStore.examInfos.get(other.uid + "/1"));
    }
}
