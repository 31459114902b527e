package com.nornero.bean;

import java.io.Serializable;

/**
 * api/classv2 里的子分类
 */
public class SmallClassBean implements Serializable {

    public String cid;
    public String parent_cid;
    public String class_name;
    /**
     * Icon link exactly as sent. It may be null or empty, so check it before loading.
     */
    public String img;

    public String getCid() {
        return cid;
    }

    public String getParent_cid() {
        return parent_cid;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getImg() {
        return img;
    }
}
