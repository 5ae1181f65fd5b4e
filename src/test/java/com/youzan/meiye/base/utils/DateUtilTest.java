/*
 * Checks the DateUtil helpers against the local calendar. Day starts and ends come from a day
 * offset, and each end is one millisecond before the next day's start. Zero, null or unparsable
 * times format to an empty string, and text that does not match its pattern parses to 0. A month
 * range must run from the first millisecond of the month to the last.
 */
package com.youzan.meiye.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void dayBoundsFollowTheOffset() {
        long todayStart = DateUtil.startOfDayOffsetMillis(0);
        long tomorrowStart = DateUtil.startOfDayOffsetMillis(1);
        // Yesterday ends one millisecond before today starts, and today ends one millisecond
        // before tomorrow starts.
        assertEquals(todayStart - 1, DateUtil.endOfDayOffsetMillis(-1));
        assertEquals(tomorrowStart - 1, DateUtil.endOfDayOffsetMillis(0));
        assertTrue(DateUtil.isSameDay(todayStart, tomorrowStart - 1));
        assertFalse(DateUtil.isSameDay(todayStart, tomorrowStart));
        // Formatting now as a date and parsing it back with the day pattern gives today's start,
        // so parseTime gives local midnight.
        assertEquals(DateUtil.startOfDayOffsetMillis(0), DateUtil.parseTime(DateUtil.formatDate(System.currentTimeMillis()), "yyyy-MM-dd"));
    }

    @Test
    public void missingTimesShowNothingAndBadTextParsesToZero() {
        assertEquals("", DateUtil.formatTimeOrEmpty(0, "yyyy-MM-dd"));
        assertEquals("", DateUtil.formatTimestampText(null, "yyyy-MM-dd"));
        assertEquals("", DateUtil.formatTimestampText("abc", "yyyy-MM-dd"));
        // Slashes do not match the dashed pattern, so the parse gives 0.
        assertEquals(0, DateUtil.parseTime("2023/03/07", "yyyy-MM-dd"));
        long march7 = DateUtil.dateToMillis(2023, Calendar.MARCH, 7);
        // dateToMillis gives local midnight, so the time shows as 00:00.
        assertEquals("2023-03-07 00:00", DateUtil.formatTimestampText(String.valueOf(march7), "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void monthRangeCoversTheWholeMonth() {
        // February 2024 has 29 days. The range must end at 1 March minus one millisecond, not at a
        // fixed day count.
        Pair<Date, Date> feb = DateUtil.monthRange(new Date(DateUtil.dateToMillis(2024, Calendar.FEBRUARY, 17)));
        assertEquals(DateUtil.dateToMillis(2024, Calendar.FEBRUARY, 1), feb.first.getTime());
        assertEquals(DateUtil.dateToMillis(2024, Calendar.MARCH, 1) - 1, feb.second.getTime());
    }
}
