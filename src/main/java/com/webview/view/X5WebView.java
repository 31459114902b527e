package com.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核的 WebView：开启 JS，http/https 链接在本页打开，其他协议（支付、拨号等）交给系统
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        // Both constructors end in initWebViewSettings, so a view built in code and one inflated
        // from XML behave the same.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            // Allows window.open from script without a user gesture.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            // Together with overview mode, the page is laid out at its viewport width and then
            // zoomed out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    // Returning false lets the view handle a null url itself.
                    return false;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    // Returning true stops the view from also loading the url a second time.
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // getContext() need not be an activity, so NEW_TASK is added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // 没有能打开该协议的应用
                    e.printStackTrace();
                }
                // Other schemes are always consumed, even when no app opens them, so the view
                // never tries to load them as pages.
                return true;
            }
        });
    }
}
