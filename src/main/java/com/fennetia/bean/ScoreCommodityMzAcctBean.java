/*
 * Merchant details nested in each ScoreCommodityBean. It is Serializable so a whole item can
 * travel in an Intent extra.
 */
package com.fennetia.bean;

import java.io.Serializable;

public class ScoreCommodityMzAcctBean implements Serializable {
    public String appname;
    public String address;
    public String hotcall;
    public ScoreCommodityMzAcctExtBean ext;
}
