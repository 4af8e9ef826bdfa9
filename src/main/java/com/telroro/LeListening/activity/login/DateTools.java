package com.telroro.LeListening.activity.login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化工具: dates as text in a SimpleDateFormat pattern, times in milliseconds, in the
 * phone's time zone.
 */
public class DateTools {

    /**
     * 按格式格式化时间, e.g. ("yyyyMMddHH", ms) gives "2024030115".
     */
    public static String dateFormatterOfDateTime(String format, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * 按格式格式化当前时间
     */
    public static String dateFormatterOfDateTimeForNow(String format) {
        return dateFormatterOfDateTime(format, System.currentTimeMillis());
    }

    /**
     * 日期文本转Calendar. A text that does not match the format leaves the Calendar at the
     * current time.
     */
    public static Calendar getCal(String date, String format) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(format).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * 日期文本转毫秒时间
     *
     * @throws ParseException when the text does not match the format
     */
    public static long stringToDate(String format, String date) throws ParseException {
        return new SimpleDateFormat(format).parse(date).getTime();
    }
}
