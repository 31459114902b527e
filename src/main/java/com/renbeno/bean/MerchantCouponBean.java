/*
 * Flat, Serializable record of one merchant coupon: popularity, is_rec, five image URL fields,
 * receive limits, begin and end times, and lat and lng as plain strings rather than a nested
 * location. Unlike CouponSetDetailBean, it has only the _vip par fields. NewMzacctBean uses it for
 * both its counpon and rec lists.
 */
package com.renbeno.bean;

import java.io.Serializable;

public class MerchantCouponBean implements Serializable {

    public String id;
    public String is_rec;
    public String popularity;
    public String coupon_key;
    public String appname;
    public String title;
    public String img_url;
    public String brand_ico;
    public String content;
    public String receive_type;
    public String img_url1;
    public String img_url2;
    public String img_url3;
    public String img_url4;
    public String denomination;
    public String allow_num;
    public String receive_num;
    public String par_value_vip;
    public String par_money_vip;
    public String par_gold_vip;
    public String begin_time;
    public String end_time;
    public String is_vip;
    public String end_receive;
    public String dec;
    public String lat;
    public String lng;
}
