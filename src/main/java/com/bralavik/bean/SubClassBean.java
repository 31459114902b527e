package com.bralavik.bean;

/**
 * api/subclass 的元素：子分类
 */
public class SubClassBean {

    /**
     * FenLeiBean inherits these fields, so api/class parsing changes with them.
     */
    public String cid;
    public String class_name;
    public String img;

    public String getCid() {
        return cid;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getImg() {
        return img;
    }
}
