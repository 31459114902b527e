package com.bralavik.utils;

import com.utils.DataHelper;

public class MathUtil {

    /**
     * 不用科学计数法显示, e.g. 1234567.0 becomes "1234567".
     */
    public static String transformationDouble(double number) {
        return DataHelper.INSTANCE.transformationDouble(number);
    }
}
