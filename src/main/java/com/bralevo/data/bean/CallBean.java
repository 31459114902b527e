package com.bralevo.data.bean;

/**
 * One phone number written into a system contact.
 */
public class CallBean {
    /**
     * A string, so leading zeros and a "+" survive.
     */
    public String n;// 号码
}
