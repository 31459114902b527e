/*
 * Resets a QMUITabSegment, sets its mode, indicator, colors and optional listener, then binds it
 * to a ViewPager and returns the same instance for chaining. The ViewPager binding runs last, so
 * the tabs are built after these settings are in place.
 */
package com.ixbevan

import androidx.annotation.ColorInt
import androidx.viewpager.widget.ViewPager

import com.qmuiteam.qmui.widget.QMUITabSegment

fun QMUITabSegment.initMyTabLayout(viewPager: ViewPager?,
                                   size:Int = 5,
                                   hasIndicator:Boolean = true,
                                   indicatorWidthAdjustContent: Boolean = true,
                                   @ColorInt
                                   normalColor:Int = -1,
                                   @ColorInt
                                   selectColor:Int= -1,
                                   listener: QMUITabSegment.OnTabSelectedListener? = null): QMUITabSegment {
    reset()
    // More than five tabs scrolls; for example, 6 gives MODE_SCROLLABLE, while the default 5 stays
    // fixed.
    setMode(if (size > 5) QMUITabSegment.MODE_SCROLLABLE else QMUITabSegment.MODE_FIXED)
    setHasIndicator(hasIndicator)
    setIndicatorWidthAdjustContent(indicatorWidthAdjustContent)

    // -1 means keep the default color; since opaque white is -1 as an ARGB int, passing white also
    // leaves the default.
    if(-1 != normalColor){
        setDefaultNormalColor(normalColor)
    }

    if(-1 != selectColor){
        setDefaultSelectedColor(selectColor)
    }

    if (listener != null) {
        addOnTabSelectedListener(listener)
    }
    setupWithViewPager(viewPager)
    return this
}
