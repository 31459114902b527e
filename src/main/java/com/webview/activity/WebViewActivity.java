package com.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.webview.view.X5WebView;

/**
 * 网页
 * extras：url；title（为空时用网页标题）；showBack、showMore 为 "hide" 时隐藏返回、更多（用浏览器打开）
 */
public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private LinearLayout rightLayout;
    private TextView centerText;
    private ProgressBar progressBar;
    private X5WebView webView;
    private String url;
    private String title;

    /**
     * 用本页面打开网址
     */
    public static void startBrowser(Context context, String url) {
        // Only url is passed, so the title comes from the page and both back and more stay
        // visible.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-activity context, such as the application, needs
        // NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        backLayout = findViewById(R.id.backLayout);
        rightLayout = findViewById(R.id.rightLayout);
        centerText = findViewById(R.id.centerText);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // An absent title shows empty text until onReceivedTitle fills it.
        centerText.setText(title == null ? "" : title);
        if ("hide".equals(getIntent().getStringExtra("showBack"))) {
            backLayout.setVisibility(View.GONE);
        }
        if ("hide".equals(getIntent().getStringExtra("showMore"))) {
            rightLayout.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a later load
                // reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 没有传入标题时显示网页的标题
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    centerText.setText(pageTitle);
                }
            }
        });
        // With no url the page stays blank and the bar keeps its initial state.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            onBackPressed();
        }
        // Checked separately from back, so each view runs only its own action.
        if (v == rightLayout) {
            openInBrowser();
        }
    }

    /**
     * 用系统浏览器打开当前网页
     */
    private void openInBrowser() {
        // getUrl follows navigation inside the page. Before anything has loaded, the launch url is
        // used instead.
        String current = webView.getUrl();
        if (TextUtils.isEmpty(current)) {
            current = url;
        }
        if (TextUtils.isEmpty(current)) {
            return;
        }
        // With no app that can view the url, the failure is only printed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(current)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and finishes only when there is nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
