package com.fennetia.bean;

import java.io.Serializable;

/**
 * Serializable so the whole item can be put into an Intent extra for the detail screen.
 */
public class ScoreCommodityBean implements Serializable {

    public String id;//ID
    public String name;//标题
    public String img;//图片
    public String money;//现价
    public String needpoint;//积分兑换
    public String gold;//原价
    public String balance;//余额兑换
    public String mode;//0、余额兑换、1、积分兑换
    public String discount;//是否打折
    public String is_vip;
    /**
     * Nested beans must also be Serializable, or putting this bean into an Intent fails at
     * runtime.
     */
    public ScoreCommodityMzAcctBean mzacct;//详细商家数据

}
