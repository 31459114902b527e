package com.bralevo.lib.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and its scroll state (touch scrolling or idle,
 * and whether the bottom is reached) to an OnScrollListener.
 */
public class XScrollView extends ScrollView {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(ScrollView view, int scrollState, boolean arriveBottom);

        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener onScrollListener;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    private boolean isBottom() {
        // Direction 1 is downward, so "bottom" means it cannot scroll further down; content that
        // fits without scrolling counts as at the bottom.
        return !canScrollVertically(1);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                // Every ACTION_MOVE reports TOUCH_SCROLL, so the listener gets this many times per
                // gesture, not once per change.
                onScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, isBottom());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // UP and CANCEL both report IDLE at the moment the finger leaves, even if a fling
                // keeps the content moving afterwards.
                onScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE, isBottom());
            }
        }
        // The event always reaches ScrollView; the listener only observes and never consumes
        // touches.
        return super.onTouchEvent(ev);
    }
}
