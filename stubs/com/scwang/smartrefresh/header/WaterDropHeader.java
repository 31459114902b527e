// Stand-in for SmartRefreshLayout 1.1.x's WaterDropHeader (smartrefresh.header): the pull-down
// header, a drop that grows with the pull and becomes a ring while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class WaterDropHeader extends InternalAbstract implements RefreshHeader {

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 60, 28);
    }
}
