/*
 * Holds the order id of one exchange as a string.
 */
package com.fennetia.bean;

public class ExchangeBean {
    public String orderId;//编号id
}
