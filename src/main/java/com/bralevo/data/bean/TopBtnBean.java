package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 首页按钮
 */
public class TopBtnBean implements Serializable {

    /**
     * Field names must match the JSON keys, even if the getters are renamed. The class is
     * Serializable, so a button can be passed in an Intent or Bundle extra. Any key missing from
     * the answer leaves its field null.
     */
    public String btn_img;
    public String btn_label;
    public String click_class;
    public String click_param;
    public String click_url;

    public String getBtn_img() {
        return btn_img;
    }

    public void setBtn_img(String btn_img) {
        this.btn_img = btn_img;
    }

    public String getBtn_label() {
        return btn_label;
    }

    public void setBtn_label(String btn_label) {
        this.btn_label = btn_label;
    }

    public String getClick_class() {
        return click_class;
    }

    public void setClick_class(String click_class) {
        this.click_class = click_class;
    }

    public String getClick_param() {
        return click_param;
    }

    public void setClick_param(String click_param) {
        this.click_param = click_param;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
