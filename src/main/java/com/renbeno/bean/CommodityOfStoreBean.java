/*
 * Holds one store commodity as public String fields: weight, number, price fields in money, gold
 * and balance with matching _vip variants, and is_remark; it is Serializable, so instances can go
 * through Java serialization.
 */
package com.renbeno.bean;

import java.io.Serializable;

public class CommodityOfStoreBean implements Serializable {

    public String id;
    public String acct_id;
    public String class_id;
    public String name;
    public String img;
    public String desc;
    public String weight;
    public String number;
    public String money;
    public String gold;
    public String balance;
    public String money_vip;
    public String gold_vip;
    public String balance_vip;
    public String is_remark;
    public String content;
}
