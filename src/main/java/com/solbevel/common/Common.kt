package com.solbevel.common

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.gson.Gson

val gson = Gson()

/** Parses this JSON into a [T], e.g. `it.gson<ShakeCouponBean>()`. */
inline fun <reified T> String.gson(): T = gson.fromJson(this, T::class.java)

/**
 * The same as gson(); both use the one shared Gson.
 */
inline fun <reified T> String.fromJson(): T = gson.fromJson(this, T::class.java)

/** Loads the image at [url] into this view. */
fun ImageView.loadImg(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * Without this name, the JVM signature would clash with the loadImg extension above.
 */
@JvmName("loadImgInto")
fun loadImg(iv: ImageView, url: String?) = iv.loadImg(url)

/** Runs [block] only when [a] and [b] are both not null. */
inline fun <A, B> bothNotNull(a: A?, b: B?, block: (A, B) -> Unit) {
    if (a != null && b != null) block(a, b)
}
