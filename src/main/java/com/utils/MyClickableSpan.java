/*
 * Clickable text span that draws without an underline and, when tapped, opens its stored url in a
 * web view through TaoShopHelper.
 */
package com.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class MyClickableSpan extends ClickableSpan {
    private String url;

    private Context context;

    public MyClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so the ClickableSpan default link colour is not applied either and
        // the text keeps its normal paint.
        textPaint.setUnderlineText(false);
    }


    @Override
    public void onClick(@NotNull View widget) {
        TaoShopHelper.INSTANCE.openWebView(context, "", url);

    }


}
