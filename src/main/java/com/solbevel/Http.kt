package com.solbevel

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.bralevo.lib.BaseApplication
import com.sydatix.ShakeHttp

/**
 * The tk backend of oilHttp and tkHttp: the host, app id and key that JmApp gives ShakeHttp, and the
 * user token kept in the preferences ("" before the first api/getconfig).
 */
object Http {

    /**
     * Host, app id and key all come from ShakeHttp, so they change together.
     */
    val host: String
        get() = ShakeHttp.host

    val appId: String
        get() = ShakeHttp.appId

    val appKey: String
        get() = ShakeHttp.appKey

    /**
     * Read from the preferences on each access, so a saved token is used by the next request. It
     * is "" without an app context.
     */
    val token: String
        get() = BaseApplication.appContext?.let { PreferenceUtils.getPrefString(it, "token", "") } ?: ""

    val TOKEN_LOST_FUN: (String) -> Unit
        get() = ShakeHttp.TOKEN_LOST_FUN
}
