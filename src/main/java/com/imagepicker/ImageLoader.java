package com.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 图片加载接口，ImageShowPickerView 用它显示网络图片和添加按钮
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, String path, ImageView imageView);

    /**
     * Draws a drawable resource, as used for the add button.
     */
    public abstract void displayImage(Context context, @DrawableRes Integer resId, ImageView imageView);
}
