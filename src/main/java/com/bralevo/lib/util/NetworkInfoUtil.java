package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralevo.lib.BaseApplication;

/**
 * Connection state of the device.
 */
public class NetworkInfoUtil {

    /**
     * true when a network is connected (or connecting).
     */
    public static boolean isAvailable() {
        // Needs BaseApplication.appContext to be set.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as unavailable; a connection still being set up
        // counts as available.
        return info != null && info.isConnectedOrConnecting();
    }
}
