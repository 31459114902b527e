// Stand-in for the Baidu location SDK (com.baidu.location): the Baidu location service is not part of
// this build, so the client never gets a fix and never calls its listener.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
