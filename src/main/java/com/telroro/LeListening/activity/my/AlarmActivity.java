package com.telroro.LeListening.activity.my;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.R;
import com.telroro.LeListening.activity.base.BaseCustomActionBarActivity;
import com.telroro.LeListening.activity.guid.PreWelcomeActivity;

import java.util.Calendar;

/**
 * 学习报警器 (from SetActivity): the user picks a time of day and switches the study reminder
 * on; an AlarmManager alarm then opens the app at that time every day. Switching it off cancels
 * the alarm. The switch and the time are kept in IELTSPreferences (isAlarm / alarm hour and
 * minute).
 */
public class AlarmActivity extends BaseCustomActionBarActivity {

    /** Key of this reminder for IELTSPreferences.isAlarm/setAlarm. */
    private static final String ALARM_TYPE = "learn";

    private TimePicker mTpAlarmTime;
    private ToggleButton mTbLearnAlarm;
    private TextView mTvAlarmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(AlarmActivity.this, null, "学习报警器", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_alarm);

        mTpAlarmTime = (TimePicker) findViewById(R.id.tp_alarm_time);
        mTbLearnAlarm = (ToggleButton) findViewById(R.id.tb_learn_alarm);
        mTvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);

        // The saved state is shown before the listeners are attached, so showing it sets no alarm.
        mTpAlarmTime.setIs24HourView(true);
        mTpAlarmTime.setCurrentHour(IELTSPreferences.getInstance().getAlarmHourPosition());
        mTpAlarmTime.setCurrentMinute(IELTSPreferences.getInstance().getAlarmMinutePosition());
        mTbLearnAlarm.setChecked(IELTSPreferences.getInstance().isAlarm(ALARM_TYPE));
        showAlarmInfo();

        mTpAlarmTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                IELTSPreferences.getInstance().setAlarmHourPosition(hourOfDay);
                IELTSPreferences.getInstance().setAlarmMinutePosition(minute);
                // A running reminder moves to the new time.
                if (mTbLearnAlarm.isChecked()) {
                    setAlarm(hourOfDay, minute);
                }
                showAlarmInfo();
            }
        });

        mTbLearnAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IELTSPreferences.getInstance().setAlarm(ALARM_TYPE, isChecked);
                if (isChecked) {
                    int hour = mTpAlarmTime.getCurrentHour();
                    int minute = mTpAlarmTime.getCurrentMinute();
                    IELTSPreferences.getInstance().setAlarmHourPosition(hour);
                    IELTSPreferences.getInstance().setAlarmMinutePosition(minute);
                    setAlarm(hour, minute);
                } else {
                    cancelAlarm();
                }
                showAlarmInfo();
            }
        });
    }

    private void showAlarmInfo() {
        if (IELTSPreferences.getInstance().isAlarm(ALARM_TYPE)) {
            mTvAlarmInfo.setText(String.format("每天 %02d:%02d 提醒学习",
                    IELTSPreferences.getInstance().getAlarmHourPosition(),
                    IELTSPreferences.getInstance().getAlarmMinutePosition()));
        } else {
            mTvAlarmInfo.setText("提醒未开启");
        }
    }

    /**
     * The same PendingIntent each time, so setting again replaces the earlier alarm and
     * cancelAlarm finds it.
     */
    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(this, PreWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** 每天 hour:minute 提醒: the first time is today if still ahead, else tomorrow. */
    private void setAlarm(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getAlarmIntent());
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent());
    }
}
