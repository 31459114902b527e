package com.bralavik.bean;

/**
 * 分类标签的名字
 */
public class TabLayoutBean {

    /**
     * Starts null until setName runs or the field is assigned directly.
     */
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
