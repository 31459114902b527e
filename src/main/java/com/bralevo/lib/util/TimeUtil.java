package com.bralevo.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and parsing.
 */
public class TimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a time in milliseconds.
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        // The format decides pattern and time zone; SimpleDateFormat must not be shared between
        // threads at once.
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Milliseconds of a date text: digits are taken as epoch seconds, otherwise the text is read
     * as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd". null when it cannot be read.
     */
    public static Long stringToLong(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            // All-digit text counts as seconds, "60" gives 60000; a value already in milliseconds
            // is multiplied again. Too many digits throw NumberFormatException.
            return Long.parseLong(time) * 1000;
        }
        // Longest pattern first: parse reads only a leading part, so trying "yyyy-MM-dd" first
        // would accept a full timestamp and drop its time.
        String[] patterns = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new format per attempt, as SimpleDateFormat is not thread-safe; it is lenient,
                // so out-of-range fields roll over instead of failing.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
