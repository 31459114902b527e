package com.ixbevan

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * description:SmartRefreshLayout扩展类
 */

/*allowAutoRefresh：设置完马上刷新一次；allowAutoLoadMore：设置完马上加载更多一次*/
fun SmartRefreshLayout.initSmartRefreshLayout(allowAutoRefresh: Boolean = true,
                                              allowAutoLoadMore: Boolean = false,
                                              onRefreshListener: OnRefreshListener? = null,
                                              onLoadMoreListener: OnLoadMoreListener? = null): SmartRefreshLayout {
    // Listeners are set first so the automatic refresh below reaches them.
    if (onRefreshListener != null) {
        setOnRefreshListener(onRefreshListener)
    }
    if (onLoadMoreListener != null) {
        setOnLoadMoreListener(onLoadMoreListener)
    }
    // Only one runs: allowAutoLoadMore counts only when allowAutoRefresh is false, and the default
    // is true.
    if (allowAutoRefresh) {
        autoRefresh()
    } else if (allowAutoLoadMore) {
        autoLoadMore()
    }
    return this
}
