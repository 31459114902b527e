/*
 * Plain string holder for a coupon class: id, acct_id, name and weight.
 */
package com.renbeno.bean;

public class CouponClassBean {

    public String id;
    public String acct_id;
    public String name;
    public String weight;
}
