package com.bralevo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Data of this device: a sign that stays the same for the installation.
 */
public class DeviceUtil {

    private static final String FILE_NAME = "device_data";
    private static final String KEY_UNIQUE_SIGN = "unique_sign";

    private final Context context;
    private String uniqueSign;

    public DeviceUtil(Context context) {
        this.context = context;
    }

    /**
     * The device's ANDROID_ID, or a random id kept in the preferences when there is none.
     */
    public String getUniqueSign() {
        // Cached per instance; each new DeviceUtil reads the preferences once.
        if (!TextUtils.isEmpty(uniqueSign)) {
            return uniqueSign;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        uniqueSign = sp.getString(KEY_UNIQUE_SIGN, "");
        // A stored value wins, so the sign keeps its first value even if ANDROID_ID changes later.
        if (TextUtils.isEmpty(uniqueSign)) {
            uniqueSign = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(uniqueSign)) {
                // 32 hex characters once the dashes are removed.
                uniqueSign = UUID.randomUUID().toString().replace("-", "");
            }
            // apply() writes in the background; this instance already holds the value.
            sp.edit().putString(KEY_UNIQUE_SIGN, uniqueSign).apply();
        }
        return uniqueSign;
    }
}
