package com.renbeno.bean;

/**
 * 商家商品（need5/mzacctproduct）
 */
public class MzacctProductBean {
    /**
     * All values are strings, prices included; parse them before doing arithmetic.
     */
    public String id;
    public String name;
    public String product_thumb;
    public String dec;
    public String max_price;
    public String old_price;
}
