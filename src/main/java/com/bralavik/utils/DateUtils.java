package com.bralavik.utils;

import com.utils.TimeHelper;

public class DateUtils {

    /**
     * Epoch seconds to "yyyy-MM-dd HH:mm:ss".
     */
    public static String timedate(String time) {
        // All parsing and formatting of the string happens in TimeHelper.
        return TimeHelper.INSTANCE.timeYMDHMS(time);
    }
}
