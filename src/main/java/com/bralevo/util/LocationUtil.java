/*
 * Obtains the device position and keeps it as a 'longitude,latitude' string in the private
 * preferences file named by TAG. Callers reach one lazily created instance through getInstance.
 * uploadLocation starts a Baidu LocationClient whose first non-null fix goes through saveLoc, and
 * getLocation reads the stored string back, returning "0,0" until a fix has been saved. saveLoc is
 * also where the platform LocationManager routes end, which either take a last known fix or
 * register locationListener. Nothing here sends the value anywhere; it is only stored.
 */
package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 定位并保存经纬度
 */

public class LocationUtil {
    LocationManager locationManager;

    private static final String TAG = "loc";
    private String loc; // 经纬度
    private static LocationUtil instance = null;

    private LocationUtil() {
        // 获取 LocationManager
        locationManager = (LocationManager) BaseApplication.appContext
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the same object on every call after the first, so the lazily created preferences
     * handle is shared by all callers.
     */
    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void uploadLocation() {
        baiduLoc();
    }

    private void baiduLoc(){
        // A new client is built on each call, so every uploadLocation call starts its own client
        // and listener.
        final LocationClient mLocationClient = new LocationClient(BaseApplication.appContext);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (null != bdLocation) {
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    saveLoc(latitude, longitude);
                    // Stopping after the first non-null fix makes this a one-shot request; a null
                    // result leaves the client running until a later callback delivers a fix.
                    mLocationClient.stop();
                }
            }
        });
        mLocationClient.start();
    }

    private void updateLocationByGps() {
        Location location;
        String providerName;
        LocationProvider locationProvider = locationManager
                .getProvider(LocationManager.GPS_PROVIDER);
        providerName = locationProvider.getName();

        location = locationManager.getLastKnownLocation(providerName);
        // A cached fix is used if the provider has one; otherwise updates are requested with
        // minTime 0 and minDistance 0, so every delivered fix rewrites the stored value.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            saveLoc(latitude, longitude);
        } else {
            locationManager.requestLocationUpdates(providerName, 0, 0,
                    locationListener);
        }
    }

    private void saveLoc(double latitude, double longitude) {
        // Pattern '.0000' keeps four decimals and requires no integer digit, and Locale.US forces
        // '.' as the separator so it cannot clash with the ',' join: 116.40387 and 39.9 become
        // '116.4039,39.9000', while 0.5 becomes '.5000'.
        DecimalFormat df = new DecimalFormat(".0000", new DecimalFormatSymbols(Locale.US));
        loc = df.format(longitude) + "," + df.format(latitude);
        if (null == sharedPreferences) {
            sharedPreferences = BaseApplication.appContext.getSharedPreferences(
                    TAG, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, so once this returns getLocation sees the new value.
        sharedPreferences.edit().putString("loc", loc).commit();
        Log.d(TAG, "维度："+latitude+" 经度"+longitude);

    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            saveLoc(latitude, longitude);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled");

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled");

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged");

        }
    };
    private SharedPreferences sharedPreferences;

    public String getLocation() {
        // The handle is created here or in saveLoc, whichever runs first; both use the same file
        // name and mode.
        if (null == sharedPreferences) {
            sharedPreferences = BaseApplication.appContext.getSharedPreferences(
                    TAG, Context.MODE_PRIVATE);
        }
        Log.d(sharedPreferences.getString("loc", "0,0"));
        return sharedPreferences.getString("loc", "0,0");
    }

    private void updateLocationByNetwork() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        // 设置是否需要方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_HIGH);

        // 为获取地理位置信息时设置查询条件
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // getBestProvider with enabledOnly true returns null when no enabled provider meets the
        // criteria; in that case updates are requested from the network provider directly.
        if (bestProvider == null) {
            // 更新地理位置
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            return;
        }
        Log.d(TAG, "currentProvider: " + bestProvider);
        Location location = locationManager
                .getLastKnownLocation(bestProvider);
        // Without a cached fix from bestProvider, updates are still requested from the network
        // provider, not from bestProvider.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            saveLoc(latitude, longitude);
        } else {
            // 更新地理位置
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }
}
