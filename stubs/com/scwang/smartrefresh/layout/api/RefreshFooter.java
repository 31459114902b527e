// Stand-in for SmartRefreshLayout 1.1.x's RefreshFooter: the view shown below the content while
// pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
