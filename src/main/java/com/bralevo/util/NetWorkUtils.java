/*
 * Caches the connection state in static fields. updateConnectState queries ConnectivityManager and
 * stores a NetWorkState plus the active network's type name. getState, getConnectName and
 * isNetworkConnected only read those cached values, so they reflect the last update call.
 * getNetType and getLocalIpAddress query the system directly on each call.
 */
package com.bralevo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zbar.lib.ZbarManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络检测工具类
 *
 */
public final class NetWorkUtils {

    private NetWorkUtils() {

    }

    /**
     * Null until the first updateConnectState call.
     */
    private static NetWorkState sState;

    private static String sNetworkName;

    /**
     * 更新连接状态
     *
     * @param context : 上下文
     */
    public static void updateConnectState(Context context) {
        final ConnectivityManager conManag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiNetwork = conManag.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo.State wifi = wifiNetwork != null ? wifiNetwork.getState() : null;
        final NetworkInfo mobileNetwork = conManag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        final NetworkInfo.State mobile = mobileNetwork != null ? mobileNetwork.getState() : null;
        // Reset before the check so that a call with no active network leaves an empty name rather
        // than the previous one.
        sNetworkName = "";
        final NetworkInfo activeNetwork = conManag.getActiveNetworkInfo();
        if (activeNetwork != null) {
            sNetworkName = activeNetwork.getTypeName();
        }

        ZbarManager.initContext(context);
        sState = NetWorkState.NONE;

        // Only the WiFi and mobile states decide the result. WiFi connected gives WIFI whatever
        // mobile is. WiFi not connected with mobile connected gives MOBILE only when both infos
        // exist. A missing WiFi info with connected mobile matches no branch and stays NONE.
        if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {
            sState = NetWorkState.MOBILE;
        } else if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {
            sState = NetWorkState.NONE;
        } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
            sState = NetWorkState.WIFI;
        }
    }

    public static NetWorkState getState() {
        return sState;
    }

    public static String getConnectName() {
        return sNetworkName;
    }

    /**
     * 判断当前网络是否可用
     *
     * @return 是否可用
     */
    public static boolean isNetworkConnected() {
        // Before any updateConnectState call sState is null, which differs from NONE, so this
        // returns true.
        return sState != NetWorkState.NONE;
    }


    /**
     * 获取当前网络类型
     *
     * @param context : context
     * @return -1：没有可用网络，否则为 NetworkInfo.getType() 的值
     */
    public static int getNetType(Context context) {
        int netType = -1;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // An active WiFi network gives ConnectivityManager.TYPE_WIFI (1) and a mobile one
        // TYPE_MOBILE (0); no active network, or one that is unavailable, gives -1.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            netType = -1;
        } else {
            netType = networkInfo.getType();
        }
        return netType;
    }

    /**
     * Returns the local IP Address
     *
     * @return the String format of InetAddress
     */
    public static String getLocalIpAddress() {
        String localIp = "";

        try {
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv6, such as a link-local address with a zone suffix. An empty string means
                    // no such address was found or a SocketException occurred.
                    if (!inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress().toString();
                        return localIp;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return localIp;
    }

    /**
     * 网络类型
     */
    public enum NetWorkState {
        /**
         * WIFI
         */
        WIFI,
        /**
         * 移动网络
         */
        MOBILE,
        /**
         * 无网络
         */
        NONE
    }
}
