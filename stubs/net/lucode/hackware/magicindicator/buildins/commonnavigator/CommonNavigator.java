// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's title views (scrolling,
// or sharing the width in adjust mode) with the adapter's indicator drawn over it. The selected
// page's title is marked selected; page events move the indicator and scroll the row.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private TitleContainer mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<PositionData> mPositions = new ArrayList<>();
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** True: the titles share the navigator's width and do not scroll. */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        init();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        mCurrentIndex = 0;
        // Views are built at once here; the library builds them when the navigator is attached to
        // a MagicIndicator and rebuilds them on the adapter's notifyDataSetChanged, which this
        // stub lacks.
        init();
    }

    private void init() {
        removeAllViews();
        mScrollView = null;
        mTitleContainer = null;
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        mTitleContainer = new TitleContainer(context);
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams params = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, params);
            }
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        markSelected();
        if (mIndicator != null && count > 0) {
            mIndicator.onPageSelected(Math.min(mCurrentIndex, count - 1));
        }
    }

    private void markSelected() {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == mCurrentIndex) {
                // Titles are only told selected or deselected; the library also reports the scroll
                // fraction as each title is entered or left.
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollView != null && position >= 0 && position < mPositions.size()) {
            // keep the title being scrolled to in the middle of the row
            PositionData current = mPositions.get(position);
            PositionData next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
            float center = current.horizontalCenter()
                    + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
            mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        markSelected();
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mScrollView != null && position >= 0 && position < mPositions.size()) {
            mScrollView.smoothScrollTo(mPositions.get(position).horizontalCenter() - mScrollView.getWidth() / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /** The row of titles; hands their positions to the indicator after each layout. */
    private class TitleContainer extends LinearLayout {

        TitleContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            mPositions.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                PositionData data = new PositionData();
                data.mLeft = child.getLeft();
                data.mTop = child.getTop();
                data.mRight = child.getRight();
                data.mBottom = child.getBottom();
                int contentWidth = child instanceof IPagerTitleView
                        ? ((IPagerTitleView) child).getContentWidth() : data.width();
                data.mContentLeft = data.horizontalCenter() - contentWidth / 2;
                data.mContentRight = data.mContentLeft + contentWidth;
                mPositions.add(data);
            }
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(new ArrayList<>(mPositions));
            }
        }
    }
}
