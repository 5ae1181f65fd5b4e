/*
 * Lays out five NumberPicker wheels in one horizontal row: year, month and day, then hour and
 * minute. The date wheels start on today's date. A shared listener on the year and month wheels
 * calls updateDayRange, so the day wheel never offers a day the chosen month lacks.
 * setSelectedDate and setTime choose which wheels are shown. The getters read every wheel whether
 * it is shown or not, so isYearVisible and isDayVisible tell a caller which values were actually
 * picked.
 */
package com.youzan.meiye.core.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Wheel picker for a date (year, month, day) or a time of day (hour, minute). It shows the date
 * wheels until setTime is called; setSelectedDate with a year or day of 0 hides that wheel.
 * Months are 1-based in setSelectedDate and 0-based in getMonth, as in Calendar.
 */
public class DateTimeView extends LinearLayout {
    /**
     * Each wheel is built once in the constructor and kept for the view's life; only its value and
     * visibility change afterwards.
     */
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public DateTimeView(Context context) {
        this(context, null);
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The order of the addPicker calls fixes the wheels' left-to-right order; the year wheel
        // is limited to 1900 through 2100.
        yearPicker = addPicker(1900, 2100);
        monthPicker = addPicker(1, 12);
        dayPicker = addPicker(1, 31);
        hourPicker = addPicker(0, 23);
        minutePicker = addPicker(0, 59);
        // When the month moves from March to February, this listener lowers the day wheel's
        // maximum to 28 or 29.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        Calendar now = Calendar.getInstance();
        yearPicker.setValue(now.get(Calendar.YEAR));
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        // The day wheel's maximum is set to the current month's length before today's day is
        // placed on it.
        updateDayRange();
        dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));
        // Only the date wheels are shown until setTime is called.
        hourPicker.setVisibility(GONE);
        minutePicker.setVisibility(GONE);
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // wheel is scrolled rather than typed into.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 gives every shown wheel an equal share of the row; GONE
        // wheels take no space.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // clear() resets all fields, so only the year, month and day set below count toward the
        // result.
        c.clear();
        // Day 1 is used so the month itself is measured; for example, year 2024 and month wheel 2
        // gives Calendar month 1, and the maximum becomes 29.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** year or day of 0 or less hides that wheel (month-and-day or year-and-month picking). */
    public void setSelectedDate(int year, int month, int day) {
        yearPicker.setVisibility(year > 0 ? VISIBLE : GONE);
        monthPicker.setVisibility(VISIBLE);
        dayPicker.setVisibility(day > 0 ? VISIBLE : GONE);
        hourPicker.setVisibility(GONE);
        minutePicker.setVisibility(GONE);
        // A hidden year wheel keeps its earlier value, and updateDayRange still uses it to decide
        // February's length.
        if (year > 0) {
            yearPicker.setValue(year);
        }
        // A month outside 1 to 12, such as 0, leaves the month wheel where it was.
        if (month >= 1 && month <= 12) {
            monthPicker.setValue(month);
        }
        updateDayRange();
        if (day > 0) {
            // The day is clamped to the month's length; for example, day 31 with month 4 becomes
            // 30.
            dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));
        }
    }

    public void setShowDay(boolean show) {
        dayPicker.setVisibility(show ? VISIBLE : GONE);
    }

    /** Switches to the hour and minute wheels. */
    public void setTime(int hour, int minute) {
        // The date wheels keep their values while hidden, so getYear, getMonth and getDayOfMonth
        // still return the last date.
        yearPicker.setVisibility(GONE);
        monthPicker.setVisibility(GONE);
        dayPicker.setVisibility(GONE);
        hourPicker.setVisibility(VISIBLE);
        minutePicker.setVisibility(VISIBLE);
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public boolean isYearVisible() {
        return yearPicker.getVisibility() == VISIBLE;
    }

    public boolean isDayVisible() {
        return dayPicker.getVisibility() == VISIBLE;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** 0-based, as Calendar.MONTH. */
    public int getMonth() {
        // For example, a month wheel showing 3 returns 2, which is Calendar.MARCH.
        return monthPicker.getValue() - 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
