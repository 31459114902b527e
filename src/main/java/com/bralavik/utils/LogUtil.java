package com.bralavik.utils;

import com.utils.LogHelper;

public class LogUtil {

    public static void i(String tag, String msg) {
        LogHelper.INSTANCE.i(tag, msg);
    }
}
