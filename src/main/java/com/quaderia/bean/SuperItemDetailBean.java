/*
 * Product detail holder with regular and VIP pricing. balance, gold and money each have a VIP
 * counterpart, and totle_number is the quantity that unlocks the VIP price. All values are
 * Strings, so quantities and prices must be parsed before any comparison. Flag fields such as
 * need_address and is_remark use "0"/"1" codes.
 */
package com.quaderia.bean;

public class SuperItemDetailBean {
    /**
     * 是否需要收货地址：0不需要、1需要
     */
    public String need_address;

    /**
     * 余额
     */
    public String balance;
    /**
     * 商品描述
     */
    public String desc;
    /**
     * 支付方式：0余额、1积分
     */
    public String mode;
    /**
     * ID
     */
    public String id;
    /**
     * 金币数量
     */
    public String gold;

    /**
     * 商户ID
     */
    public String acct_id;
    public String class_id;
    /**
     * 商家下私有信息
     */
    public MzAcctBean mzacct;
    /**
     * 数量
     */
    public String number;
    public String content;
    /**
     * 满足购买数量，则显示VIP价
     */
    public String totle_number;
    /**
     * VIP余额
     */
    public String balance_vip;
    /**
     * VIP金币
     */
    public String gold_vip;
    /**
     * VIP付现金额
     */
    public String money_vip;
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
    /**
     * Regular cash amount, paired with money_vip.
     */
    public String money;
    /**
     * 是否需要备注：0不需要、1需要
     */
    public String is_remark;
    /**
     * 图片地址
     */
    public String img;
}
