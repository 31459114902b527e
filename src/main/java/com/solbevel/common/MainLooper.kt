package com.solbevel.common

import android.os.Handler
import android.os.Looper

/**
 * Runs the request callbacks on the main thread, where they may touch views.
 */
object MainLooper : Handler(Looper.getMainLooper()) {

    /** Runs [block] at once on the main thread, else posts it there. */
    fun runOnUiThread(block: () -> Unit) {
        // On the main thread the block runs before this call returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else post { block() }
    }
}
