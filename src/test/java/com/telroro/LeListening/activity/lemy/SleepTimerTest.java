package com.telroro.LeListening.activity.lemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.PlayerDevice;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.lemain.LeMainActivity;
import com.telroro.LeListening.service.MusicServiceSpeed;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ToggleButton;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sleep timer of the "my" page, which pauses the player when it ends. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Rule
    public final PlayerDevice mDevice = new PlayerDevice();

    @Before
    public void setUp() throws Exception {
        mDevice.signedInListener();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger put on the slider's stop and lifted there. */
    private static void slideTo(View slider, int stop) {
        if (slider.getWidth() == 0) slider.layout(0, 0, 1000, 60); // dialogs aren't laid out here
        float x = slider.getWidth() * (2 * stop + 1) / 10f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Lets the clock run, with the timer's ticks reaching the screens. */
    private void pass(long seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        mDevice.settle();
    }

    @Test
    public void timerPausesThePlayerWhenItEnds() throws Exception {
        mDevice.downloadedPaper("50101", "2024年12月四级听力 第一套", "Good morning.", "Where is the library?", "It is next to the bank.");
        Activity main = Robolectric.buildActivity(LeMainActivity.class).setup().get();
        mDevice.settle();
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        main.findViewById(R.id.user_ic).performClick();
        Activity my = Robolectric.buildActivity(LeMyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pass(1);
        ToggleButton timer = my.findViewById(R.id.tb_alarm_switch);
        assertFalse(timer.isChecked());

        // switched on: the hint the first time, then the choices; the last choice (15 minutes) runs at once
        timer.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("适用于全文模式", text(hint.getWindow().getDecorView(), R.id.tv_custom_dialog_show));
        hint.findViewById(R.id.tv_more_time_stop).performClick();
        mDevice.settle();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        assertEquals("14:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        Thread.sleep(400);
        mDevice.settle();
        assertTrue(IELTSPreferences.getInstance().isTimeStopListen());

        // a time of one's own: minutes that are none are refused
        slideTo(choices.findViewById(R.id.rsv_custom), 4);
        Dialog custom = ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertEquals("请输入自定义时间", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_input_time)).setText("0");
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertEquals("请输入有效时间", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_input_time)).setText("1");
        custom.findViewById(R.id.btn_input_time_sure).performClick();
        assertFalse(custom.isShowing());
        assertEquals("00:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        Thread.sleep(100);
        mDevice.settle();

        // the countdown shows on the page; at its end the player pauses and the switch goes off
        pass(30);
        // (the players' worker threads let the clock run on a little too)
        String left = text(my.getWindow().getDecorView(), R.id.tv_alarm_time);
        assertTrue(left, left.matches("00:(0[1-9]|[12]\\d)"));
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        pass(30);
        assertFalse(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
        pass(1);
        assertFalse(timer.isChecked());
        assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_alarm_time).getVisibility());

        // on again it runs the own time chosen last; switched off, the player plays on
        main.findViewById(R.id.ib_listen_up_play_and_pause).performClick();
        mDevice.settle();
        timer.performClick();
        assertEquals("00:59", text(my.getWindow().getDecorView(), R.id.tv_alarm_time));
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(400);
        mDevice.settle();
        timer.performClick();
        mDevice.settle();
        assertEquals(View.INVISIBLE, my.findViewById(R.id.tv_alarm_time).getVisibility());
        pass(60);
        assertTrue(MusicServiceSpeed.isMusicSpeekPlay);
        assertFalse(IELTSPreferences.getInstance().isTimeStopListen());
    }
}
