/*
 * Holds one rush-buy product: id, image, title, prices, sales, item type and membership-related
 * fields. Most fields are public and also have getters and setters. end_price is public but has no
 * accessor, and my_defbalacne and my_membalacne are private, so they can only be reached through
 * their accessors. Implementing Serializable lets instances be written and read with Java
 * serialization.
 */
package com.bralavik.bean;

import java.io.Serializable;

public class GetRushBuyBean implements Serializable {

    public String item_id;
    public String pic;
    public String title;
    /**
     * The old and coupon prices are doubles, while end_price is a String, so code that compares or
     * subtracts them must convert one side first.
     */
    public double old_price;
    public double coupon_price;
    public String sales;
    public String item_type;
    public String ygsr;

    public String end_price;

    /**
     * An int flag with no meaning checked in this class; its default is 0 when not set.
     */
    public int is_up_mem;
    private String my_defbalacne;
    private String my_membalacne;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public double getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(double coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getYgsr() {
        return ygsr;
    }

    public void setYgsr(String ygsr) {
        this.ygsr = ygsr;
    }

    public String getMy_defbalacne() {
        return my_defbalacne;
    }

    public void setMy_defbalacne(String my_defbalacne) {
        this.my_defbalacne = my_defbalacne;
    }

    public String getMy_membalacne() {
        return my_membalacne;
    }

    public void setMy_membalacne(String my_membalacne) {
        this.my_membalacne = my_membalacne;
    }

    public int getIs_up_mem() {
        return is_up_mem;
    }

    public void setIs_up_mem(int is_up_mem) {
        this.is_up_mem = is_up_mem;
    }
}
