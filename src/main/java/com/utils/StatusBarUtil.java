package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 描述：状态栏；纯色交给 com.jaeger.library.StatusBarUtil
 */
public class StatusBarUtil {
    /**
     * 与 jaeger StatusBarUtil 相同的默认半透明度
     */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTransparentForWindow(Activity activity) {
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21. Below
        // that, or with no activity, the window is left as it is.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would keep a scrim over the transparent colour, so it is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setColor(Activity activity, int color) {
        // The alpha is 112 of 255, so the bar is drawn somewhat darker than the colour.
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // A null activity is ignored instead of reaching the library.
        if (activity == null) {
            return;
        }
        com.jaeger.library.StatusBarUtil.setColor(activity, color, statusBarAlpha);
    }
}
