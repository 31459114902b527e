package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 描述：地图导航
 */
object MapHelper {
    /**
     * 用浏览器打开高德导航，from 为 "lng,lat"
     */
    fun openBrowserMap(context: Context, location: String?, toLng: String?, toLat: String?) {
        try {
            // The values go in unencoded. A null location or coordinate appears as the text
            // "null", e.g. "to=null,null".
            val url = "http://uri.amap.com/navigation?from=$location&to=$toLng,$toLat"
            LogHelper.i("data===", "===openBrowserMap===url===$url")
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failure to start, such as no app for the url, is only printed.
            e.printStackTrace()
        }
    }
}
