package com.quaderia.activity

import android.webkit.WebChromeClient

/**
 * 描述：商品详情 WebView 的 WebChromeClient(对话框、标题等用系统默认处理)
 */
class WebChromeClientImpl : WebChromeClient()
