package com.bralevo.data.bean;

/**
 * 首页按钮组
 */
public class DiyBtnGroupBean {

    public String label;
    public String click_class;
    public String click_param;
    public String img;
    public String click_url;

    public String getLabel() {
        return label;
    }

    public String getClick_class() {
        return click_class;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getImg() {
        return img;
    }

    /**
     * The getters return the public fields unchanged, so each can return null.
     */
    public String getClick_url() {
        return click_url;
    }
}
