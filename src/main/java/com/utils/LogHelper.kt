package com.utils

import android.util.Log

/**
 * 描述：日志，随 com.bralevo.lib.util.Log 的开关
 */
object LogHelper {
    fun i(tag: String?, msg: String?) {
        // Nothing is logged while the library's switch disables logging. A null tag becomes empty
        // and a null msg is printed as "null".
        if (!com.bralevo.lib.util.Log.isDisAbledLog()) {
            Log.i(tag ?: "", msg ?: "null")
        }
    }
}
