package com.bralavik.bean;

/**
 * api/class 的元素：分类，和子分类同样的字段
 */
public class FenLeiBean extends SubClassBean {
}
