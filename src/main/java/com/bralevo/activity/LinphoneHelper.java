// Stand-in for the VoIP (Linphone) calling of the dial-call module, which is not part of this
// build: a call opens the system dialer with the number instead.
package com.bralevo.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bralevo.lib.util.ToastUtil;

public class LinphoneHelper {

    /**
     * Calls phone (shown as name): opens the dialer with the number.
     */
    public static void call(View view, String phone, String name) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("号码为空");
            return;
        }
        // ACTION_DIAL only fills in the number and places no call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK, since the view's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
