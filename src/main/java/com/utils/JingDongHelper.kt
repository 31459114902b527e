package com.utils

import android.app.Application
import android.content.Context

/**
 * 描述：京东
 * The JD (Kepler) SDK is not served here, so initJDSdk is a plain stand-in that does nothing;
 * pages open through the JD app or the in-app WebView (TaoShopHelper.openJingDongApp).
 */
class JingDongHelper private constructor() {

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    companion object {
        private var instance: JingDongHelper? = null

        @JvmStatic
        fun getInstance(): JingDongHelper? {
            if (instance == null) {
                instance = JingDongHelper()
            }
            return instance
        }
    }

    /**
     * 京东SDK初始化
     */
    fun initJDSdk(application: Application, appKey: String?, keySecret: String?) {
        // Only logs. appKey and keySecret are not read, so initialising does nothing that can
        // fail.
        LogHelper.i("data===", "JD SDK not available, init skipped")
    }

    /**
     * 跳转到京东App，未安装时用 WebView 打开
     */
    fun openJingDongApp(context: Context, title: String, url: String) {
        // Whether the JD app or the WebView opens the page is decided entirely by TaoShopHelper.
        TaoShopHelper.openJingDongApp(context, title, url)
    }
}
