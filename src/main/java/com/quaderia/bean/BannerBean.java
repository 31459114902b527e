package com.quaderia.bean;

/**
 * 描述：加盟店优惠券，banner的json格式解析类
 */
public class BannerBean {
    /**
     * 商户ID
     */
    public String acct_id;
    /**
     * 链接地址
     */
    public String url;
    /**
     * 权重
     */
    public String weight;
    /**
     * 图片地址
     */
    public String img;
    /**
     * ID
     */
    public String id;
}
