/*
 * One exchange record as read by VolumeRecordListAdapter. There, p_mode selects the balance or
 * points label for p_point, status and pay_status are checked only against "0", and created is
 * turned into a time string.
 */
package com.quaderia.bean;

public class SuperChangeBean {
    public String username;
    public String p_point;

    /**
     * ID
     */
    public String id;
    public String mobile;
    /**
     * 商品ID
     */
    public String pid;

    public String address;
    /**
     * 图片地址
     */
    public String img;
    public String order_id;

    /**
     * 商品名称
     */
    public String p_name;
    /**
     * 商户ID
     */
    public String acct_id;
    public String user_id;
    /**
     * 名称
     */
    public String name;
    /**
     * 支付方式：0余额、1积分
     */
    public String p_mode;
    /**
     * 是否支付邮费：0不支付、1支付
     */
    public String pay_postage;
    /**
     * 支付状态：0未支付、1已支付
     */
    public String pay_status;
    /**
     * 状态：0未发货、1已发货
     */
    public String status;
    /**
     * Whole seconds since the epoch as decimal text. VolumeRecordListAdapter.times needs it to fit
     * in an int.
     */
    public String created;
}
