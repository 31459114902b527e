package com.beltara.utils

/**
 * Drops a second tap that comes within MIN_CLICK_DELAY_TIME of the last one.
 */
object FastClickHelper {
    private const val MIN_CLICK_DELAY_TIME = 1000
    private var lastClickTime: Long = 0

    @JvmStatic
    fun isFastClick(): Boolean {
        val curClickTime = System.currentTimeMillis()
        val flag = (curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME
        if (!flag) {
            // Only an accepted tap moves the mark, so rejected taps never stretch the one-second
            // window.
            lastClickTime = curClickTime
        }
        return flag
    }
}
