// Stand-in for XMarqueeView's XMarqueeViewAdapter: makes and fills the item views an XMarqueeView
// flips through, one per data item.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class XMarqueeViewAdapter<T> {

    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getItemCount() {
        return mDatas.size();
    }

    public abstract View onCreateView(XMarqueeView parent);

    /** Fills view (made by onCreateView) with item position; parent is the marquee. */
    public abstract void onBindView(View parent, View view, int position);
}
