/*
 * Serializable latitude and longitude, both kept as text.
 */
package com.quaderia.bean;

import java.io.Serializable;

public class SuperCommodityMzAcctExtBean implements Serializable{
    public String lat;
    public String lng;
}
