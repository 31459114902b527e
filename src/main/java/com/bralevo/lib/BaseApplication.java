package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the application context in a static field so helpers
 * without a Context of their own (caches, toasts, the http client) can reach resources.
 */
public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
