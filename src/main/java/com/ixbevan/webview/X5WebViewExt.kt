/*
 * Loads either an HTML string or a URL into an X5WebView. It turns on JavaScript, wide viewport
 * and overview mode, and disables caching. It also makes http and https link taps load in the same
 * view, and returns the receiver for chaining.
 */
package com.ixbevan.webview

import android.annotation.SuppressLint

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.webview.view.X5WebView

/**
 * description:X5WebView扩展类
 */

/*bodyType 0 按 HTML 数据加载，其他值按 url 加载*/
@SuppressLint("SetJavaScriptEnabled")
fun X5WebView.initWebView(body:String,bodyType:Int=0):X5WebView{

    // bodyType 0 loads the body as HTML with a null base URL, so relative links have no base to
    // resolve against; 1 and every other value treat the body as a URL.
    when(bodyType){
        0->{ loadDataWithBaseURL(null, body, "text/html", "UTF-8", null) }
        1->{ loadUrl(body) }
        else->{ loadUrl(body) }
    }
    // The safe call skips all settings when settings is null.
    settings?.run {
        javaScriptEnabled = true
        defaultTextEncodingName = "UTF-8"
        useWideViewPort = true
        loadWithOverviewMode = true
        layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        setJavaScriptCanOpenWindowsAutomatically(true) //开启JS打开新窗口权限
        cacheMode = WebSettings.LOAD_NO_CACHE
    }

    webViewClient = object : WebViewClient(){
        // Returning true for every URL means schemes other than http and https are neither loaded
        // here nor passed on to default handling.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
             if (url.startsWith("http://") || url.startsWith("https://")) {
                 view.loadUrl(url)
             }
            return true
        }
    }

    // The override only calls super, so no progress is shown.
    webChromeClient = object : WebChromeClient(){
        override fun onProgressChanged(view: WebView, newProgress: Int) {

            super.onProgressChanged(view, newProgress)
        }
    }

    return this
}
