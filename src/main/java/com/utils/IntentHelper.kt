package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * 描述：跳转系统页面
 */
object IntentHelper {
    /**
     * 打开拨号页面，号码已填好
     */
    fun systemCall(context: Context?, phone: String?) {
        // A null or empty number shows a toast and opens nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.shortToast(context, "电话号码不能为空")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            // NEW_TASK allows a non-activity context to start the dialer.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
