/*
 * Plain JSON holder for one product. Every field is kept as a String, so numeric fields such as
 * number, money, gold, balance and weight must be parsed by whoever reads them. Coded fields like
 * mode and need_address compare as text.
 */
package com.quaderia.bean;

public class GetSuperItemBean {
    /**
     * 数量
     */
    public String number;
    /**
     * ID
     */
    public String id;
    /**
     * 名称
     */
    public String name;
    public String desc;
    /**
     * 图片地址
     */
    public String img;
    /**
     * 分类ID
     */
    public String class_id;
    /**
     * 付现金
     */
    public String money;
    /**
     * 支付方式：0余额、1积分
     */
    public String mode;
    /**
     * 金币数量
     */
    public String gold;
    /**
     * 权重
     */
    public String weight;
    /**
     * 需要积分的数量/是否需要M Points
     */
    public String needpoint;
    public String content;
    /**
     * 商户ID
     */
    public String acct_id;
    /**
     * 余额
     */
    public String balance;
    /**
     * 是否需要收货地址：0不需要、1需要
     */
    public String need_address;

}
