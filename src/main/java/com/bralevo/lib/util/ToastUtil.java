package com.bralevo.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralevo.lib.BaseApplication;

/**
 * Short toasts with the application context; callable from any thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper, where toasts must be created.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // Null or empty text shows nothing, as does a call before the application context exists.
        if (TextUtils.isEmpty(msg) || BaseApplication.appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the toast is posted, so show() returns at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
