package com.utils

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * 描述：Banner 的图片加载，用 Glide
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // path is passed on untyped, just as Banner gives it.
        GlideHelper.loadImage(context, imageView, path)
    }
}
