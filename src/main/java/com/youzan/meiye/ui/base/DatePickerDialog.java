package com.youzan.meiye.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker in a dialog fragment. It opens on the selected date if one was set, else on the
 * default time, else on the date given as text ("2020-3-7"), else on the current time (today
 * unless set). Dates past the minimum or maximum can't be picked. The listener gets the month
 * counted from 1.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    private OnDateSetListener listener;
    private String initialText;
    private long selectedDate;
    private long defaultTime;
    private long currentTime;
    private long minDate;
    private long maxDate;

    public static DatePickerDialog newInstance(OnDateSetListener listener) {
        return newInstance(null, listener);
    }

    public static DatePickerDialog newInstance(String initialDate, OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialText = initialDate;
        dialog.listener = listener;
        return dialog;
    }

    public static DatePickerDialog create(OnDateSetListener listener) {
        return newInstance(null, listener);
    }

    public void setSelectedDate(long millis) {
        selectedDate = millis;
    }

    public void setDefaultTime(long millis) {
        defaultTime = millis;
    }

    public void setCurrentTime(long millis) {
        currentTime = millis;
    }

    public void setMinDate(long millis) {
        minDate = millis;
    }

    public void setMaxDate(long millis) {
        maxDate = millis;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showPicker(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissPicker() {
        dismiss();
    }

    /** The day the picker opens on, by the order in the class comment. */
    long initialMillis() {
        if (selectedDate > 0) {
            return selectedDate;
        }
        if (defaultTime > 0) {
            return defaultTime;
        }
        if (initialText != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
                format.setLenient(false);
                return format.parse(initialText.trim()).getTime();
            } catch (ParseException ignored) {
                // not a date, such as the "please select" placeholder
            }
        }
        return currentTime > 0 ? currentTime : System.currentTimeMillis();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // newInstance hands the listener and the limits to this instance only (a listener can't go
        // in the arguments): one the system recreates (a rotation) has neither, so it closes rather
        // than drop the date picked in it.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initialMillis());
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireContext(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (listener != null) {
                            listener.onDateSet(year, month + 1, dayOfMonth);
                        }
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate > 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }
}
