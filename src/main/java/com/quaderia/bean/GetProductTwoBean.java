/*
 * JSON holder pairing the columntwo value with a GetItemBean list.
 */
package com.quaderia.bean;

import com.fennetia.bean.GetItemBean;

import java.util.List;

/**
 * 描述：加盟店竖向流json解析类
 */
public class GetProductTwoBean {
    public String columntwo;
    public List<GetItemBean> item;
}
