package com.youzan.meiye.base.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The older date helpers some screens import under this name; each rule lives in {@link DateUtil}.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The text holds a time in milliseconds; missing, no number, or 0 or less gives "". */
    public static String format(String millisText, String pattern) {
        return DateUtil.formatTimestampText(millisText, pattern);
    }

    /**
     * A time of day on a day, as "HH:mm": point is milliseconds after the day's start (a point of a
     * whole day or more is taken as a full time of its own).
     */
    public static String format(long day, long point) {
        long millis = point;
        // A point under 24 hours is an offset from the day's midnight: 9.5 hours gives "09:30"
        // whatever hour day holds. A larger point is formatted as an absolute time.
        if (point < TimeUnit.DAYS.toMillis(1)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(day);
            DateUtil.setStartOfDay(calendar);
            millis = calendar.getTimeInMillis() + point;
        }
        return DateUtil.formatTime(millis, "HH:mm");
    }

    /** The day as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return DateUtil.formatDate(millis);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long parse(String text, String pattern) {
        return DateUtil.parseTime(text, pattern);
    }

    public static boolean isNotToday(long millis) {
        // Any other calendar day, past or future, counts as not today.
        return !DateUtil.isSameDay(millis, System.currentTimeMillis());
    }

    public static String getLeftTime(long arriveAt, Context context) {
        return DateUtil.formatCountdown(arriveAt, context);
    }

    public static Calendar getCalendar() {
        return DateUtil.currentCalendar();
    }
}
