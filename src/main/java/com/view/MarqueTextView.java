/*
 * Text view that always reports itself as focused, so that marquee scrolling, which TextView runs
 * only on a focused or selected view, can run without real focus.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueTextView extends AppCompatTextView {
    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    /**
     * Returning true unconditionally also answers any other code that checks this view's focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
