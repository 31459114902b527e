package com.imagepicker;

import java.util.List;

/**
 * 图片点击、添加、删除回调，remainNum 为还能添加的张数
 */
public interface ImageShowPickerListener {

    /**
     * list is a copy; changing it does not change the grid.
     */
    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    void addOnClickListener(int remainNum);

    void delOnClickListener(int position, int remainNum);
}
