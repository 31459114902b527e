/*
 * One product category; its id and name feed the category tab adapters.
 */
package com.fennetia.bean;

public class GetClassBean {
    public String id;//类别ID
    public String acct_id;
    public String name;//类别名
    public String weight;//类别排序
}
