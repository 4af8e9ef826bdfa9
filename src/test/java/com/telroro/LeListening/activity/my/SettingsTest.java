/*
 * Exercises the settings hub and the settings screen under Robolectric, checking each row tap by
 * the activity it starts and the invitation code by its toast and clipboard text. The sleep-timer
 * test slides a RangeSliderView with synthetic touches and collects the start and stop requests
 * the screen sends to TimeStopService. It then runs that service itself on the paused main looper,
 * so advancing the clock counts the screen down to the automatic switch-off. The cache test builds
 * files of known size in the cache folders, and the last test walks through the study alarm and
 * logout.
 */
package com.telroro.LeListening.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import backend.Store;
import com.drasato.ielts.cache.CacheManager;
import com.drasato.ielts.slider.RangeSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telroro.LeListening.Backend;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lesetting.AboutActivity;
import com.telroro.LeListening.activity.lesetting.CustomFeedBackActivity;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.main.PreExamInfoActivity;
import com.telroro.LeListening.service.TimeStopService;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub (MoreActivity: its rows, the sleep timer, clearing the caches) and SetActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test starts signed in as this user, and its uid keys the invite code saved in
     * preferences.
     */
    private Store.User mUser;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mUser = Backend.signedInUser();
        mApp = RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the screen it opened. */
    private static String opens(Activity activity, int id) {
        // getNextStartedActivity consumes the recorded start, so successive calls on one activity
        // see only the screen the latest row opened.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubRowsOpenTheirScreensAndCopyTheInvitationCode() {
        IELTSPreferences.getInstance().setTelephone("13912345678");
        // The code is saved per uid, so it must be stored under the signed-in user's uid for the
        // hub to show it.
        IELTSPreferences.getInstance().setInviteCode(mUser.uid, "K7PQ");
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(PersonActivity.class.getName(), opens(more, R.id.tv_main));
        assertEquals(PreExamInfoActivity.class.getName(), opens(more, R.id.tv_set));
        assertEquals(CollectionActivity.class.getName(), opens(more, R.id.tv_collection));
        assertEquals(DownloadActivity.class.getName(), opens(more, R.id.tv_download));
        assertEquals(ReportActivity.class.getName(), opens(more, R.id.tv_report));
        assertEquals(CustomFeedBackActivity.class.getName(), opens(more, R.id.tv_feedback_custom));
        assertEquals(UpdatePasswordActivity.class.getName(), opens(more, R.id.tv_password)); // a phone number: a password to change
        assertEquals(InvitationListActivity.class.getName(), opens(more, R.id.tv_invitation_list));
        assertEquals(AboutActivity.class.getName(), opens(more, R.id.tv_about));
        more.findViewById(R.id.tv_nice).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        assertEquals("我的邀请码：K7PQ", text(more, R.id.tv_invitation_code));
        more.findViewById(R.id.tv_invitation_code).performClick();
        assertEquals("邀请码已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The clipboard holds more than the label: the label, then a space and a newline, then a
        // download line.
        assertTrue(copied, copied.startsWith("我的邀请码：K7PQ \n") && copied.contains("下载地址："));

        // signed in by a platform account: no phone, no password, no code yet
        IELTSPreferences.getInstance().setTelephone("");
        // Saving the literal text null makes the hub show the re-login prompt instead of a code.
        IELTSPreferences.getInstance().setInviteCode(mUser.uid, "null");
        Activity other = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.tv_password).getVisibility());
        assertEquals("重新登录刷新邀请码", text(other, R.id.tv_invitation_code));
        other.findViewById(R.id.tv_invitation_code).performClick();
        assertEquals("重新登录获取邀请码", ShadowToast.getTextOfLatestToast());
    }

    /** Lifts a finger off stop i of the slider (five stops: 15, 30, 60, 90 minutes, custom). */
    private static void slideTo(RangeSliderView slider, int i) {
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        // Aims at the centre of stop i when the usable width is split into five equal parts, at
        // (2i+1)/10 of it past the left padding. With no padding and a width of 500, stop 1 lands
        // at x = 150.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * (2 * i + 1) / 10f;
        long t = SystemClock.uptimeMillis();
        // Both events share one down time t, so the slider reads them as a single gesture.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** The timer service requests the screen sent (it restarts the timer from a thread, 300 ms after stopping it). */
    private List<Intent> timerRequests(int count) throws InterruptedException {
        List<Intent> intents = new ArrayList<>();
        // Polls up to 40 times at 50 ms intervals, about two seconds in all. Each pass drains
        // every service start recorded so far, and polling stops early once count requests are in
        // hand.
        for (int i = 0; i < 40 && intents.size() < count; i++) {
            Thread.sleep(50);
            for (Intent next = shadowOf(mApp).getNextStartedService(); next != null; next = shadowOf(mApp).getNextStartedService()) {
                intents.add(next);
            }
        }
        // The match must be exact: a missing request fails, and so does an extra one drained in
        // the same pass.
        assertEquals(count, intents.size());
        return intents;
    }

    @Test
    public void sleepTimerCountsDownPausesAndSwitchesItselfOff() throws Exception {
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
        MoreActivity more = controller.get();
        // The timer settings row stays hidden until the switch is on.
        assertEquals(View.GONE, more.findViewById(R.id.ll_time_stop_set).getVisibility());
        more.findViewById(R.id.tb_alarm_switch).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof CustomShowDialog && hint.isShowing()); // said once only
        assertEquals("只在精听全文模式下才有效哦 ～", ((TextView) hint.findViewById(R.id.tv_custom_dialog_show)).getText().toString());
        hint.findViewById(R.id.tv_more_time_stop).performClick();
        assertFalse(hint.isShowing());
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_time_stop_set).getVisibility());
        assertEquals("14:59", text(more, R.id.tv_alarm_time)); // the saved choice, 15 minutes
        // Drains the two requests that switching on sends, so the next call sees only the requests
        // caused by the slide.
        timerRequests(2);

        slideTo(more.findViewById(R.id.rsv_custom), 1);
        assertEquals("29:59", text(more, R.id.tv_alarm_time));
        // The index of the chosen stop is saved as a string.
        assertEquals("1", IELTSPreferences.getInstance().getCurrTimePosition());
        List<Intent> requests = timerRequests(2);
        assertEquals(TimeStopService.ACTION_TIME_SET_STOP, requests.get(0).getAction());
        Intent start = requests.get(1);
        assertEquals(TimeStopService.ACTION_TIME_SET_START, start.getAction());
        // The duration sent is one second short of the stop: 30 minutes is 1,800,000 ms, and less
        // 1,000 that gives 1,799,000, shown as 29:59.
        assertEquals(30 * 60 * 1000 - 1000, start.getIntExtra(TimeStopService.ACTION_TIME_STOP_TIME_SET, 0));

        // the service counts down, the screen follows it; at the end playback is paused and the switch goes off
        Robolectric.buildService(TimeStopService.class, start).create().startCommand(0, 1);
        assertTrue(IELTSPreferences.getInstance().isTimeStopListen());
        // Idling the paused main looper moves the clock forward 60 seconds and runs the
        // countdown's callbacks, so 29:59 becomes 28:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("28:59", text(more, R.id.tv_alarm_time));
        // Another 29 minutes makes 30 in all, which is past the 29:59 that was left, so the timer
        // runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
        assertFalse(((android.widget.ToggleButton) more.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertEquals(View.GONE, more.findViewById(R.id.ll_time_stop_set).getVisibility());
        // Running out also sends one stop request to the service.
        assertEquals(TimeStopService.ACTION_TIME_SET_STOP, timerRequests(1).get(0).getAction());

        // on again: the custom stop asks for minutes, refusing none
        more.findViewById(R.id.tb_alarm_switch).performClick();
        // Switching on again shows the same hint dialog object rather than a new one.
        assertEquals(hint, ShadowDialog.getLatestDialog());
        timerRequests(2);
        // Stop 4 is the custom one, which opens a minutes dialog instead of setting a time.
        slideTo(more.findViewById(R.id.rsv_custom), 4);
        Dialog minutes = ShadowDialog.getLatestDialog();
        assertTrue(minutes instanceof MoreActivity.CustomNumbSetDialog);
        assertTrue(minutes.findViewById(R.id.et_input_time).isFocused()); // on the main thread (its timer's second ask is then no change of focus)
        ((EditText) minutes.findViewById(R.id.et_input_time)).setText("0");
        // Zero minutes is refused with a toast, and the dialog stays open.
        minutes.findViewById(R.id.btn_input_time_sure).performClick();
        assertEquals("请输入有效时间", ShadowToast.getTextOfLatestToast());
        assertTrue(minutes.isShowing());
        ((EditText) minutes.findViewById(R.id.et_input_time)).setText("45");
        minutes.findViewById(R.id.btn_input_time_sure).performClick();
        assertFalse(minutes.isShowing());
        assertEquals("44:59", text(more, R.id.tv_alarm_time));
        assertEquals("4", IELTSPreferences.getInstance().getCurrTimePosition());
        // The custom choice is saved in milliseconds: 45 minutes is 2,700,000. The request carries
        // 2,699,000, matching the 44:59 shown.
        assertEquals(45 * 60 * 1000, IELTSPreferences.getInstance().getTimeCustomNum());
        assertEquals(45 * 60 * 1000 - 1000, timerRequests(2).get(1).getIntExtra(TimeStopService.ACTION_TIME_STOP_TIME_SET, 0));
    }

    /**
     * Makes a file of exactly the given length with setLength, without writing any content. The
     * folder is created first in case it does not exist.
     */
    private static void fill(String dir, String name, int bytes) throws Exception {
        new File(dir).mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw")) {
            f.setLength(bytes);
        }
    }

    /**
     * Deletes everything under dir but keeps dir itself. listFiles returns null for a plain file
     * or a missing folder, which ends the recursion.
     */
    private static void empty(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            empty(child);
            child.delete();
        }
    }

    @Test
    public void cachesAreMeasuredAndClearedByKind() throws Exception {
        // a phone whose caches hold these two files only (here the image loaders share the app's cache folder)
        empty(ImageLoader.getInstance().getDiskCache().getDirectory());
        // Emptying every cache folder first means only the two files below are counted, whatever
        // earlier tests left behind.
        empty(new File(CacheManager.getInstance().getImageCachePath()));
        empty(new File(CacheManager.getInstance().getFileCachePath()));
        fill(CacheManager.getInstance().getImageCachePath(), "cover.png", 2 * 1024 * 1024);
        fill(CacheManager.getInstance().getFileCachePath(), "paper.zip", 1024 * 1024 + 512 * 1024);
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The total is 2 MiB plus 1.5 MiB, shown with one decimal place as 3.5M.
        assertEquals("3.5M", text(more, R.id.tv_storage_num));
        more.findViewById(R.id.ll_storage_holder).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals("图片缓存2.0M", ((TextView) clear.findViewById(R.id.tv_more_picture_info)).getText().toString());
        assertEquals("模考缓存1.5M", ((TextView) clear.findViewById(R.id.tv_more_exam_info)).getText().toString());
        // Clearing only the exam cache closes the dialog and leaves the 2.0M of images.
        clear.findViewById(R.id.tv_more_clear_exam).performClick();
        assertFalse(clear.isShowing());
        assertEquals("2.0M", text(more, R.id.tv_storage_num));
        assertEquals(0, new File(CacheManager.getInstance().getFileCachePath()).list().length);

        more.findViewById(R.id.ll_storage_holder).performClick();
        clear = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, clear.findViewById(R.id.tv_more_exam_info).getVisibility()); // no exam cache left
        clear.findViewById(R.id.tv_more_clear_all).performClick();
        assertEquals("0.0M", text(more, R.id.tv_storage_num));
        // With nothing cached, tapping the storage row answers with a toast.
        more.findViewById(R.id.ll_storage_holder).performClick();
        assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setScreenOpensExamInfoSetsTheStudyAlarmAndLogsOut() {
        IELTSPreferences.getInstance().setmLoginType("0"); // signed in with a phone number and password
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(PreExamInfoActivity.class.getName(), opens(set, R.id.tv_exam_info));
        assertEquals(UpdatePasswordActivity.class.getName(), opens(set, R.id.tv_modify_pwd));
        set.findViewById(R.id.tv_learn_alarm).performClick();
        // The intent is read here rather than through opens, so the same intent can start the
        // alarm screen itself.
        Intent alarmIntent = shadowOf(set).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarmIntent.getComponent().getClassName());

        Activity alarm = Robolectric.buildActivity(AlarmActivity.class, alarmIntent).setup().get();
        assertEquals("提醒未开启", text(alarm, R.id.tv_alarm_info));
        TimePicker time = alarm.findViewById(R.id.tp_alarm_time);
        time.setHour(7);
        time.setMinute(30);
        // Turning the switch on schedules a daily repeating alarm at the picker's time.
        alarm.findViewById(R.id.tb_learn_alarm).performClick();
        assertEquals("每天 07:30 提醒学习", text(alarm, R.id.tv_alarm_info));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // The trigger is checked only by its hour and minute in the default time zone, not as a
        // full instant.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(7, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        alarm.findViewById(R.id.tb_learn_alarm).performClick();
        // Turning the switch off cancels the alarm, leaving none scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("提醒未开启", text(alarm, R.id.tv_alarm_info));

        set.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick(); // 退出登录
        assertEquals(PreLoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the current uid to the empty string.
        assertEquals("", IELTSPreferences.getInstance().getmCurrUid());

        IELTSPreferences.getInstance().setmLoginType("1"); // a platform account has no password here
        Activity other = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.tv_modify_pwd).getVisibility());
    }
}
