package com.fennetia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells MyScrollableHelper whether it is scrolled to its top, so the header
 * above it only expands then.
 */
public class FindRecyclerView extends RecyclerView {
    public FindRecyclerView(Context context) {
        super(context);
    }

    public FindRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FindRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True when the list cannot scroll further up (also when it is empty). */
    public boolean isTop() {
        // -1 asks about scrolling towards the top; an empty or unscrolled list gives true.
        return !canScrollVertically(-1);
    }
}
