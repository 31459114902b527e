/*
 * One category; TabLayoutAdapter uses its name as a tab title.
 */
package com.quaderia.bean;

/**
 * 描述：加盟店优惠券分类
 */
public class GetSuperClassBean {
    public String name;
    public String id;
    public String weight;
    public String acct_id;
}
