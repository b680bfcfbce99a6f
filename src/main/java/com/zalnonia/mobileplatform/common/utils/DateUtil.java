/*
 * Converts between millisecond timestamps and date strings with SimpleDateFormat, and picks a
 * short relative label for a message time. The single enum constant holds four fixed pattern
 * strings set in its constructor, and each conversion builds a fresh SimpleDateFormat per call.
 * getMsgDateFormat compares a timestamp's year and day of year with the current ones from
 * getCurrentYMD, then delegates to dateLong2StrByFormat. Creating the constant sets the
 * process-wide default time zone to GMT+8, so all formatting and Calendar lookups here use that
 * zone.
 */
package com.zalnonia.mobileplatform.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 功能： 日期工具类（枚举单例）
 */
public enum DateUtil {
    INSTANCE;
    //默认格式“yyyy-MM-dd HH:mm:ss”
    private final String DEFAULT_FORMAT;
    //"yyyy-MM-dd" 格式 
    private final String yyyy_MM_dd;
    //"MM-dd" 格式
    private final String MM_dd;
    //"HH:mm" 格式
    private final String HH_mm;

    /**
     * 初始化，设置默认时区
     */
    DateUtil() {
        DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
        yyyy_MM_dd = "yyyy-MM-dd";
        MM_dd = "MM-dd";
        HH_mm = "HH:mm";
        // The default time zone is global to the process, so this also changes it for any other
        // code that relies on TimeZone.getDefault; it runs once, when INSTANCE is first
        // initialised.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }
    /**
     * 获取当前时间戳
     *
     * @return
     */
    public long getCurrentTime() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * 日期格式字符串转long类型
     *
     * @param date
     * @param format
     * @return
     * @throws ParseException
     */
    public long dateStr2LongByFormat(String date, String format) throws ParseException {
        // A null or empty pattern falls back to DEFAULT_FORMAT, which is how the one-argument
        // overload gets its pattern.
        if (format == null || format.length() <= 0) {
            format = DEFAULT_FORMAT;
        }
        //设置时间解析器
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        //转换时间字符串
        Date d = sdf.parse(date);
        // parse(String) throws ParseException only when the start of the text does not match, so
        // trailing extra text is ignored; "2017-11-01 08:00:00" with the default pattern yields
        // the epoch milliseconds for that GMT+8 time.
        return d.getTime();
    }

    /**
     * 格式化的字符串转换成long
     *
     * @param date
     * @return
     * @throws ParseException
     */
    public long dateStr2LongByFormat(String date) throws ParseException {

        // Passing "" takes the empty-pattern branch above and parses with "yyyy-MM-dd HH:mm:ss".
        return dateStr2LongByFormat(date, "");
    }

    /**
     * long 转换为format格式的字符串
     *
     * @param date   毫秒
     * @param format
     * @return
     */
    public String dateLong2StrByFormat(long date, String format) {
        //设置时间解析器
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(new Date(date));
    }


    /**
     * 根据消息生成时间长int值来自动获取不同的相对当前系统的时间字符串
     *
     * @param date
     * @return
     */
    public String getMsgDateFormat(long date) {
        //   获取日历实例
        Calendar cale = Calendar.getInstance();
        //        设置生成毫秒的时间为当前实例时间
        cale.setTime(new Date(date));
        int year = cale.get(Calendar.YEAR);
        //        月份
        int month = cale.get(Calendar.MONTH);
        //        当年的第几天
        int day = cale.get(Calendar.DAY_OF_YEAR);

        int[] currentYMD = getCurrentYMD(); //获取当前的年月日

        System.out.println("ymd: " + currentYMD[0] + ", " + currentYMD[1] + ", " + currentYMD[2]);
        System.out.println("year: " + year);
        System.out.println("monday: " + month);
        System.out.println("day: " + day);

        if (currentYMD[0] != year) {
            //       不相同的年
            //            例如 2017-11-01
            return dateLong2StrByFormat(date, yyyy_MM_dd);
        } else {
            // Within one year the day of year identifies the date, so a timestamp from last year
            // gives "yyyy-MM-dd", another day this year gives "MM-dd", and today gives "HH:mm";
            // the month read above does not affect the choice.
            if (currentYMD[2] != day) {
//                  不同一天
                return dateLong2StrByFormat(date, MM_dd);
            } else {
                //          相同天 则情况就一定是相同周、月一样了直接显示时间
                return dateLong2StrByFormat(date, HH_mm);
            }
        }
    }

    /**
     * 获取当前系统时间的年、月、当年的第几天到数组中
     *
     * @return
     */
    private int[] getCurrentYMD() {
        // Index 0 holds the year, 1 the zero-based Calendar.MONTH (0 is January), and 2 the day of
        // year, matching the values getMsgDateFormat reads from its own Calendar.
        int[] ymd = new int[3];
        Calendar cale = Calendar.getInstance();
        //  当前年
        ymd[0] = cale.get(Calendar.YEAR);
        //  当前月
        ymd[1] = cale.get(Calendar.MONTH);
        //  当年的第几天
        ymd[2] = cale.get(Calendar.DAY_OF_YEAR);

        return ymd;
    }
    /**
     * Static, unlike the other members; Long.valueOf throws NumberFormatException for null or
     * non-numeric input, otherwise the milliseconds are shown as month and day with 月/日 plus
     * hour:minute.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        long l = Long.valueOf(s);
        Date date = new Date(l);
        return simpleDateFormat.format(date);
    }

}
