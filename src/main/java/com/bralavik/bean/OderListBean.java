package com.bralavik.bean;

/**
 * 淘宝订单
 */
public class OderListBean {

    public String order_id;
    public String title;
    public String pic;
    public String old_price;//付款金额
    public String coupon_price;//返利
    /**
     * Seconds since the epoch as text; multiply by 1000 for Java milliseconds.
     */
    public String created;//秒级时间戳

    public String getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getCreated() {
        return created;
    }
}
