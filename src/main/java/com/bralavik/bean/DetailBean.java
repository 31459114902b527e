package com.bralavik.bean;

import java.util.List;

/**
 * api/detailv2 的返回：商品详情
 */
public class DetailBean {

    public String title;
    public String item_type;
    public String detail_url;//商品地址
    public List<ImagesBean> images;
    /**
     * Prices stay text as the server sends them; parse before any arithmetic or comparison.
     */
    public String old_price;
    public String end_price;
    public String coupon_price;
    public String coupon_begin;//券开始日期
    public String coupon_end;//券结束日期
    public String sales;
    public String recommend_msg;//推荐语
    public int is_keep;
    /**
     * collection and is_buy are int flags, so they are compared as numbers, not text.
     */
    public int collection;//1 已收藏
    public int is_buy;//0 先弹确认框，1 直接兑换
    public String configmsg;//兑换确认框的文字
    public String my_membalacne;
    /**
     * Same element shape as the api/items list, so item_type codes and price fields read the same
     * way.
     */
    public List<ItemBean> recommend_list;//猜你喜欢

    public String getTitle() {
        return title;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getEnd_price() {
        return end_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getCoupon_begin() {
        return coupon_begin;
    }

    public String getCoupon_end() {
        return coupon_end;
    }

    public String getSales() {
        return sales;
    }

    public String getRecommend_msg() {
        return recommend_msg;
    }

    public int getIs_keep() {
        return is_keep;
    }

    public int getCollection() {
        return collection;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public String getConfigmsg() {
        return configmsg;
    }

    public String getMy_membalacne() {
        return my_membalacne;
    }

    public List<ItemBean> getRecommend_list() {
        return recommend_list;
    }
}
