/*
 * Serializable merchant details with String flags. The nested ext object must itself be
 * serializable whenever it is non-null, or writing an instance fails.
 */
package com.quaderia.bean;

import com.zenrilix.bean.MzAcctExtBean;

import java.io.Serializable;

public class MzAcctBean implements Serializable{
    /**
     * 标签：0:无、1：星形
     */
    public String brand_ico;
    /**
     * 永久链接
     */
    public MzAcctExtBean ext;
    /**
     * 是否是VIP商家：0:不是、1：是
     */
    public String is_vip;
    public String address;
    /**
     * 折扣
     */
    public String discount;

    public String appname;
    public String hotcall;
}
