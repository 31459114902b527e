/*
 * Merchant profile holder: string fields for name, contact, start and end times, texts and
 * license, a nested CouponSetDetailLocationBean, and four lists. The lists hold coupons, personal
 * modules, banners and recommended coupons. Both coupon lists reuse MerchantCouponBean.
 */
package com.renbeno.bean;

import java.util.List;

public class NewMzacctBean {

    public String id;
    public String appname;
    public String address;
    public String hotcall;
    public String content;
    public String brand_ico;
    public String start_time;
    public String end_time;
    public String popularity;
    public String brand_tip;
    public String bulletin;
    public String synopsis;
    public String license;
    public CouponSetDetailLocationBean location;
    // 优惠券列表
    public List<MerchantCouponBean> counpon;
    // 个性模块
    public List<NewMzacctPersonalBean> personal;
    public List<MzBannerBean> mzbanner;
    // 推荐列表
    public List<MerchantCouponBean> rec;

}
