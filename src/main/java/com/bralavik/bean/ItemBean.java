package com.bralavik.bean;

import java.io.Serializable;

/**
 * 淘宝/京东/拼多多商品：api/items、api/getmain 的列表元素，也是详情页的猜你喜欢
 */
public class ItemBean implements Serializable {

    /**
     * Serializable so whole items can travel in intents; Seller must stay Serializable as well.
     */
    public String item_id;
    public String master_image;//主图
    public String item_type;//0 淘宝，1 天猫，2 京东，3 拼多多
    public String title;
    public String end_price;//券后价
    public String old_price;//原价
    public String coupon_price;//券面额
    public String sales;//月销
    public String my_defbalacne;//返利
    public String my_membalacne;//会员返利
    /**
     * An int where 0 marks the upgradable case, so check it against 0, not 1.
     */
    public int is_up_mem;//0 可升级会员
    public Seller seller;//店铺

    public String getItem_id() {
        return item_id;
    }

    public String getMaster_image() {
        return master_image;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getTitle() {
        return title;
    }

    public String getEnd_price() {
        return end_price;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getSales() {
        return sales;
    }

    public String getMy_defbalacne() {
        return my_defbalacne;
    }

    public String getMy_membalacne() {
        return my_membalacne;
    }

    public int getIs_up_mem() {
        return is_up_mem;
    }

    public Seller getSeller() {
        return seller;
    }

    /**
     * Static nested, so it serializes with the item and holds no reference to an outer object.
     */
    public static class Seller implements Serializable {

        public String id;
        public String name;
        public String ico;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIco() {
            return ico;
        }
    }
}
