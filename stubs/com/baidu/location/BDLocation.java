// Stand-in for the Baidu location SDK (com.baidu.location): a location fix.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
