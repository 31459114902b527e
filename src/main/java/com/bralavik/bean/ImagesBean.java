package com.bralavik.bean;

/**
 * 商品详情的轮播图
 */
public class ImagesBean {

    /**
     * Image address of one carousel slide in DetailBean.images.
     */
    public String img;

    public String getImg() {
        return img;
    }
}
