/*
 * Serializable product record that nests merchant data in mzacct, which is also Serializable, so a
 * whole item can be written with Java serialization. All values are Strings, including numeric
 * ones such as gold, balance, discount and number. Mode and need_address hold "0"/"1" codes.
 */
package com.quaderia.bean;

import java.io.Serializable;

public class QuadeRiaGetItemBean implements Serializable{
    /**
     * 数量
     */
    public String number;

    /**
     * 商品描述
     */
    public String desc;

    /**
     * 商品ID
     */
    public String id;

    /**
     * 支付方式：0余额、1积分
     */
    public String mode;
    /**
     * 金币数量
     */
    public String gold;

    /**
     * 商户ID
     */
    public String acct_id;
    /**
     * 商家下私有信息
     */
    public SuperCommodityMzAcctBean mzacct;
    public String content;
    /**
     * 需要积分的数量/是否需要M Points
     */
    public String needpoint;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 权重
     */
    public String weight;

    public String is_vip;
    public String balance;
    /**
     * 折扣
     */
    public String discount;
    public String class_id;
    /**
     * 是否需要收货地址：0不需要、1需要
     */
    public String need_address;
    public String img;
}
