package com.imagepicker;

/**
 * 一张要显示的图片
 */
public abstract class ImageShowPickerBean {

    /**
     * The address each grid cell passes to ImageLoader.displayImage.
     */
    public abstract String getImageShowPickerUrl();
}
