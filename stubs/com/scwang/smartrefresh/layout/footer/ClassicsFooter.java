// Stand-in for SmartRefreshLayout 1.1.x's ClassicsFooter: the pull-up footer, a dot that grows
// with the pull and becomes a ring while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsFooter extends InternalAbstract implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 50, 20);
    }

    /** Size of the drawn dot/ring in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        mDrawableSizePx = dp * getResources().getDisplayMetrics().density;
        invalidate();
        return this;
    }
}
