// Stand-in for the ZBar QR library (com.zbar.lib, a native decoder not served by any registry): only
// the member the app calls; it keeps the application context the decoder is set up with.
package com.zbar.lib;

import android.content.Context;

public class ZbarManager {

    private static Context appContext;

    public static void initContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
