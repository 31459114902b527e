package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.BaseApplication;

/**
 * App-level data kept across starts: the latest client version answer.
 */
public class AppCache {

    private final static String FILE_NAME = "app_cache";
    private final static String KEY_VERSION_INFO = "version_info";

    private static AppCache instance;
    private final SharedPreferences cache;
    private VersionInfo versionInfo;

    private AppCache(Context context) {
        cache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Needs BaseApplication.appContext to be set, so it must be called after Application.onCreate.
     * Before that, the constructor's getSharedPreferences call fails on null.
     */
    public static AppCache getSingle() {
        if (instance == null) {
            instance = new AppCache(BaseApplication.appContext);
        }
        return instance;
    }

    /**
     * Keeps the version answer; content is its raw JSON, stored for the next start.
     */
    public void setVersionInfo(String content, VersionInfo info) {
        this.versionInfo = info;
        // apply() writes in the background. The in-memory versionInfo is current at once.
        cache.edit().putString(KEY_VERSION_INFO, content).apply();
    }
}
