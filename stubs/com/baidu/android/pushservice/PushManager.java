// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): the push service is not part of this
// build, so starting it does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
