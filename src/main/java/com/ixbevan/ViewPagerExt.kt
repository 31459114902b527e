package com.ixbevan

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * description:ViewPager扩展类
 */

fun ViewPager.initMyViewPager(adapter: PagerAdapter?, currentItem: Int = 0): ViewPager {
    this.adapter = adapter
    // Set after the adapter; without pages setCurrentItem has nothing to move to.
    this.currentItem = currentItem
    return this
}
