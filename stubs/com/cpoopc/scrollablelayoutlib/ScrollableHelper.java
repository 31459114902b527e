// Stand-in for cpoopc ScrollableLayout's ScrollableHelper: knows the list (or other scrolling
// view) currently shown under a ScrollableLayout's header, and whether it is scrolled to its top.
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    /** A page (e.g. a fragment) whose scrolling view sits under the header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentContainer = scrollableContainer;
    }

    /** True when there is no scrolling view or it cannot scroll further up. */
    public boolean isTop() {
        // Without a container this stub reports the top; the library throws.
        View view = mCurrentContainer == null ? null : mCurrentContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
