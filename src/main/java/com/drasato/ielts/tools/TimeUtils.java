/*
 * Converts between date strings, Date, Calendar and epoch-millisecond values, and formats elapsed
 * spans and relative times for display. SimpleDateFormat is used with the device's default locale
 * and time zone everywhere except millSecondToTime, which pins GMT so that it can format a
 * duration. It also runs two countdown timers. startTimeCount and startTimeCount4Grade each store
 * a Handler and a timer in static fields. Their CountDownTimer subclasses read those fields back
 * and send the handler message 1 on every tick and message 0 at the end. timeCancel stops the
 * first timer. Several parsers return null, 0 or "" on bad input, while convertTime, formatSecond
 * and both daysBetween methods let exceptions reach the caller.
 */
package com.drasato.ielts.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @ClassName: TimeUtils
 * @Description: 时间工具类
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";
    /**
     * Pattern shared by the one-argument parse and timestamp helpers and by the "current time"
     * formatters, e.g. "2008-09-08 09:46".
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Handler for the button countdown. startTimeCount sets it, and TimeCount.onTick,
     * TimeCount.onFinish and timeCancel all read it.
     */
    static Handler mHandler;
    /**
     * Running button countdown. onFinish and timeCancel set it back to null.
     */
    private static TimeCount timeCount;
    private static TimeCount4Grade timeCount4Grade;
    static Handler handler4Grade;
    /**
     * Millisecond lengths used by the duration formatters below: 3,600,000 for an hour, 60,000 for
     * a minute and 1,000 for a second.
     */
    public static long oneHour = 60 * 60 * 1000;
    public static long oneMinute = 60 * 1000;
    public static long oneSecond = 1000;

    /**
     * 把日期字符串转成Date
     *
     * @param strDate   2008-09-08 09:46
     */
    public static Date parseStr2Date(String strDate) {
        // Returns null and prints the stack trace when the text does not match DEFAULT_FORMAT,
        // e.g. "2008-09-08" without a time.
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把日期字符串转成Date
     *
     * @param strDate   2008-09-08
     * @param dateFormatting yyyy-MM-ddHH:mm:ss
     */
    public static Date parseStr2Date(String strDate, String dateFormatting) {
        // Same as the one-argument version, but the caller supplies the pattern. A pattern that
        // does not fit the text gives null.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatting);
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getTimeStamp() {
        // Current epoch milliseconds as a decimal string, e.g. "1220838360000".
        long times = new Date().getTime();
        String time = Long.toString(times);
        return time;
    }

    /**
     * 时间戳（固定长度为20）
     */
    public static String getTimeStampFixedLength() {
        // Epoch milliseconds currently have 13 digits, so seven '0' characters are prepended to
        // reach 20. Values that sort as numbers then also sort as strings.
        String timeStr = String.valueOf(new Date().getTime());
        // 首部补0
        StringBuilder stringBuilder = new StringBuilder(timeStr);
        while (stringBuilder.length() < 20) {
            stringBuilder.insert(0,'0');
        }
        return stringBuilder.toString();
    }

    public static long getTimestamp(String strDate) {
        // Stays 0 when parsing fails. The outer catch also absorbs other exceptions, such as a
        // null date string or a pattern the formatter rejects.
        long unixTimestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
            try {
                unixTimestamp = sdf.parse(strDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unixTimestamp;
    }

    /**
     * The parameter DEFAULT_FORMAT hides the class constant of the same name, so the pattern
     * passed in is the one used.
     */
    public static long getTimestamp(String strDate, String DEFAULT_FORMAT) {
        long unixTimestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
            try {
                unixTimestamp = sdf.parse(strDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unixTimestamp;
    }

    /**
     * 把字符串按格式转成日期类型
     *
     * @param strDate strDate  待格式化的日期字符串
     * @param format  format   要格式化的格式
     */
    public static Date getDate(String strDate, String format) {
        Date date = null;

        // Parsing is only tried when S.isEmpty is false for both arguments. Otherwise null is
        // returned straight away.
        if (!S.isEmpty(strDate) && !S.isEmpty(format)) {
            // 注意format的格式要与日期String的格式相匹配
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(strDate);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        return date;
    }


    /**
     * ＠Functions：改变日期格式
     *
     * @param oldDate   oldPattern  旧时间格式  newPattern 新时间格式
     */
    public static String changeDateFormat(String oldDate, String oldPattern,
                                          String newPattern) {
        String newDate;
        try {
            // A single formatter parses with the old pattern, then applyPattern switches it to the
            // new one. For example, "2008-09-08 09:46" read with "yyyy-MM-dd HH:mm" and written
            // with "MM/dd" gives "09/08". Any failure yields null.
            SimpleDateFormat sdf = new SimpleDateFormat(oldPattern);
            Date date = sdf.parse(oldDate);
            sdf.applyPattern(newPattern);
            newDate = sdf.format(date);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            newDate = null;
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            newDate = null;
        } catch (ParseException pe) {
            pe.printStackTrace();
            newDate = null;
        }
        return newDate;
    }

    /**
     * ＠Functions：格式化日期
     */
    public static String formatDate(Date date, String format) {
        // The empty string is returned both for a null date or empty format and for a pattern the
        // formatter rejects.
        String strDate = "";
        if (null != date && !S.isEmpty(format)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                strDate = sdf.format(date);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        } else {
            L.i(TAG, "TimeUtils receive error args :date"
                    + date + "format" + format);
        }
        return strDate;
    }

    /**
     * ＠Functions：多语言时间
     */
    public static String formatTimeStampString(Context context, long when,
                                               boolean fullFormat) {
        // Time.set and setToNow give year and yearDay for the message time and for now. Only those
        // two fields decide which parts DateUtils shows.
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();
        // Basic settings for formatDateTime() we want for all cases.
        int formatFlags = android.text.format.DateUtils.FORMAT_NO_NOON_MIDNIGHT
                | android.text.format.DateUtils.FORMAT_ABBREV_ALL
                | android.text.format.DateUtils.FORMAT_CAP_AMPM;
        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            formatFlags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR
                    | android.text.format.DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            // If it is from a different day than today, show only the date.
            formatFlags |= android.text.format.DateUtils.FORMAT_SHOW_DATE;
        } else {
            // Otherwise, if the message is from today, show the time.
            formatFlags |= android.text.format.DateUtils.FORMAT_SHOW_TIME;
        }
        // If the caller has asked for full details, make sure to show the
        // date
        // and time no matter what we've determined above (but still make
        // showing
        // the year only happen if it is a different year from today).
        if (fullFormat) {
            // OR-ing keeps FORMAT_SHOW_YEAR if the different-year branch set it, so a full format
            // adds the year only for other years.
            formatFlags |= (android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME);
        }
        return android.text.format.DateUtils.formatDateTime(context, when,
                formatFlags);
    }


    /**
     * 耗时转换
     */
    public static long divideTime2Stramp(Calendar firthTime, Calendar endTime) {
        Date d2 = firthTime.getTime();
        Date d3 = endTime.getTime();
        // Signed result: first minus end in milliseconds, negative when end is later. divideTime
        // below uses the absolute value instead.
        return d2.getTime() - d3.getTime();
    }

    /**
     * 耗时转换
     */
    public static String divideTime(Calendar firthTime, Calendar endTime) {
        String mTime;
        Date d2 = firthTime.getTime();
        Date d3 = endTime.getTime();
        long timeStamp;
        // The difference is taken in whichever order gives a non-negative span, so argument order
        // does not matter.
        if (d3.getTime() > d2.getTime()) {
            timeStamp = d3.getTime() - d2.getTime();
        } else {
            timeStamp = d2.getTime() - d3.getTime();
        }
        long diffHors = timeStamp / (1000 * 60 * 60);
        // A remainder of more than 30 minutes rounds the hour count up. For 1 day 5 h 31 min: 29 h
        // becomes 30 h, which gives "1天6小时". Exactly 30 minutes does not round up.
        int diffHorsMillise = (int) (timeStamp % ((long) (1000 * 60 * 60)));
        if (diffHorsMillise > 1000 * 60 * 30) {
            diffHors++;
        }
        int diffDays = (int) (diffHors / 24);
        int diffHorsPart;

        diffHorsPart = (int) (diffHors % 24);

        mTime = new String();

        // Zero parts are left out, so a span that rounds to under one hour returns the empty
        // string.
        if (diffDays > 0) {
            mTime = mTime + diffDays + "天";
        }
        if (diffHorsPart > 0) {
            mTime = mTime + diffHorsPart + "小时";
        }
        return mTime;
    }

    /**
     * 汉字拼装为CN日志时间
     */
    public static String formatTimeCN(Date time) {
        StringBuilder builder = new StringBuilder();
        // Date part is formatted in the default zone, and Calendar.getInstance(Locale.CHINA) also
        // uses the default zone. Date and time therefore describe the same wall clock, e.g.
        // "2008年09月08日 09:46".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String date = dateFormat.format(time);
        builder.append(date);

        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(time);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String strHour = String.valueOf(hour);
        // Hour and minute are zero-padded by hand to two digits, matching the padded date part.
        if (hour < 10) {
            strHour = "0" + strHour;
        }
        int minute = cal.get(Calendar.MINUTE);
        String strMinute = String.valueOf(minute);
        if (minute < 10) {
            strMinute = "0" + strMinute;
        }
        builder.append(" " + strHour + ":" + strMinute);
        return builder.toString();
    }

    public static String formatTimeGlobal(Date time) {
        StringBuilder builder = new StringBuilder();
        // Same assembly as formatTimeCN with a dash-separated date, e.g. "2008-09-08 09:46".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(time);
        builder.append(date);

        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(time);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String strHour = String.valueOf(hour);
        if (hour < 10) {
            strHour = "0" + strHour;
        }
        int minute = cal.get(Calendar.MINUTE);
        String strMinute = String.valueOf(minute);
        if (minute < 10) {
            strMinute = "0" + strMinute;
        }
        builder.append(" " + strHour + ":" + strMinute);
        return builder.toString();
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param seconds   毫秒时间戳字符串
     */
    public static String convertTime(String seconds, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        // The string must hold epoch milliseconds. Non-numeric text throws NumberFormatException
        // from Long.valueOf, which is not caught.
        long lSeconds = Long.valueOf(seconds).longValue();
        String strdate = sdf.format(new Date(lSeconds));
        return strdate;
    }

    /**
     * 获取当前日期
     */
    public static String getTodayDate() {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        // getStartZeroNumber then pads single digits.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-").append(getStartZeroNumber(month)).append("-").append(getStartZeroNumber(day));
        return builder.toString();
    }

    /**
     * 获取今天全格式日期
     */
    public static String getTodayFullDate() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        String todayFullDate = dateFormat.format(now);
        return todayFullDate;
    }

    /**
     * 获取后天全格式日期
     */
    public static String getDayAfterTomorrowFullDate() {
        // Adds a fixed 172,800,000 ms (48 hours) to now rather than stepping calendar days, and
        // keeps the current clock time.
        long dayAfterTomorrowMs = new Date().getTime() + 2 * 1000 * 60 * 60
                * 24;
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(dayAfterTomorrowMs);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        String postAfterTomorrowFullDate = dateFormat.format(mCal.getTime());
        return postAfterTomorrowFullDate;
    }

    /**
     * 获取昨天日期
     */
    public static String getYesterdayDate() {
        Calendar yesterDay = Calendar.getInstance();
        long time = new Date().getTime();
        // Steps back a fixed 86,400,000 ms. The date is then read through Calendar in the default
        // zone and built as yyyy-MM-dd.
        long yesterday = time - 1000 * 60 * 60 * 24;
        yesterDay.setTimeInMillis(yesterday);
        int year = yesterDay.get(Calendar.YEAR);
        int month = yesterDay.get(Calendar.MONTH) + 1;
        int day = yesterDay.get(Calendar.DAY_OF_MONTH);
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-").append(getStartZeroNumber(month)).append("-").append(getStartZeroNumber(day));
        return builder.toString();
    }

    public static String getAllNumberDate(String str) {
        // Strips every dash, e.g. "2008-09-08" becomes "20080908".
        String result = str.replaceAll("-", "");
        L.d(TAG, result);
        return result;
    }

    /**
     * 添加前缀
     */
    public static String getStartZeroNumber(int num) {
        // The int version pads only values 1 to 9. Zero, negatives and values of 10 or more are
        // returned as plain numbers.
        if (num > 0 && num < 10) {
            return "0" + num + "";
        }
        return num + "";
    }

    /**
     * 添加前缀
     */
    public static String getStartZeroNumber(long num) {
        // The long version also pads 0, so a zero minute or second becomes "00" in the HH:mm:ss
        // builders.
        if (num >= 0 && num < 10) {
            return "0" + num + "";
        }
        return num + "";
    }

    /**
     * 60秒； 倒计时
     */
    public static void startTimeCount(long millisInFuture, long countDownInterval, TextView btn, String afterTxt, Handler handler) {
        // Stored statically so that the timer callbacks and timeCancel can reach it. A null
        // handler just suppresses the messages.
        mHandler = handler;
        timeCount = new TimeCount(millisInFuture, countDownInterval, btn, afterTxt);
        // The view stays disabled until TimeCount.onFinish enables it again.
        btn.setEnabled(false);
        timeCount.start();
    }

    public static void startTimeCount4Grade(long millisInFuture, long countDownInterval, Handler handler) {
        // The grade timer has its own handler and timer fields, so it runs alongside the button
        // countdown without sharing state.
        handler4Grade = handler;
        timeCount4Grade = new TimeCount4Grade(millisInFuture, countDownInterval);
        timeCount4Grade.start();
    }

    /**
     * Countdown bound to a TextView. Each tick shows the remaining whole seconds, and the finish
     * restores the given text and re-enables the view.
     */
    static class TimeCount extends CountDownTimer {

        private TextView tv;
        private String content;

        public TimeCount(long millisInFuture, long countDownInterval, TextView btn, String txt) {
            super(millisInFuture, countDownInterval);
            this.tv = btn;
            content = txt;
        }

        @Override
        public void onFinish() {
            tv.setText(content);
            tv.setEnabled(true);

            // Clearing the static reference means a later timeCancel finds no timer to cancel.
            timeCount = null;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds remaining, e.g. 59,400 ms is shown as "剩余59 秒".
            tv.setText("剩余" + (millisUntilFinished / 1000) + " 秒");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Countdown with no view. It only reports to handler4Grade: 1 on each tick and 0 at the
     * finish.
     */
    static class TimeCount4Grade extends CountDownTimer {

        public TimeCount4Grade(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeCount4Grade = null;
            if (handler4Grade != null) {
                handler4Grade.sendEmptyMessage(0);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (handler4Grade != null) {
                handler4Grade.sendEmptyMessage(1);
            }
        }
    }

    public static void timeCancel() {
        // Sends the same 0 message as a normal finish before cancelling, so the handler treats a
        // cancel like the end of the countdown.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 计算共计多少天
     */
    public static int getRunDay(Date runTime) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");// 24小时制
        int runDay = 0;
        try {
            Date nowDate = new Date();
            long time1 = runTime.getTime();
            long time2 = nowDate.getTime();// 当前时间
            // 如果时间为负数则两个时间交换下
            if (time2 > time1) {
                time1 ^= time2;
                time2 ^= time1;
                time1 ^= time2;
            }
            // 计算相差时间
            long diffTime = time1 - time2;
            // 转化成小时
            long hours = diffTime / (1000 * 60 * 60);
            // 计算小时相差多少毫秒.
            int leftMis = (int) (diffTime % (1000 * 60 * 60));
            // Hours round up past 30 minutes, and any leftover hours count as an extra day. For
            // example, 25 h 40 min becomes 26 h, which is 1 day plus 2 h, giving 2.
            if (leftMis > 1000 * 60 * 30) {
                hours++;
            }
            runDay = (int) (hours / 24);
            int tempDay = (int) (hours % 24);
            if (tempDay > 0)
                runDay++;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return runDay;
    }

    /**
     * 计算相隔时间
     */
    public static String divideTime2Seconds(Date start, Date end) {
        String mTime;
        long timeStamp;
        // Absolute span formatted as HH:mm:ss. For example, 3,725,000 ms gives "01:02:05". Hours
        // are not wrapped, so 100 hours shows as "100".
        if (end.getTime() > start.getTime()) {
            timeStamp = end.getTime() - start.getTime();
        } else {
            timeStamp = start.getTime() - end.getTime();
        }
        long hours = timeStamp / oneHour;
        // 计算小时相差多少毫秒.
        long leftMis = timeStamp - hours * oneHour;

        long minutes = leftMis / oneMinute;
        long leftSeconds = leftMis - minutes * oneMinute;
        long seconds = leftSeconds / oneSecond;

        mTime = getStartZeroNumber(hours) + ":" + getStartZeroNumber(minutes) + ":" + getStartZeroNumber(seconds);

        return mTime;
    }

    /**
     * @Description: 秒数转时间
     */
    public static String seconds2Time(long seconds) {
        String mTime;

        // Zero and negative inputs short-circuit to "00:00:00". Otherwise the seconds are split
        // the same way, e.g. 3725 gives "01:02:05".
        if (seconds <= 0) {
            return "00:00:00";
        } else {
            long allMills = seconds * 1000;
            long hours = allMills / oneHour;
            // 计算小时相差多少毫秒.
            long leftMis = allMills % oneHour;

            long minutes = leftMis / oneMinute;
            long secondLeft = leftMis % oneMinute;
            long seconds2 = secondLeft / oneSecond;

            mTime = getStartZeroNumber(hours) + ":" + getStartZeroNumber(minutes) + ":" + getStartZeroNumber(seconds2);
            return mTime;
        }
    }

    /**
     * @param seconds 时长
     * @return 时长计入天数
     */
    public static int seconds2Day(String seconds) {
        int days = 0;
        // Both the empty case and the literal "0" return 0 before S.getNumber is called.
        if (S.isEmpty(seconds) || "0".equals(seconds)) {
            return 0;
        }
        Double doubleS = S.getNumber(seconds);
        if (doubleS == null || doubleS <= 0) {
            return 0;
        }

        // 按整小时计算
        long hours = doubleS.longValue() * 1000 / oneHour;
        days = (int) (hours / 24);
        if (hours % 24 != 0) {
            days++;
        }

        return days;
    }


    public static String getCurrentTime() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT);
        String currentTime = sdf.format(now);
        return currentTime;
    }

    /**
     * 计算初始化时间与当前时间差时间间隔
     *
     * @param startTime String
     */
    public static String getDivideTimes(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FORMAT);// 24小时制
        String divideTime = "00:00:00";
        try {
            Date initDate = format.parse(startTime);
            Date nwoDate = new Date();// 当前时间
            // Returns "00:00:00" once the start time is in the past, and also when the text fails
            // to parse. Otherwise it returns the time still remaining as HH:mm:ss.
            if (nwoDate.after(initDate))
                return divideTime;
            divideTime = divideTime2Seconds(initDate, nwoDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return divideTime;
    }

    /**
     * 减一天
     */
    public static Date divideOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The default Calendar is lenient, so setting day 0 rolls back into the previous month. 1
        // March becomes the last day of February.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
        return calendar.getTime();
    }

    /**
     * 比较年月日
     *
     * @return true 全等
     */
    @SuppressWarnings("deprecation")
    public static boolean diffDate(Date d1, Date d2) {
        int flag = 0;
        // Returns true only when year, month and day-of-month all match in the default zone. The
        // time of day is ignored.
        if (d1.getYear() == d2.getYear())
            flag++;
        if (d1.getMonth() == d2.getMonth())
            flag++;
        if (d1.getDate() == d2.getDate())
            flag++;
        if (flag == 3)
            return true;
        else
            return false;
    }

    /**
     * 抹去时分秒
     */
    public static Date removeTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Hour, minute and second are set to zero. The millisecond field is left as it was.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * convertMillS2Time
     */
    public static String convertMillS2Time(long mills) {
        Date date = new Date(mills);
        // Formats the instant in the default zone, so the result is a local clock time, not a
        // duration.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * millSecondToTime
     */
    public static String millSecondToTime(long mills) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // With the zone pinned to GMT the value reads as a duration, e.g. 3,725,000 gives
        // "01:02:05". HH wraps at 24 hours, so 25 hours shows "01:00:00".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String time = formatter.format(mills);
        return time;
    }

    /**
     * millSecondToMinSecn
     */
    public static String millSecondToMinSecn(long mills) {
        // Minutes are not capped at 60. For example, 3,725,000 ms is 3725 s, which gives "62:05".
        long ss = mills / 1000;
        long mm = ss / 60;
        ss = ss % 60;
        StringBuilder builder = new StringBuilder();
        String strMM = String.format("%02d", mm);
        String strss = String.format("%02d", ss);
        builder.append(strMM).append(":").append(strss);
        return builder.toString();
    }

    /**
     * convertMillS2Date
     */
    public static String convertMillS2Date(long mills) {
        Date date = new Date(mills);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * convertMillS2DateCh
     */
    public static String convertMillS2DateCh(long mills) {
        Date date = new Date(mills);
        // Month and day only, e.g. "09月08日", with no year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        String time = dateFormat.format(date);
        return time;
    }

    /**
     * 转换时间：按评论时间规范来
     */
    public static String getCommentsTime(long commentsTime) {
        long currTime = System.currentTimeMillis();
        // A comment time in the future gives a negative gap, which falls into the "刚刚" branch.
        long gapTime = currTime - commentsTime;
        L.e(TAG, " +++++++++++++  gapTime = " + gapTime);
        String result;
        if (gapTime <= 1 * 60 * 1000) {// 刚刚
            result = "刚刚";
        } else if (gapTime <= 60 * 60 * 1000) {// 一小时之内，显示XX分钟前
            // Minutes are truncated, e.g. a 150,000 ms gap shows "2分钟前".
            int minutes = (int) (gapTime / (1 * 60 * 1000));
            result = minutes + "分钟前";
        } else if (gapTime <= 24 * 60 * 60 * 1000) {// 大于一小时，但是在一天之内，显示“今天 XX：XX”,昨天“昨天 XX：XX”
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String currDays = dateFormat.format(new Date(currTime));
            String commentsDays = dateFormat.format(new Date(commentsTime));
            L.e(TAG, "+++++++++++++ currDays = " + currDays);
            L.e(TAG, "+++++++++++++ commentsDays = " + commentsDays);
            // Within 24 hours, comparing the formatted month-day strings tells today from
            // yesterday. The clock time is then appended.
            if (TextUtils.equals(currDays, commentsDays)) {
                result = "今天 " + timeFormat.format(new Date(commentsTime));
            } else {
                result = "昨天 " + timeFormat.format(new Date(commentsTime));
            }

        } else {// 大于一天的，显示 XX月XX日
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            String format = simpleDateFormat.format(new Date(commentsTime));
            result = format;
        }
        return result;
    }

    /**
     * 将秒数转换成 时分秒 的格式
     */
    public static String formatSecond(String seconds) {
        String mTime = "0秒";
        if (seconds != null) {
            // A null string gives "0秒", while non-integer text throws NumberFormatException. For
            // example, "3725" becomes "1时2分5秒" and "125" becomes "2分5秒".
            int secondstime = Integer.parseInt(seconds);
            // 转换成分钟后取整
            Integer hours = secondstime / 3600;
            Integer minutes = (secondstime / 60 - hours * 60);
            Integer newSeconds = (secondstime - minutes * 60 - hours * 60 * 60);

            if (hours > 0) {
                // The "," flag inserts locale grouping separators, so values of 1,000 or more are
                // printed grouped.
                mTime = String.format("%1$,d时%2$,d分%3$,d秒", hours, minutes,
                        newSeconds);
            } else {
                if (minutes > 0) {
                    mTime = String.format("%1$,d分%2$,d秒", minutes, newSeconds);
                } else {
                    mTime = String.format("%1$,d秒", newSeconds);
                }
            }
        }
        return mTime;
    }


    /**
     * 转化成Date之后，计算两个时间差
     *
     * @throws ParseException
     */
    public static int daysBetween(Date nowDate, Date date) throws java.text.ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and re-parsing through yyyy-MM-dd moves both dates to local midnight, so only
        // calendar days are compared.
        nowDate = sdf.parse(sdf.format(nowDate));
        date = sdf.parse(sdf.format(date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(nowDate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date);
        long time2 = cal.getTimeInMillis();
        // Signed result: positive when date is after nowDate. Integer division truncates any part
        // of a day.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // The long is converted through its string form, so a value outside the int range throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 计算两个时间差，返回的是的天数
     */
    public static int daysBetween(String strDate1, String strDate2) throws java.text.ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // The result is the second date minus the first, in whole days. A ParseException from
        // either string reaches the caller.
        cal.setTime(sdf.parse(strDate1));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(strDate2));
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

}
