package com.quaderia.bean;

/**
 * 描述：去下单的json格式解析类
 */
public class SuperExchangeBean {
    /**
     * 返回的订单ID
     */
    public String orderId;
}
