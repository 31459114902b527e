package com.bralevo.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Pressed-state backgrounds built from two drawables.
 */
public class BackgroundHelper {

    private static BackgroundHelper single;

    public static BackgroundHelper getSingle() {
        if (single == null) {
            single = new BackgroundHelper();
        }
        return single;
    }

    /**
     * Sets a background that shows pressedRes while the view is pressed and normalRes otherwise.
     */
    public void setbg(View view, int normalRes, int pressedRes) {
        Drawable normal = ContextCompat.getDrawable(view.getContext(), normalRes);
        Drawable pressed = ContextCompat.getDrawable(view.getContext(), pressedRes);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first: StateListDrawable takes the first matching entry,
        // and the empty set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        view.setBackground(drawable);
    }
}
