package com.youzan.pay.sdk.util;

import java.util.Calendar;

/**
 * The cashier's trade date (yyyyMMdd, or MMdd in the current year) and time (HHmmss) as
 * "yyyy-MM-dd HH:mm:ss"; what is missing stays out.
 */
public final class TransTimeFormatter {
    private TransTimeFormatter() {
    }

    public static String format(String date, String time) {
        StringBuilder sb = new StringBuilder();
        // Other date lengths are left out, so ("", "093000") gives "09:30:00".
        if (date != null && (date.length() == 8 || date.length() == 4)) {
            // A 4-digit date takes the device clock's current year in front.
            String d = date.length() == 4 ? Calendar.getInstance().get(Calendar.YEAR) + date : date;
            sb.append(d, 0, 4).append('-').append(d, 4, 6).append('-').append(d, 6, 8);
        }
        if (time != null && time.length() == 6) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(time, 0, 2).append(':').append(time, 2, 4).append(':').append(time, 4, 6);
        }
        return sb.toString();
    }
}
