/*
 * Merchant fields nested in MyCouponBean; the coordinates sit one level deeper, in ext.
 */
package com.renbeno.bean;

public class MyCouponMzAcctBean {

    public String brand_ico;
    public String appname;
    public String address;
    public String hotcall;
    public MyCouponMzAcctExtBean ext;

}
