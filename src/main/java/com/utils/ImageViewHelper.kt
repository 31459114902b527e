package com.utils

import android.content.Context
import android.widget.ImageView

/**
 * 描述：图片显示
 */
object ImageViewHelper {
    fun disPlayImage(context: Context?, imageView: ImageView?, url: String?) {
        // The arguments are passed straight to GlideHelper, unchanged.
        GlideHelper.loadImage(context, imageView, url)
    }
}
