package com.bralevo.lib.util;

/**
 * Log switch of the app: messages reach android.util.Log only while logging is enabled.
 */
public class Log {

    private static final String DEFAULT_TAG = "bralevo";

    // true turns all logging off
    private static boolean disAbledLog = false;

    public static boolean isDisAbledLog() {
        return disAbledLog;
    }

    /**
     * One switch for every caller of this class.
     */
    public static void setDisAbledLog(boolean disAbled) {
        disAbledLog = disAbled;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (!disAbledLog) {
            // String.valueOf turns a null message into "null", since android.util.Log does not
            // accept a null message.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (!disAbledLog) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
