/*
 * The lat and lng strings nested as ext inside MyCouponMzAcctBean.
 */
package com.renbeno.bean;

public class MyCouponMzAcctExtBean {

    public String lat;
    public String lng;
}
