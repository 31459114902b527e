package com.bralavik.bean;

import java.util.List;

/**
 * api/items 的返回：一页商品
 */
public class ItemsBean {

    /**
     * Each element is an ItemBean, the same shape as the main list.
     */
    public List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }
}
