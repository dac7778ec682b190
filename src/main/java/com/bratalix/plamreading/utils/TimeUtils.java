package com.bratalix.plamreading.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the screens show them.
 */
public class TimeUtils {
    /**
     * MINUTE is 60,000 ms, HOUR 3,600,000 and DAY 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getDateTimeFromMillisecond(long millisecond) {
        return getDateTimeFromMillisecond(millisecond, "yyyy-MM-dd HH:mm");
    }

    public static String getDateTimeFromMillisecond(long millisecond, String pattern) {
        // A new formatter on every call, because SimpleDateFormat is not safe to share between
        // threads. The time zone is the device default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millisecond));
    }

    /**
     * How long ago the moment was ("刚刚", "5分钟前", "3小时前"); a day or more shows the date in
     * the pattern.
     */
    public static String getSpaceTime(long millisecond, String pattern) {
        // A moment in the future gives a negative space, which shows as "刚刚".
        long space = System.currentTimeMillis() - millisecond;
        if (space < MINUTE) {
            return "刚刚";
        } else if (space < HOUR) {
            // Whole units, rounded down: 119 s gives "1分钟前", and 23 h 59 min gives "23小时前".
            return space / MINUTE + "分钟前";
        } else if (space < DAY) {
            return space / HOUR + "小时前";
        }
        return getDateTimeFromMillisecond(millisecond, pattern);
    }

    /**
     * A duration as {days, hours, minutes}.
     */
    public static int[] getTimesFromMillisecond(long millisecond) {
        // Seconds are dropped. For example, 90,061,000 ms gives {1, 1, 1}: one day, one hour, one
        // minute and 1 s left over.
        int[] times = new int[3];
        times[0] = (int) (millisecond / DAY);
        times[1] = (int) (millisecond % DAY / HOUR);
        // % HOUR equals % DAY % HOUR, because a day is a whole number of hours.
        times[2] = (int) (millisecond % HOUR / MINUTE);
        return times;
    }

    public static long getMinFromMillisecond(long millisecond) {
        // Rounded down: 119,999 ms gives 1.
        return millisecond / MINUTE;
    }

    /**
     * Minutes of reading as "1小时20分钟", or "20分钟" under an hour.
     */
    public static String getReadTime(long minutes) {
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // For example, 80 gives "1小时20分钟", and exactly 60 gives "1小时0分钟".
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
