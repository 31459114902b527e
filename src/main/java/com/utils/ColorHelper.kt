package com.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 描述：取颜色值
 */
object ColorHelper {
    fun getColor(context: Context?, @ColorRes id: Int): Int {
        // context must not be null; !! throws if it is.
        return ContextCompat.getColor(context!!, id)
    }
}
