package com.bralavik.bean;

/**
 * api/getbrowse 的元素：看过的商品，和收藏的商品同样的字段
 */
public class GetBrowseBean extends GetCollectBean {
}
