package com.nornero.bean;

import java.io.Serializable;
import java.util.List;

/**
 * api/classv2 的元素：首页顶部的分类
 */
public class ClassBean implements Serializable {

    public String cid;
    public String class_name;
    /**
     * This is null when the answer has no children, and getChildren returns it as is.
     */
    public List<SmallClassBean> children;

    public String getCid() {
        return cid;
    }

    public String getClass_name() {
        return class_name;
    }

    public List<SmallClassBean> getChildren() {
        return children;
    }
}
