/*
 * Changes top-of-scroll detection so that a FindRecyclerView reports its own isTop result. A
 * missing view counts as top, and any other view uses the base check.
 */
package com.fennetia.view;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public class MyScrollableHelper extends ScrollableHelper {
    private ScrollableContainer container;
    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        container = scrollableContainer;
    }

    public boolean isTop() {
        // setCurrentScrollableContainer must be called before this, because container is
        // dereferenced unchecked.
        if (container.getScrollableView() == null) {
            return true;
        }
        if (container.getScrollableView() instanceof FindRecyclerView) {
            if (((FindRecyclerView) container.getScrollableView()).isTop()) {
                return true;
            }
            return false;
        }
       return super.isTop();
    }
}
