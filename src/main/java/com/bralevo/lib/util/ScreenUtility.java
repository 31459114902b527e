package com.bralevo.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bralevo.lib.BaseApplication;

/**
 * Screen size and dp conversion from the application's display metrics.
 */
public class ScreenUtility {

    private static ScreenUtility instance;

    private final Context context;

    public ScreenUtility(Context context) {
        this.context = context;
    }

    public static ScreenUtility getInstance() {
        if (instance == null) {
            instance = new ScreenUtility(BaseApplication.appContext);
        }
        return instance;
    }

    private DisplayMetrics getMetrics() {
        // Read on every call, not cached.
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public float getDensity() {
        return getMetrics().density;
    }

    public int dip2px(float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 2.625 is 7.875 +
        // 0.5, cast to 8.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public int px2dip(float px) {
        // Same rounding in the other direction: 8 px at density 2.625 is 3.05 + 0.5, cast to 3.
        return (int) (px / getMetrics().density + 0.5f);
    }
}
