/*
 * Holder pairing a type code with a data string.
 */
package com.quaderia.bean;

public class SuperChangeListOneBean {
    /**
     * 0:支付、1：未支付
     */
    public String type;
    public String data;
}
