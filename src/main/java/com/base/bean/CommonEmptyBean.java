package com.base.bean;

/**
 * 不需要 data 的请求用的空数据类
 */
public class CommonEmptyBean {
}
