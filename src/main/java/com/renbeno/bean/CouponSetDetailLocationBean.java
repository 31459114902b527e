/*
 * Latitude and longitude kept as strings; both CouponSetDetailBean and NewMzacctBean nest it.
 */
package com.renbeno.bean;

public class CouponSetDetailLocationBean {

    public String lat;
    public String lng;
}
