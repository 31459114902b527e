package com.bralevo.activity.view.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling LED text of these screens' layouts: {@link com.bralevo.lib.view.MyText}.
 */
public class MyText extends com.bralevo.lib.view.MyText {

    /**
     * Adds nothing to the library view; layouts name this class, so it must keep existing.
     */
    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
