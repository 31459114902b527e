package com.quaderia.activity

import android.webkit.WebViewClient

/**
 * 描述：商品详情 WebView 的 WebViewClient，链接在本 WebView 内打开
 */
class WebViewClientImpl : WebViewClient()
