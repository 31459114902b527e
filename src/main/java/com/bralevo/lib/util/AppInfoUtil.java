package com.bralevo.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

/**
 * The app's identity towards the backend (ids and keys from the string resources) and the
 * installed package's name and version.
 */
public class AppInfoUtil {

    private static AppInfoUtil instance;

    private final Context context;

    private AppInfoUtil(Context context) {
        this.context = context;
    }

    public static AppInfoUtil getInstance() {
        // Created lazily and not synchronized; BaseApplication.appContext must be set before the
        // first call, since the context is captured once.
        if (instance == null) {
            instance = new AppInfoUtil(BaseApplication.appContext);
        }
        return instance;
    }

    /** The client id sent as appid / aid. */
    public String getAppId() {
        return context.getString(R.string.appid);
    }

    /** The client's signing key. */
    public String getAppKey() {
        // The same resource EncryptionUtil.getSign reads, so the key used here and in request
        // signing is the same.
        return context.getString(R.string.diy5);
    }

    /** The backend's base address, ending with "/". */
    public String getHostUrl() {
        return context.getString(R.string.home_url);
    }

    public String getMain_manager_key() {
        return context.getString(R.string.main_manager_key);
    }

    /** The id of this app package at the backend (the aid of the web pages). */
    public String getPackageId() {
        // Same resource as getAppId, so both always return the same value.
        return context.getString(R.string.appid);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public int getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a package that cannot be found.
            return 0;
        }
    }
}
