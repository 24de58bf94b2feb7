/*
 * Formats millisecond timestamps into date strings and parses them back. Every call builds a fresh
 * SimpleDateFormat with the Chinese locale and the device's default time zone.
 */
package com.example.fubaclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换, 时间戳都是13位的毫秒数
 */
public class DateUtil {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 例如 2018-05-20 13:14:15 */
    public static String LongTimeToStringTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** 例如 2018-05-20 13:14:15 */
    public static String getYMDHMS(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** 例如 2018-05-20 */
    public static String longToSimpleTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 例如 2018-05-20 13:14 */
    public static String longToTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 解析 yyyy-MM-dd HH:mm:ss (或只有日期); 无法解析时为 1970-01-01 */
    public static Date stringToDate(String time) {
        // Length picks the pattern. "2018-05-20" has 10 characters and is parsed as a date only;
        // anything longer is parsed with time. Null takes the short pattern and then fails in
        // parse.
        String pattern = time != null && time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
