/*
 * Holds one coupon's full detail as public String fields: texts, five image URL fields, allow_num
 * and receive_num counts, par_* price fields with _vip variants, begin and end times, address and
 * hotcall. Only location is nested, as a CouponSetDetailLocationBean.
 */
package com.renbeno.bean;

public class CouponSetDetailBean {

        public String id;
        public String coupon_key;
        public String appname;
        public String title;
        public String content;
        public String img_url;
        public String img_url1;
        public String img_url2;
        public String img_url3;
        public String img_url4;
        public String is_rec;
        public String is_vip;
        public String end_receive;
        public String denomination;
        public String allow_num;
        public String receive_num;
        public String par_value;
        public String par_money;
        public String par_gold;
        public String par_value_vip;
        public String par_money_vip;
        public String par_gold_vip;
        public String begin_time;
        public String end_time;
        public String address;
        public String hotcall;
        /**
         * This is a nested object, unlike MerchantCouponBean, which keeps lat and lng as flat
         * strings.
         */
        public CouponSetDetailLocationBean location;
        public String dec;
        public String vip_tgyj;
    }
