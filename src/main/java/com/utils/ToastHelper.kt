package com.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.bralevo.lib.util.ToastUtil

/**
 * 描述：Toast 提示
 */
object ToastHelper {
    /**
     * 短提示；内容为空时不提示，context 为 null 时用 ToastUtil（应用的 context）
     */
    fun shortToast(context: Context?, msg: CharSequence?) {
        show(context, msg, Toast.LENGTH_SHORT)
    }

    /**
     * 长提示
     */
    fun longToast(context: Context?, msg: CharSequence?) {
        show(context, msg, Toast.LENGTH_LONG)
    }

    private fun show(context: Context?, msg: CharSequence?, duration: Int) {
        // A null or empty message shows nothing, on both paths.
        if (TextUtils.isEmpty(msg)) return
        if (context == null) {
            ToastUtil.show(msg.toString())
            return
        }
        // The application context keeps the toast from holding a reference to an activity.
        Toast.makeText(context.applicationContext, msg, duration).show()
    }
}
