/*
 * Wraps Glide loading for ImageViews as rounded-corner, circle-cropped or plain images. The three
 * listener-based loaders call submit() with no view target and post the loaded drawable to the
 * view's background, so the picture becomes the background, not the image content. Their failures
 * are only logged. The loadImage variants use into(), which sets the view's image content and ties
 * the request to the view. The NoCache variants turn off the disk cache while keeping the memory
 * cache. Every method needs a non-null context, and the into() variants also need a non-null
 * imageView, failing at the !! calls otherwise.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object GlideHelper {

    //设置加载圆角图片
    fun setFilletPicture(context: Context?, imageView: ImageView?, imageUrl: Any?){
        // The corner radius is 10dp converted to pixels by ScreenHelper. A null result fails at
        // dp!!.
        val dp = ScreenHelper.getInstance(context!!)?.dip2px(10f)
        // Corners are rounded on a bitmap decoded to fit 300x300, so the radius is in that
        // bitmap's pixels and scales with how the view draws it.
        val options = RequestOptions.bitmapTransform(RoundedCorners(dp!!)).override(300, 300)
        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        LogHelper.i("data===", "Glide==onLoadFailed=" + e!!.message)
                        // Returning false lets Glide carry on with its usual failure handling.
                        // Since submit() targets no view, nothing shows the failure beyond this
                        // log.
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (imageView != null) {
                            // post queues the background change on the view's UI thread, so it
                            // runs there whichever thread calls the listener. A null imageView
                            // just drops the result.
                            imageView.post { imageView.setBackgroundDrawable(drawable) }
                        }
                        return false
                    }
                })
                .submit()
    }

    //圆形图片异步加载
    fun setRoundPicture(context: Context?, imageView: ImageView?, imageUrl: Any?) {
        // Crops to the largest centered circle. With no size given, submit() asks Glide for the
        // original image size.
        val options = RequestOptions.circleCropTransform()
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        LogHelper.i("data===", "Glide==onLoadFailed=" + e!!.message)
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (imageView != null) {
                            imageView.post { imageView.setBackgroundDrawable(drawable) }
                        }
                        return false
                    }
                }).submit()
    }

    fun setRoundPictureWithNoCache(context: Context?, imageView: ImageView?, imageUrl: Any?) {
        // The disk cache is off, so each call goes back to the source unless the memory cache
        // already holds the result.
        val options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        LogHelper.i("data===", "Glide==onLoadFailed=" + e!!.message)
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (imageView != null) {
                            // Sets the background through post on the view, like the other two
                            // submit-based loaders.
                            imageView.post { imageView.background = drawable }
                        }
                        return false
                    }
                }).submit()
    }

    //图片异步加载
     fun loadImage(context: Context?, imageView:ImageView?, imageUrl:Any?){
        // Empty options apply Glide's defaults. into() first clears any earlier request made
        // through into() on this view.
        val options = RequestOptions()
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .into(imageView!!)
    }

    /**
     * Same as the three-argument loadImage, but results are not written to or read from the disk
     * cache.
     */
    fun loadImageWithNoCache(context: Context?, imageView:ImageView?, imageUrl:Any?){
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .into(imageView!!)
    }

    //图片异步加载
    @SuppressLint("CheckResult")
    fun loadImage(context: Context?, imageView:ImageView?, imageUrl:Any?, options: RequestOptions){
        // Applies caller-supplied options, such as a placeholder or transform.
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .into(imageView!!)
    }

    /**
     * Same as the four-argument loadImage, but it first sets the disk-cache strategy to NONE on
     * the given options.
     */
    @SuppressLint("CheckResult")
    fun loadImageWithNoCache(context: Context?, imageView:ImageView?, imageUrl:Any?, options: RequestOptions){
       options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false)
        Glide.with(context!!)
                .load(imageUrl)
                .apply(options)
                .into(imageView!!)
    }
}
