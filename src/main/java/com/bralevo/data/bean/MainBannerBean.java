package com.bralevo.data.bean;

/**
 * 首页活动图
 */
public class MainBannerBean {

    public String img;
    public String label;
    public String click_class;
    public String click_param;
    public String click_url;
    /**
     * weight arrives as text. Sort by its numeric value, because compared as strings "10" comes
     * before "9".
     */
    public String weight;//排序

    public String getImg() {
        return img;
    }

    public String getLabel() {
        return label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getWeight() {
        return weight;
    }
}
