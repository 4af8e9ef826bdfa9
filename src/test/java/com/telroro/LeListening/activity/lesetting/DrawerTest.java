/*
 * Drives the home screen's side drawer under Robolectric on a 360x640 dp screen, for a signed-in
 * user whose ticket, current subject and timer-dialog flag setUp writes into IELTSPreferences
 * before each test builds LeMainActivity. The helpers open the drawer without animation, scroll an
 * ExpandableListView row into view to get its live View, and click groups by their packed
 * position. The first test walks the drawer's features in turn: subject switch, sleep timer, share
 * sheet, about, word app and log out. It checks preferences, started services, dialogs and started
 * activities. Robolectric's started-service and started-activity queues are consumed in order, so
 * each check reads only what the steps since the last read produced. The second test checks that a
 * timer already counting down is not started again when its row is shown.
 */
package com.telroro.LeListening.activity.lesetting;

import static com.telroro.LeListening.Backend.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import backend.Store;
import com.custom.umeng.view.CustomUmengView;
import com.drasato.ielts.slider.RangeSliderView;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.service.TimeStopService;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The side drawer of the home screen: subjects, the sleep timer, share, about, the word app, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {

    /**
     * The signed-in user from setUp; the first test polls its subjectType until the subject switch
     * has reached it.
     */
    private Store.User mUser;

    @Before
    public void setUp() throws Exception {
        mUser = Backend.signedInUser();
        IELTSPreferences prefs = IELTSPreferences.getInstance();
        prefs.setTicket(mUser.ticket);
        // With subject code 1001 stored as current, the first child of group 0 is the row the test
        // expects to be marked, and the switch to child 1 then expects 1002.
        prefs.setCurrentTypeNameAndCode("四级", "1001");
        prefs.setTimeStopDialog(false);
    }

    /** The home screen with its drawer pulled out; the drawer's list. */
    private static ExpandableListView openDrawer(Activity home) {
        // Fetched from the activity's own layout, so this only works once the activity has been
        // set up.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false); // as a swipe from the left edge would
        // Running the main looper a virtual second lets posted layout and drawer work finish
        // before isDrawerOpen is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return home.findViewById(R.id.expandablelistview);
    }

    private static View row(ExpandableListView list, long packed) {
        // A packed group or child position becomes the flat index of the visible list;
        // setSelection scrolls that row into place and idle() lays it out.
        int flat = list.getFlatListPosition(packed);
        list.setSelection(flat);
        shadowOf(Looper.getMainLooper()).idle();
        // Only visible rows exist as children, so the flat index is made relative to the first
        // visible one: for example, flat 8 with first visible 5 is child 3.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void tapGroup(ExpandableListView list, int group) {
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        // The group index goes in as the id argument, since performItemClick passes that id on to
        // the list's click handling.
        list.performItemClick(row(list, packed), list.getFlatListPosition(packed), group);
    }

    /** Taps the slider at the middle of stop index (0 to 4). */
    private static void slideTo(RangeSliderView slider, int index) {
        // The padded width is split into five equal stops, and the tap lands at fraction
        // (2*index+1)/10 of it: with 20 px left padding and 400 px inside the padding, index 1
        // gives 20 + 400*3/10 = 140.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * (2 * index + 1) / 10f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same x, 50 ms apart, make a tap rather than a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Waits for the timer service to be started for minutes (less the second the code takes off). */
    private static void waitForTimerStart(Activity home, int minutes) throws InterruptedException {
        // One-element array so the lambda can set the flag, since it cannot assign a captured
        // local.
        boolean[] started = {false};
        waitWhileTimePasses(() -> {
            // Drains the started-service queue until a matching start is found; intents with other
            // actions are consumed and skipped, so a later call sees only starts that come after
            // the one found here.
            for (Intent i = shadowOf(home.getApplication()).getNextStartedService(); i != null && !started[0];
                    i = shadowOf(home.getApplication()).getNextStartedService()) {
                if (!"action.time.set.start".equals(i.getAction())) continue;
                assertEquals(TimeStopService.class.getName(), i.getComponent().getClassName());
                // The extra is the minutes in milliseconds, less 1000: 15 minutes gives 899000 and
                // 30 gives 1799000. The default of 0 makes a missing extra fail the check.
                assertEquals(minutes * 60 * 1000 - 1000, i.getIntExtra("action_time_stop_time_set", 0));
                started[0] = true;
            }
            // Reports whether a matching start has been seen so far, which is the condition the
            // wait is built on.
            return started[0];
        });
    }

    @Test
    public void subjectsTimerShareAboutWordAppAndLogout() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and drawer
        // exist before the drawer is opened.
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        ExpandableListView list = openDrawer(home);
        // the subjects, the current one marked
        waitWhileTimePasses(() -> list.getExpandableListAdapter().getChildrenCount(0) == 7);
        // Child 0 of group 0 is the subject stored in setUp, and its item_pre marker must be
        // visible.
        View current = row(list, ExpandableListView.getPackedPositionForChild(0, 0));
        assertEquals("四级", ((TextView) current.findViewById(R.id.setting_child_name)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.item_pre).getVisibility());

        // another subject
        long six = ExpandableListView.getPackedPositionForChild(0, 1);
        // The child index is passed as the id. The stored subject code changes at once, while the
        // user's subjectType changes only once the backend has it, hence the wait that follows.
        list.performItemClick(row(list, six), list.getFlatListPosition(six), 1);
        assertEquals("1002", IELTSPreferences.getInstance().getSubjectCode());
        waitWhileTimePasses(() -> "1002".equals(mUser.subjectType));

        // the sleep timer: switched on it starts from the stored choice (15 minutes), then 30 on the slider
        View timer = row(list, ExpandableListView.getPackedPositionForGroup(1));
        ((ToggleButton) timer.findViewById(R.id.tb_alarm_switch)).performClick();
        // The timer's settings panel is shown as soon as the toggle is switched on.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.ll_time_stop_set).getVisibility());
        waitForTimerStart(home, 15);
        slideTo(timer.findViewById(R.id.rsv_custom), 1);
        // Stop index 1 is stored as "1", the position that stands for 30 minutes in this row.
        assertEquals("1", IELTSPreferences.getInstance().getCurrTimePosition());
        // The shown countdown is one second under the chosen time, matching the one second taken
        // off the service's extra.
        assertEquals("29:59", ((TextView) timer.findViewById(R.id.tv_alarm_time)).getText().toString());
        waitForTimerStart(home, 30);

        // share
        tapGroup(list, 3);
        // The share sheet is the latest dialog, and it is dismissed before the next group is
        // tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomUmengView && sheet.isShowing());
        sheet.dismiss();

        // about
        tapGroup(list, 4);
        // getNextStartedActivity consumes the intent, so the word-app check below reads only the
        // next one.
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the word app, not installed: its store page
        tapGroup(list, 2);
        // Only the view intent's data is checked, compared as a parsed Uri.
        assertEquals(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.drasato.recite"), shadowOf(home).getNextStartedActivity().getData());

        // log out
        tapGroup(list, 5);
        // Clicking btn_camera in the latest dialog confirms the log out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        assertEquals(PreLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The home screen finishes itself once it has started the pre-login screen.
        assertTrue(home.isFinishing());
        // Both the stored uid and the ticket are cleared to empty strings by the log out.
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());
        assertEquals("", IELTSPreferences.getInstance().getTicket());
    }

    @Test
    public void aRunningTimerGoesOnWhenTheDrawerShowsItsRow() throws Exception {
        // Stop 0 is stored, and the running flag is set before the activity is built, so the timer
        // row binds to a timer already counting down.
        IELTSPreferences.getInstance().setCurrTimePosition("0");
        IELTSPreferences.getInstance().setTimeStopListen(true); // the timer service is counting down
        Activity home = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        View timer = row(openDrawer(home), ExpandableListView.getPackedPositionForGroup(1));
        assertTrue(((ToggleButton) timer.findViewById(R.id.tb_alarm_switch)).isChecked());
        // The real sleep gives work off the main thread time to run, and idle() then flushes what
        // it posted, so any restart would be queued before the loop below looks.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        // Every queued service start is inspected, and none may carry the start action.
        for (Intent i = shadowOf(home.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(home.getApplication()).getNextStartedService()) {
            assertNotEquals("action.time.set.start", i.getAction());
        }
    }
}
