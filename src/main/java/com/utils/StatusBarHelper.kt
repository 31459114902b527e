/*
 * Colors the status bar region, either with a solid color through the jaeger StatusBarUtil or by
 * painting a header view with a drawable or gradient and then making the window transparent so
 * that view shows behind the status bar. getColor builds the two-color array that the gradient
 * methods take.
 */
package com.utils

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * 描述：设置状态栏的颜色助手
 */
object StatusBarHelper {
    /**
     * 纯色状态栏
     */
    fun setTopColor(activity: Activity?, color: Int) {
        // color goes through ColorHelper.getColor first; alpha 0 puts no translucent overlay over
        // it.
        com.jaeger.library.StatusBarUtil.setColor(activity!!, ColorHelper.getColor(activity, color), 0)
    }

    /**
     * 纯色状态栏，可设置透明度
     */
    fun setTopColor(activity: Activity?, color: Int, statusBarAlpha: Int) {
        com.jaeger.library.StatusBarUtil.setColor(activity!!, ColorHelper.getColor(activity, color), statusBarAlpha)
    }

    /**
     * 背景图，透明状态栏
     */
    fun setTopBbackGround(activity: Activity?, view : View?, @DrawableRes id: Int) {
        view!!.setBackground(ContextCompat.getDrawable(activity!!,id))
        StatusBarUtil.setTransparentForWindow(activity)
    }

    /**
     * 渐变色，透明状态栏
     */
    fun setTopColor(activity: Activity?, view : View?, colors: IntArray) {
        // LEFT_RIGHT puts colors[0] at the left edge and the last color at the right.
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        view!!.setBackground(gd)
        StatusBarUtil.setTransparentForWindow(activity!!)
    }

    /**
     * 渐变色背景
     */
    fun setTopColor(view : View?, colors: IntArray) {
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        view!!.setBackground(gd)
    }

    /**
     * 获取渐变数组
     */
    fun getColor(startColor: String, endColor: String): IntArray? {
        // Example: "#3F51B5" becomes 0x3F51B5, and OR with 0xff000000 makes it the opaque
        // 0xFF3F51B5. An eight-digit string such as "FF3F51B5" exceeds Int and throws
        // NumberFormatException.
        return intArrayOf(
            0xff000000.toInt() or startColor.replace("#", "").toInt(16),
            0xff000000.toInt() or endColor.replace("#", "").toInt(16)
        )
    }
}
