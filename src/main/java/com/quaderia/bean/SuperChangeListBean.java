package com.quaderia.bean;

/**
 * 描述：加盟店优惠券，上限列表的json格式解析类
 */
public class SuperChangeListBean {
    /**
     * 数量
     */
    public String num;
    /**
     * ID
     */
    public String id;
    /**
     * 订单号
     */
    public String order_id;

    /**
     * 用余额付的数量
     */
    public String p_balance;
    /**
     * 用积分付的数量/是否付邮费：0不需要、1需要
     */
    public String p_gold;
    /**
     * 付现金数量
     */
    public String p_money;
    /**
     * 商品名称
     */
    public String p_name;
    /**
     * 图片地址
     */
    public String img;
    /**
     * 状态：：0未发货、1已发货
     */
    public String status;
    /**
     * 付款状态：0未付款、1已付款
     */
    public String pay_status;
    /**
     * 商家下私有信息
     */
    public MzAcctBean mzacct;
    /**
     * 属性：#ff0000 字体颜色
     */
    public String attribute;
    /**
     * 类别：1超级会员0充值
     */
    public String type;
}
