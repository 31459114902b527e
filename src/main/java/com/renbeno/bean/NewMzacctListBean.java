/*
 * Merchant list row with name, address, brand_ico, popularity, times, distance, brand_tip and leb
 * strings; its coupons are a CouponBean list.
 */
package com.renbeno.bean;

import java.util.List;

public class NewMzacctListBean {

    public String id;
    public String appname;
    public String address;
    public String brand_ico;
    public String popularity;
    public String start_time;
    public String end_time;
    public String distance;
    public String brand_tip;
    public String leb;
    public List<CouponBean> coupon;
}
