package com.pay.utils;

/**
 * 微信授权/支付回调
 */
public interface WeChatCallback {
    /**
     * Reports an authorization or payment result as a code together with its message text.
     */
    void back(int code, String msg);
}
