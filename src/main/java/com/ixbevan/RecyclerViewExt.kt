package com.ixbevan

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * description:RecyclerView扩展类
 */

/*spanCount 为 1 时按 orientation 排成一列（或一行）；大于 1 时为纵向网格。itemSpace：item 四周的间距（px）*/
fun RecyclerView.initRecyclerView(context: Context,
                                  orientation: Int = RecyclerView.VERTICAL,
                                  spanCount: Int = 1,
                                  itemSpace: Int = 0,
                                  reverseLayout: Boolean = false): RecyclerView {
    // With spanCount above 1, orientation is ignored and the grid is always vertical.
    layoutManager = if (spanCount > 1) {
        GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, reverseLayout)
    } else {
        LinearLayoutManager(context, orientation, reverseLayout)
    }
    if (itemSpace > 0) {
        // Every call adds one more decoration, so calling twice doubles the spacing.
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Half on each side: neighbours end up itemSpace apart, edges half. E.g. 20 gives
                // 10 at the border and 20 between; an odd 15 gives 7 per side.
                outRect.set(itemSpace / 2, itemSpace / 2, itemSpace / 2, itemSpace / 2)
            }
        })
    }
    return this
}
