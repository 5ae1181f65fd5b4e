package com.youzan.meiye.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.youzan.meiye.base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers over times in milliseconds, in the device's time zone. A time of 0 or less means
 * "no time" and is shown as an empty text; ranges run from the first millisecond of their first
 * day to the last millisecond of their last day.
 */
public final class DateUtil {

    private static final long QUARTER_HOUR = TimeUnit.MINUTES.toMillis(15);

    private DateUtil() {
    }

    // ---- formatting ----

    /** The time in the pattern; 0 or less gives "". */
    public static String formatTimeOrEmpty(long millis, String pattern) {
        if (millis <= 0) {
            return "";
        }
        // A new SimpleDateFormat is made per call because the class keeps state and can't be
        // shared across threads. Locale.CHINA gives Chinese month and weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time in the pattern, whatever its value. */
    public static String formatTime(long millis, String pattern) {
        // Unlike formatTimeOrEmpty, 0 formats as the epoch in the local zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    /** The text holds a time in milliseconds; missing, no number, or 0 or less gives "". */
    public static String formatTimestampText(String millisText, String pattern) {
        // parseLong turns missing or non-numeric text into 0, which formatTimeOrEmpty then shows
        // as "".
        return formatTimeOrEmpty(parseLong(millisText), pattern);
    }

    public static String formatTimestamp(String millisText, String pattern) {
        return formatTimestampText(millisText, pattern);
    }

    public static String format(String millisText, String pattern) {
        return formatTimestampText(millisText, pattern);
    }

    public static String formatDate(String millisText, String pattern) {
        return formatTimestampText(millisText, pattern);
    }

    /** The day as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return formatTime(millis, "yyyy-MM-dd");
    }

    /** The day plus days, as "yyyy-MM-dd HH:mm"; 0 or less gives "". */
    public static String formatDateWithOffset(long millis, int days) {
        if (millis <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Moves by calendar days and keeps the wall-clock time across month ends: the 31st plus 1
        // day is the 1st of the next month.
        calendar.add(Calendar.DATE, days);
        return formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
    }

    /** "09:00-10:30"; equal ends give one time, "09:00". */
    public static String formatTimeRange(long start, long end) {
        String startText = formatTime(start, "HH:mm");
        // Only an exact match counts. Two different times in the same minute still give
        // "09:00-09:00".
        if (start == end) {
            return startText;
        }
        return startText + "-" + formatTime(end, "HH:mm");
    }

    /** The time left from now until end: "02:03:04", with days in front once a day or more is left ("1天 02:03:04"). */
    public static String formatElapsed(long end, long now) {
        // A past end is clamped to 0, giving "00:00:00". Example: 90061000 ms left is 1 day, 1 h,
        // 1 min and 1 s, giving "1天 01:01:01".
        long left = Math.max(0, end - now);
        long days = TimeUnit.MILLISECONDS.toDays(left);
        long hours = TimeUnit.MILLISECONDS.toHours(left) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(left) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(left) % 60;
        String clock = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        return days > 0 ? days + "天 " + clock : clock;
    }

    /** "今天" for today, "昨天" for yesterday, else "N天前" (a future day gives "今天"); 0 or less gives "". */
    public static String relativeDayLabel(long millis) {
        if (millis <= 0) {
            return "";
        }
        // Counted from the time's day to today, so past days are positive and future days
        // negative.
        long days = daysBetween(millis, System.currentTimeMillis());
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return days + "天前";
    }

    /** "今天 09:30", "明天 09:30", "昨天 09:30", else "MM-dd HH:mm"; 0 or less gives "". */
    public static String friendlyDate(long millis) {
        if (millis <= 0) {
            return "";
        }
        long days = daysBetween(millis, System.currentTimeMillis());
        String time = formatTime(millis, "HH:mm");
        // Future days are negative: -1 is tomorrow, and -2 or further falls through to "MM-dd
        // HH:mm".
        if (days == 0) {
            return "今天 " + time;
        } else if (days == -1) {
            return "明天 " + time;
        } else if (days == 1) {
            return "昨天 " + time;
        }
        return formatTime(millis, "MM-dd HH:mm");
    }

    /** A list header date: "今天"/"明天"/"昨天" before "MM月dd日 周X"; 0 or less gives "". */
    public static String formatTimeDate(long millis) {
        if (millis <= 0) {
            return "";
        }
        long days = daysBetween(millis, System.currentTimeMillis());
        // The date text is built before the label check, so every branch shows it.
        String date = formatTime(millis, "MM月dd日 EEEE");
        if (days == 0) {
            return "今天 " + date;
        } else if (days == -1) {
            return "明天 " + date;
        } else if (days == 1) {
            return "昨天 " + date;
        }
        return date;
    }

    /**
     * How long until an arrival: "还有2小时5分钟到店" before it, "已超时1小时3分钟" after it; an
     * arrival of 0 or less gives "".
     */
    public static String formatCountdown(long arriveAt, Context context) {
        if (arriveAt <= 0) {
            return "";
        }
        long left = arriveAt - System.currentTimeMillis();
        // The sign picks the text and the absolute size fills it. Seconds are dropped: 2 h 5 min
        // 30 s on either side gives "2小时5分钟".
        String span = formatSpan(Math.abs(left));
        // >= 0, so an arrival exactly now does not count as overtime.
        return left >= 0
                ? context.getString(R.string.base_countdown_before, span)
                : context.getString(R.string.base_countdown_overtime, span);
    }

    public static String formatLeftTime(long arriveAt, Context context) {
        return formatCountdown(arriveAt, context);
    }

    // ---- parsing ----

    /** The text in the pattern as milliseconds; text that does not fit gives 0. */
    public static long parseTime(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // parse() reads from the start of the text and ignores anything after a match. It is
            // lenient, so a month of 13 rolls into the next year instead of failing.
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The first millisecond of a day; month counts from 0 as in Calendar. */
    public static long dateToMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() also resets the time fields. Without it the current hour, minute and millisecond
        // would stay in the result.
        calendar.clear();
        // Calendar is lenient, so a day past the month's end rolls into the next month.
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    // ---- days ----

    public static Calendar currentCalendar() {
        return Calendar.getInstance();
    }

    public static boolean isSameDay(long first, long second) {
        // Compares calendar days in the device's zone, not 24-hour spans: 23:59 and 00:01 on the
        // next day are different days.
        return daysBetween(first, second) == 0;
    }

    /** True while now lies within the quarter hour starting at the time. */
    public static boolean isWithinFifteenMinutes(long start) {
        long now = System.currentTimeMillis();
        // Half-open: start is inside the window, start plus 15 minutes is not.
        return now >= start && now < start + QUARTER_HOUR;
    }

    /** True at :00, :15, :30 and :45. */
    public static boolean isQuarterHour() {
        // True for the whole of that minute, whatever the second.
        return Calendar.getInstance().get(Calendar.MINUTE) % 15 == 0;
    }

    /** The first millisecond of today moved by days (0 today, 1 tomorrow, -1 yesterday). */
    public static long startOfDayOffsetMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        setStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfDay(int days) {
        return startOfDayOffsetMillis(days);
    }

    /** The last millisecond of today moved by days. */
    public static long endOfDayOffsetMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /** The earliest day that may be picked or queried: the first millisecond of this day a year ago. */
    public static long referenceDateMillis() {
        Calendar calendar = Calendar.getInstance();
        // A year back from Feb 29 lands on Feb 28.
        calendar.add(Calendar.YEAR, -1);
        setStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static void setStartOfDay(Calendar calendar) {
        // HOUR_OF_DAY rather than HOUR, so afternoon times also reset to midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    // ---- ranges ----

    public static Pair<Date, Date> todayRange() {
        return dayRange(0, 0);
    }

    public static Pair<Date, Date> tomorrowRange() {
        return dayRange(1, 1);
    }

    /** Monday to Sunday of this week. */
    public static Pair<Date, Date> weekRange() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. (d+5)%7 maps Monday to 0 and Sunday to 6,
        // so a Sunday belongs to the week that started six days before.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return dayRange(-fromMonday, 6 - fromMonday);
    }

    /** The whole month the date falls in. */
    public static Pair<Date, Date> monthRange(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(start);
        // The end is a copy, so the start stays at day 1.
        Calendar end = (Calendar) start.clone();
        // getActualMaximum gives the real last day: 28 or 29 for February, 30 or 31 for other
        // months.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(end);
        return new Pair<>(start.getTime(), end.getTime());
    }

    public static Pair<Date, Date> currentMonthRange() {
        return monthRange(new Date());
    }

    public static Pair<Date, Date> nextMonthRange() {
        Calendar calendar = Calendar.getInstance();
        // Set to day 1 before adding a month, so the date always lies in the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return monthRange(calendar.getTime());
    }

    private static Pair<Date, Date> dayRange(int fromDays, int toDays) {
        return new Pair<>(new Date(startOfDayOffsetMillis(fromDays)), new Date(endOfDayOffsetMillis(toDays)));
    }

    /** Whole calendar days from the first time's day to the second's (negative when the first is later). */
    private static long daysBetween(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        // Both ends go to midnight first, so only the day counts, not the time of day.
        setStartOfDay(a);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        setStartOfDay(b);
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    private static String formatSpan(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        // Under an hour gives minutes only: 65 minutes is "1小时5分钟" and 45 minutes is "45分钟".
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    private static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Trimmed, so surrounding spaces still parse. A decimal or an out-of-range number
            // gives 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
