package com.bralavik.bean;

/**
 * api/getcollect 的元素：收藏的商品；api/getbrowse 的浏览记录也是这个样子（GetBrowseBean）
 */
public class GetCollectBean {

    /**
     * GetBrowseBean inherits these fields, so renaming one changes both api/getcollect and
     * api/getbrowse parsing.
     */
    public String item_id;
    public String pic;
    public String title;
    public String coupon_price;

    public String getItem_id() {
        return item_id;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getCoupon_price() {
        return coupon_price;
    }
}
