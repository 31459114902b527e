/*
 * JSON holder for the led value and the banner list.
 */
package com.quaderia.bean;

import java.util.List;

/**
 * 描述：加盟店优惠券，banner的json格式解析类
 */
public class GetSuperBannerBean {
    public String led;
    public List<BannerBean> banner;
}
