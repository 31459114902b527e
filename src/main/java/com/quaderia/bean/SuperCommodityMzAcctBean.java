/*
 * Serializable merchant info for a commodity, with coordinates nested in ext.
 */
package com.quaderia.bean;

import java.io.Serializable;

public class SuperCommodityMzAcctBean implements Serializable{
    public SuperCommodityMzAcctExtBean ext;
    public String address;
    public String appname;
    public String hotcall;
}
