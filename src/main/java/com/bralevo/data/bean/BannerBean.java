package com.bralevo.data.bean;

/**
 * 首页轮播图
 */
public class BannerBean {

    public String pic;
    public String label;
    public String click_class;
    public String click_param;
    public String url;
    public String color;//渐变开始颜色
    public String colored;//渐变结束颜色

    /**
     * The getters return the public fields unchanged; any of them can be null when it was never
     * set.
     */
    public String getPic() {
        return pic;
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

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public String getColored() {
        return colored;
    }
}
