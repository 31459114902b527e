package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the upload screens' layouts.
 */
public class MyImageView extends AppCompatImageView {

    /**
     * Adds nothing to AppCompatImageView; layouts name this class, so moving or renaming it breaks
     * their inflation.
     */
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
