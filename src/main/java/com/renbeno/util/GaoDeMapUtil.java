package com.renbeno.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bralevo.JmApp;

/**
 * 高德定位: the current position of the user, also kept in JmApp.lat / JmApp.lng.
 */
public class GaoDeMapUtil {

    private static GaoDeMapUtil instance;

    /**
     * Latitude and longitude of the last fix; 0 until a location is known, while JmApp.lat and
     * JmApp.lng stay "".
     */
    public double getLatitude;
    public double getLongitude;

    private AMapLocationClient locationClient;

    private GaoDeMapUtil() {
    }

    /**
     * Synchronized so that first calls from two threads still share one instance.
     */
    public static synchronized GaoDeMapUtil getInstance() {
        if (instance == null) {
            instance = new GaoDeMapUtil();
        }
        return instance;
    }

    /**
     * "longitude,latitude" of the last fix, the origin of a map route; "" before the first fix.
     */
    public String getLocation() {
        // Reads the JmApp strings rather than the doubles, so "" means no fix yet, not a position
        // of 0.
        if (TextUtils.isEmpty(JmApp.lat) || TextUtils.isEmpty(JmApp.lng)) {
            return "";
        }
        // Longitude comes first: lng 120.1 and lat 30.2 give "120.1,30.2".
        return JmApp.lng + "," + JmApp.lat;
    }

    /**
     * 定位一次并保存经纬度. A failed location keeps the last values.
     */
    public void uploadLocation(Context context) {
        // The client and its listener are made only once; later calls reuse them and only start
        // another fix.
        if (locationClient == null) {
            // The application context keeps this long-lived singleton from holding on to an
            // activity.
            locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Each startLocation delivers a single fix and then stops.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // error code 0 is a fix
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        getLatitude = aMapLocation.getLatitude();
                        getLongitude = aMapLocation.getLongitude();
                        // Also stored as strings, which is what getLocation reads.
                        JmApp.lat = String.valueOf(getLatitude);
                        JmApp.lng = String.valueOf(getLongitude);
                    }
                }
            });
        }
        locationClient.startLocation();
    }
}
