package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the app's Application: keeps the application context in a static field so helpers
 * without a Context of their own (caches, toasts, the http client) can reach resources, and sets
 * up the Universal Image Loader the screens display with (SplashActivity's ad, ...).
 */
public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because AppCache and HttpRequest read appContext.
        appContext = this;
        // Image loads through ImageLoader need this init to have run first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
