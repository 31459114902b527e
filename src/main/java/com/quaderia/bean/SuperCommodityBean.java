/*
 * Serializable commodity read by both list adapters. There, empty gold or money counts as zero,
 * and other text must parse as a double.
 */
package com.quaderia.bean;

import java.io.Serializable;

/**
 * 描述：加盟店优惠券，商品列表的json格式解析类(广告功能)
 */
public class SuperCommodityBean implements Serializable{
    /**
     * 商品ID
     */
    public String id;
    public String img;
    public String name;
    public String balance;
    public String discount;
    /**
     * 是否是VIP商家：0:不是、1：是
     */
    public String is_vip;
    public String mode;
    public String money;
    /**
     * Any other text makes the adapters throw NumberFormatException.
     */
    public String gold;
    public SuperCommodityMzAcctBean mzacct;
}
