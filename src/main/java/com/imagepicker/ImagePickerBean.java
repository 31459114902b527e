package com.imagepicker;

/**
 * 图片地址
 */
public class ImagePickerBean extends ImageShowPickerBean {
    private String url;

    public ImagePickerBean(String url) {
        // The address is returned as given, null included.
        this.url = url;
    }

    @Override
    public String getImageShowPickerUrl() {
        return url;
    }
}
