package com.bralavik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * api/getsharev4 的返回：生成分享图所需的商品信息
 */
public class GetShareBean implements Serializable {

    /**
     * Serializable because CreateShareActivity receives it as the "info" intent extra; every field
     * type must stay serializable.
     */
    public String item_id;
    public String item_type;
    public String title;
    public String end_price;
    public String old_price;
    public String coupon_price;
    public String detail_url;
    /**
     * Appended after content, with one newline between them, in the share text.
     */
    public String clipboard;//淘口令
    public String content;//分享文案
    /**
     * May be null; the share screen then lists no images.
     */
    public List<String> images;//可选的分享图片

    public String getItem_id() {
        return item_id;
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

    public String getDetail_url() {
        return detail_url;
    }

    public String getClipboard() {
        return clipboard;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }
}
