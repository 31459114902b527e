/*
 * Banner entry of type, ico, url and coupon_key strings, the same fields as MzBannerBean.
 */
package com.renbeno.bean;

public class GetBannerBean {

    public String type;
    public String ico;
    public String url;
    public String coupon_key;
}
