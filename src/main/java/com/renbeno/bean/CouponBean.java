/*
 * Plain string holder for a coupon's id, coupon_key, title, dec, content and img_url.
 */
package com.renbeno.bean;

public class CouponBean {

    public String id;
    public String coupon_key;
    public String title;
    public String dec;
    public String content;
    public String img_url;
}
