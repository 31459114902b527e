package com.bralevo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the call log.
 */
public class DateUtil {

    /**
     * A time in milliseconds as "HH:mm" for today, "昨天 HH:mm" for yesterday, otherwise
     * "yyyy-MM-dd HH:mm".
     */
    public static String getTime(long timeInMillis) {
        // Days are taken in the device's default time zone.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        Calendar today = Calendar.getInstance();
        Date date = new Date(timeInMillis);
        if (sameDay(time, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Going back one day from today also crosses years: on 1 January, yesterday is 31 December
        // of the year before.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(time, today)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Compares calendar days, not 24-hour spans.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
