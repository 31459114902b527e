package com.pay.bean;

/**
 * 微信支付参数 (fields of the WeChat PayReq)
 */
public class CommonWeChatPaybean {
    public String appId;
    public String partnerId;
    public String prepayId;
    /**
     * Named packageValue because package is a reserved word in Java.
     */
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
