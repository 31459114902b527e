// Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout: the calls the app makes on a refresh
// layout (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    ViewGroup getLayout();

    /** Colour resources for the header and footer: [0] background, [1] foreground. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh on the main thread (shows the header and calls the refresh listener); false if one is already running. */
    boolean autoRefresh();

    /** Starts loading more on the main thread (shows the footer and calls the load-more listener); false if busy or disabled. */
    boolean autoLoadMore();

    /** Ends the running refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends the running load-more and hides the footer. */
    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
