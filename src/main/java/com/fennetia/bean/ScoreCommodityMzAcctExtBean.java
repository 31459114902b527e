/*
 * Nested in the merchant bean and Serializable for the same Intent extra.
 */
package com.fennetia.bean;

import java.io.Serializable;

//商家位置经纬度
public class ScoreCommodityMzAcctExtBean implements Serializable {
    public String lng;
    public String lat;
}
