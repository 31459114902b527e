package com.utils

import android.content.Context
import com.bralevo.lib.util.ScreenUtility

/**
 * 描述：dp/px 换算，交给 ScreenUtility
 */
class ScreenHelper private constructor(context: Context) {
    private val screenUtility = ScreenUtility(context)

    companion object {
        @JvmStatic
        fun getInstance(context: Context?): ScreenHelper? {
            // Each call builds a new instance. A null context gives null instead of throwing.
            return if (context == null) null else ScreenHelper(context)
        }
    }

    /**
     * Rounding of the result is left to ScreenUtility.
     */
    fun dip2px(dp: Float): Int = screenUtility.dip2px(dp)
}
