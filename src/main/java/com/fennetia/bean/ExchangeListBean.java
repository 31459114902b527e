package com.fennetia.bean;

public class ExchangeListBean {
    public String acct_id;//开户id
    public String address;//地址
    public String created;//创建时间
    public String id;
    public String img;//图片
    public String mobile;
    public String name;
    public String order_id;//订单编号
    /**
     * Only "0" and "1" are rendered by the record adapter; other modes show no price.
     */
    public String p_mode;//兑换方式：0余额、1积分
    public String p_name;//项目名字
    public String p_point;//项目积分/余额
    public String pay_postage;//邮费支付状态：1未支付
    /**
     * The field name pay_staus matches the key the server sends, so it must keep this spelling to
     * be parsed.
     */
    public String pay_staus;//订单支付状态：1未支付
    public String pid;
    public String status; //发货状态：0、未发货、1已发货
    public String user_id;//用户id
    public String username;
}
