package com.imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：已选图片（可删除）加一个添加按钮，最多 maxNum 张
 */
public class ImageShowPickerView extends LinearLayout {
    private final GridLayout gridLayout;
    /**
     * addData keeps this at maxNum or below; setNewData does not clip it.
     */
    private final List<ImageShowPickerBean> dataList = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageShowPickerListener pickerListener;
    private int oneLineShowNum = 4;
    private int maxNum = 9;
    private boolean showDel = true;
    private boolean showAnim;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gridLayout = new GridLayout(context);
        addView(gridLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoaderInterface(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOneLineShowNum(int num) {
        this.oneLineShowNum = num;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Does not redraw; call show() afterwards.
     */
    public <T extends ImageShowPickerBean> void setNewData(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
    }

    /**
     * 追加图片，超过 maxNum 的不再添加
     */
    public <T extends ImageShowPickerBean> void addData(List<T> list) {
        for (T bean : list) {
            // Pictures beyond maxNum are dropped quietly, e.g. 7 held, max 9, adding 4 keeps 2.
            if (dataList.size() < maxNum) {
                dataList.add(bean);
            }
        }
        show();
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageShowPickerBean> List<T> getDataList() {
        // A copy, cast without a check; the caller must ask for the type it put in.
        return (List<T>) new ArrayList<>(dataList);
    }

    public void show() {
        // Rebuilt on every call, so the positions captured by the listeners always match the
        // current list.
        gridLayout.removeAllViews();
        gridLayout.setColumnCount(oneLineShowNum);
        // Cell side is the screen width per column less 8 px, e.g. 1080 px and 4 columns give 262.
        // Math.max keeps a zero count from dividing by zero.
        int size = getResources().getDisplayMetrics().widthPixels / Math.max(oneLineShowNum, 1) - 8;
        for (int i = 0; i < dataList.size(); i++) {
            final int position = i;
            FrameLayout item = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), dataList.get(i).getImageShowPickerUrl(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        // remainNum is 0 when the grid is full.
                        pickerListener.picOnClickListener(new ArrayList<>(dataList), position, maxNum - dataList.size());
                    }
                }
            });
            item.addView(imageView, new FrameLayout.LayoutParams(size, size));
            if (showDel) {
                TextView del = new TextView(getContext());
                del.setText("×");
                del.setGravity(Gravity.CENTER);
                del.setBackgroundColor(0xFFE53935);
                del.setTextColor(0xFFFFFFFF);
                del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removed and redrawn before the callback, so delOnClickListener gets the
                        // count after the deletion.
                        dataList.remove(position);
                        show();
                        if (pickerListener != null) {
                            pickerListener.delOnClickListener(position, maxNum - dataList.size());
                        }
                    }
                });
                // 48 raw pixels, not dp.
                item.addView(del, new FrameLayout.LayoutParams(48, 48, Gravity.END | Gravity.TOP));
            }
            gridLayout.addView(item);
        }
        // The add button appears only while there is room and vanishes at maxNum.
        if (dataList.size() < maxNum) {
            ImageView add = new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), R.mipmap.add_image_default, add);
            }
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        pickerListener.addOnClickListener(maxNum - dataList.size());
                    }
                }
            });
            // Sized like the picture cells.
            gridLayout.addView(add, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
        }
    }
}
