package com.bralevo.activity.share;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread handler the QQ share calls are posted to.
 */
public class ThreadManager {

    private static Handler mainHandler;

    public static Handler getMainHandler() {
        // Created lazily on first call; runnables posted to it run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
