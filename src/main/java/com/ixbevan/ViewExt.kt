package com.ixbevan

import android.view.View

/**
 * description:View显示、隐藏
 */

fun View?.showViews() {
    // A null receiver is ignored, so findViewById results can be passed directly.
    this?.visibility = View.VISIBLE
}

fun View?.goneViews() {
    this?.visibility = View.GONE
}

fun View?.inVisibleViews() {
    this?.visibility = View.INVISIBLE
}

/*显示多个View，null 跳过*/
fun showViews(vararg views: View?) {
    for (view in views) {
        view.showViews()
    }
}

/*隐藏多个View*/
fun goneViews(vararg views: View?) {
    // Null entries are skipped as well.
    for (view in views) {
        view.goneViews()
    }
}
