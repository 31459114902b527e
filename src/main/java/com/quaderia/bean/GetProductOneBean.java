/*
 * JSON holder pairing a section title with its commodity list.
 */
package com.quaderia.bean;

import java.util.List;

/**
 * 描述：加盟店超级直降json解析类
 */
public class GetProductOneBean {
    public String title;
    public List<SuperCommodityBean> item;
}
