/*
 * Plugs Glide into Matisse's ImageEngine so the picker's grid thumbnails and full previews are
 * loaded by Glide. Each method builds RequestOptions that center-crop to the requested pixel size,
 * then starts a Glide request bound to the given context and targeting the given view.
 */
package com.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class MyGlideEngine: ImageEngine {

    /**
     * Tells the picker that animated GIFs are supported.
     */
    override fun supportAnimatedGif(): Boolean {
        return true
    }

    /**
     * asBitmap decodes a still frame, so even a GIF shows as a static square thumbnail of resize
     * by resize pixels; a null context or view throws NullPointerException.
     */
    override fun loadThumbnail(context: Context?, resize: Int, placeholder: Drawable, imageView: ImageView?, uri: Uri?) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .override(resize, resize)
        Glide.with(context!!)
            .asBitmap()
            .load(uri)
            .apply(options)
            .into(imageView!!)
    }

    override fun loadGifThumbnail(context: Context?, resize: Int, placeholder: Drawable, imageView: ImageView?, uri: Uri?) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .override(resize, resize)
        Glide.with(context!!)
            .asGif()
            .load(uri)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * No asBitmap or asGif, so Glide chooses the decoder; HIGH priority lets this preview run
     * ahead of queued thumbnail requests.
     */
    override fun loadImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        val options = RequestOptions()
            .centerCrop()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
        Glide.with(context!!)
            .load(uri)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * Unlike loadImage, this has no raised priority.
     */
    override fun loadGifImage(context: Context?, resizeX: Int, resizeY: Int, imageView: ImageView?, uri: Uri?) {
        val options = RequestOptions()
            .centerCrop()
            .override(resizeX, resizeY)
        Glide.with(context!!)
            .asGif()
            .load(uri)
            .apply(options)
            .into(imageView!!)
    }


}
