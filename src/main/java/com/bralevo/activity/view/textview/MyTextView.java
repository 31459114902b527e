package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling LED text of these screens' layouts: {@link com.bralevo.lib.view.MyText}.
 */
public class MyTextView extends com.bralevo.lib.view.MyText {

    /**
     * Same view as MyText under a second name, so layouts using either name still inflate.
     */
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
