/*
 * Serializable coupon entry with key, title, image, allow_num and receive_num, and the merchant
 * data nested in mzacct.
 */
package com.renbeno.bean;

import java.io.Serializable;

public class MyCouponBean implements Serializable {

    public String id;
    public String coupon_key;
    public String popularity;
    public String img_url;
    public String title;
    public String allow_num;
    public String receive_num;
    public MyCouponMzAcctBean mzacct;
}
