/*
 * Carries banner data: an LED text string and a list of Banner entries, each with an image
 * address, a link and a weight.
 */
package com.fennetia.bean;

import java.util.List;

public class GetBannerBean {
    public String led;//轮播LED
    public List<GetBannerBean.Banner> banner;
    public class Banner {
        public String id;
        public String acct_id;
        public String img;//图片地址
        public String url;//跳转链接
        public String weight;//权重
    }
}
