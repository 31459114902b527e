package com.ixbevan

import com.utils.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/**
 * description:Banner扩展类
 */

/*图片地址列表，点击回调 position*/
fun Banner.initBanner(images: List<String?>, listener: OnBannerListener): Banner {
    //设置图片加载器
    setImageLoader(GlideImageLoader())
    //设置banner样式
    setBannerStyle(1)
    //设置图片集合
    setImages(images)
    //设置指示器的位置，小点点，左中右
    setIndicatorGravity(6)
    //设置监听
    setOnBannerListener(listener)
    //banner开始滚动
    start()
    // Returns the same banner for chaining; start() has already begun scrolling.
    return this
}
