package com.bralavik.bean;

import java.io.Serializable;

/**
 * 分享图片：图片地址和是否选中
 */
public class CreateShareBean implements Serializable {

    public String image;
    /**
     * Several items may be checked; CreateShareActivity shares only the first checked one.
     */
    public boolean checked;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
