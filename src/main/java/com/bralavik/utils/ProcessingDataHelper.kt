/*
 * Checks text with TextUtils.isEmpty, which treats null and zero-length input alike; the second
 * check also shows the given toast message before returning true.
 */
package com.bralavik.utils

import android.content.Context
import android.text.TextUtils
import com.utils.ToastHelper

/**
 * 数据处理方法类
 * */
object ProcessingDataHelper {

    /**数据为空处理方法*/
    fun processingEmptyData(data: String): String {
        val string: String
        if (TextUtils.isEmpty(data)) {
            string = ""
        } else {
            string = data
        }
        return string
    }

    /**
     * 数据为空处理方法,如果空弹窗提示信息
     * */
    fun dataIsEmpty(data: CharSequence?, context: Context?, toastString: String): Boolean {
        val boolean: Boolean
        if (TextUtils.isEmpty(data)) {
            boolean = true
            // The toast appears only on the empty path; a non-empty value returns false without
            // any message.
            ToastHelper.shortToast(context, toastString)
        } else {
            boolean = false
        }
        return boolean
    }
}
