/*
 * Routes shopping links either into an installed store app or into the in-app WebViewActivity.
 * Each open*App method first rejects an empty url with a toast. It then asks checkPackage whether
 * that store's package is installed. If it is, the method rewrites the url into the app's custom
 * scheme and fires an ACTION_VIEW intent; if not, it passes the unchanged url to openWebView.
 * openWebView does the reverse rewrite back to https, so links that already carry a custom scheme
 * still load as web pages. Launch failures are only logged and never fall back to the web page.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.webview.activity.WebViewActivity

/**
 * 淘宝助手类
 */
object TaoShopHelper {

    /**
     * 商品类型
     */
    fun getShopAppName(itemType: String): String {
        // Codes "0" to "3" map to fixed display names; any other code, including an empty string,
        // falls through and returns "".
        var shopApp = ""
        when (itemType) {
        // 淘宝
            "0" -> shopApp = "淘宝"
        // 天猫
            "1" -> shopApp = "天猫"
        // 京东
            "2" -> shopApp = "京东"
        // 拼多多
            "3" -> shopApp = "拼多多"
        }
        return shopApp
    }

    /**
     * 跳转到淘宝App
     */
    fun openTaoBaoApp(context: Context?, title: String, url: String) {

        // An empty url only shows a toast; nothing is launched.
        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context,"com.taobao.taobao")) {
                var taoBaoWebViewUrl: String
                if (url.startsWith("https://")) {
                    taoBaoWebViewUrl = url.replaceFirst("https://", "taobao://")
                } else if (url.startsWith("http://")) {
                    taoBaoWebViewUrl = url.replaceFirst("http://", "taobao://")
                } else if (url.startsWith("tbopen://")) {
                    taoBaoWebViewUrl = url.replaceFirst("tbopen://", "taobao://")
                } else {
                    taoBaoWebViewUrl = url
                }
                val action = Intent()
                action.action = Intent.ACTION_VIEW
                val contentUrl2 = Uri.parse(taoBaoWebViewUrl)
                action.data = contentUrl2
                // NEW_TASK is set because the caller may pass a non-Activity context, and starting
                // an activity from one needs a new task.
                action.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // If no activity handles the rewritten uri, the exception is only logged and the
                // user is not sent to openWebView; a null context launches nothing.
                try {
                    context?.startActivity(action)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                // The original url, not a rewritten one, is passed on; openWebView turns any
                // custom scheme back into https.
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 跳转到天猫App
     */
    fun openTianMaoApp(context: Context, title: String, url: String) {

        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context,"com.tmall.wireless")) {
                var tianMaoWevViewUrl = url
                if (tianMaoWevViewUrl.startsWith("https://")) {
                    tianMaoWevViewUrl = tianMaoWevViewUrl.replaceFirst("https://", "tmall://")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(tianMaoWevViewUrl)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 跳转到京东App
     */
    fun openJingDongApp(context: Context, title: String, url: String) {

        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context,"com.jingdong.app.mall")) {
                var jinDongWebViewUrl = url
                if (jinDongWebViewUrl.startsWith("https://")) {
                    jinDongWebViewUrl = jinDongWebViewUrl.replaceFirst("https://", "jingdong://")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(jinDongWebViewUrl)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 跳转到拼多多App
     */
    fun openPinDuoDuoApp(context: Context?, title: String, url: String) {

        if (!TextUtils.isEmpty(url)) {
            if (checkPackage(context,"com.xunmeng.pinduoduo")) {
                var jinDongWebViewUrl: String = url
                // This exact prefix must match in full. The replacement is literal text, and the
                // prefix is removed because the app scheme is added below.
                if (jinDongWebViewUrl.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                    jinDongWebViewUrl = jinDongWebViewUrl.replaceFirst(
                            "https://mobile.yangkeduo.com/app.html?launch_url=",
                            ""
                    )
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/$jinDongWebViewUrl")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 通过WebView跳转
     */
    fun openWebView(context: Context?, title: String?, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            // The !! cannot fail here because isEmpty has just returned false, which it does not
            // do for null.
            var webViewUrl: String = url!!
            if (webViewUrl.startsWith("taobao://")) {
                webViewUrl = webViewUrl.replaceFirst("taobao://", "https://")
            } else if (webViewUrl.startsWith("tbopen://")) {
                webViewUrl = webViewUrl.replaceFirst("tbopen://", "https://")
            } else if (webViewUrl.startsWith("tmall://")) {
                webViewUrl = webViewUrl.replaceFirst("tmall://", "https://")
            } else if (webViewUrl.startsWith("yangkeduo://")) {
                webViewUrl = webViewUrl.replaceFirst("yangkeduo://", "https://")
            } else if (webViewUrl.startsWith("pinduoduo://")) {
                webViewUrl = webViewUrl.replaceFirst("pinduoduo://", "https://")
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", webViewUrl)
            // REORDER_TO_FRONT brings an already running WebViewActivity forward instead of
            // stacking another copy; NEW_TASK is added only when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 通过系统默认WebView跳转
     */
    fun openSystemWebView(context: Context, url: String) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Unlike the other launchers, this sets no NEW_TASK flag and rewrites no scheme;
                // the url goes to whatever app the system resolves for it.
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 检测是否安装 APP
     */
    fun checkPackage(context: Context?, packageName: String?): Boolean {
        // A null or empty package name counts as not installed, and the package manager is never
        // queried.
        if (packageName == null || "" == packageName) return false
        return try {
            // GET_UNINSTALLED_PACKAGES also finds apps that were removed but kept their data, so
            // such a package counts as installed; a missing package throws NameNotFoundException
            // and yields false.
            context?.packageManager!!.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
