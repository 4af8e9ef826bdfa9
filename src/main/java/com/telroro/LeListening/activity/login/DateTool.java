/*
 * Converts between wall-clock time and Unix timestamps in seconds. It covers the current time as
 * fractional seconds, int seconds or milliseconds, offsets of whole minutes or days from now,
 * parsing date text with a pattern through DateTools.getCal, and the bounds of today. Day offsets
 * add a fixed 86400 seconds per day instead of using calendar arithmetic.
 */
package com.telroro.LeListening.activity.login;

import com.drasato.ielts.tools.L;

import java.util.Calendar;

public class DateTool {
    /**
     * 获取线程时间
     *
     * @return
     */
    public static double now() {
        // Dividing by 1000.00 keeps the milliseconds as a fraction: 1700000000123 ms gives
        // 1700000000.123.
        return System.currentTimeMillis() / 1000.00;
    }

    /**
     * 获取线程时间
     *
     * @return
     */
    public static int nowInt() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long nowLong() {
        return System.currentTimeMillis();
    }

    /**
     * 做几分钟的时间计算
     *
     * @param min
     * @return
     */
    public static double timeFromNowByMin(int min) {
        return now() + min * 60;
    }

    /**
     * 做几天的时间计算
     *
     * @param day
     * @return
     */
    public static double timeFromNowByDay(int day) {
        // day * 86400 is computed in int, so it is exact only while the day count stays within
        // about plus or minus 24855. For example, day 2 adds 172800.
        return now() + day * 24 * 60 * 60;
    }

    public static long timeBeforeNowByDay(int day) {
        // Unlike timeFromNowByDay, this returns whole seconds as a long; day 1 gives the current
        // second minus 86400.
        return (date2GenLong() - day * 24 * 60 * 60);
    }

    /**
     * 根据格式将日期文本转化为线程时间
     *
     * @param d 日期文本
     * @return
     */
    public static double date2Gen(String d, String format) {
        return DateTools.getCal(d, format).getTimeInMillis() / 1000.00;
    }

    /**
     * 根据格式将日期文本转化为线程时间
     *
     * @param d 日期文本
     * @return
     */
    public static int date2GenInt(String d, String format) {
        return (int) (DateTools.getCal(d, format).getTimeInMillis() / 1000);
    }

    /***
     * 获取当前的时间戳
     * @return
     */
    public static long date2GenLong() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static int getFristGenToday1() {
        // Formatting now as yyyyMMdd and parsing it back drops the time of day. What remains is
        // the start of today, as DateTools.getCal interprets that text.
        String today = DateTools.dateFormatterOfDateTimeForNow("yyyyMMdd");
        int fristTime = date2GenInt(today, "yyyyMMdd");
        L.d("---------今天的开始时间-----------------------------------------------------------" + fristTime);
        return fristTime;
    }

    public static int getEndGenToday() {
        String today = DateTools.dateFormatterOfDateTimeForNow("yyyyMMdd");
        int fristTime = date2GenInt(today, "yyyyMMdd");
        L.d("---------今天的结束时间-----------------------------------------------------------" + fristTime);
        // Returns the start plus 86400, which is the first second of tomorrow. The log line prints
        // the start value.
        return fristTime + 24 * 60 * 60;
    }


    public static void main(String[] args) {
        L.d("" + getEndGenToday());
    }

    /**
     * 通过“年”“月”获取当月的天数
     *
     * @param year  : 年
     * @param month : 月
     * @return
     */
    public static int getDaysByYearMonth(int year, int month) {

        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        // Setting day 1 first keeps a current day of 31 from spilling into the next month. roll
        // then wraps back to the month's last day without changing the month, so month 4 gives 30.
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取今天是星期几
     *
     * @return
     */
    public static int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        int result = 0;
        try {
            // Calendar numbers the week from 1 (Sunday) to 7 (Saturday); 0 is returned only if the
            // lookup throws.
            result = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            L.e("getDayOfWeek", e.getMessage());
        }
        return result;
    }
}
