// Stand-in for SmartRefreshLayout 1.1.x's DefaultRefreshFooterCreator: makes the footer of every
// SmartRefreshLayout that is created afterwards.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
