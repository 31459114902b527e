/*
 * Plain holder of three strings: name, url and action.
 */
package com.renbeno.bean;

public class NearbyMerchantCommonBean {

    public String name;
    public String url;
    public String action;
}
