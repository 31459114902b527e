/*
 * Holds one product's full detail. Plain and _vip variants of money, needpoint and balance sit
 * side by side. Every value is a string, including mode, where "0" means balance exchange and "1"
 * means point exchange.
 */
package com.fennetia.bean;

public class ItemDetailBean {
    public String id;
    public String acct_id;
    public String class_id;
    public String name;
    public String img;
    public String money;
    public String money_vip;
    public String needpoint;
    public String needpoint_vip;
    public String desc;
    public String gold;
    public String balance;
    public String balance_vip;
    public String mode;//0、余额兑换、1、积分兑换
    public String number;
    public String totle_number;
    public String weight;
    public String content;
    public String need_address;//是否需要用户填写地址
    public String is_remark;
}
