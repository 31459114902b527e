// Stand-in for QMUI 1.x's QMUITabSegment: a row of text tabs (sharing the width in MODE_FIXED,
// scrolling in MODE_SCROLLABLE) with the selected one coloured and underlined. Selecting a tab (by
// a tap or selectTab) tells the listeners; bound with setupWithViewPager it takes its titles from
// the pager's adapter, follows the pager's page and moves the pager when a tab is tapped.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    private final TabContainer container;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_FIXED;
    private boolean hasIndicator = true;
    private boolean indicatorWidthAdjustContent = true;
    private int defaultNormalColor = Color.GRAY;
    private int defaultSelectedColor = Color.BLACK;
    private int selectedIndex = -1;
    private long lastClickTime;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != selectedIndex && position < tabs.size()) {
                selectTab(position);
            }
        }
    };
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            watchAdapter(newAdapter);
            populateFromPager();
        }
    };
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }

        @Override
        public void onInvalidated() {
            populateFromPager();
        }
    };

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        // The XML attributes are ignored here; QMUI reads the tab mode and indicator settings from
        // them.
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        container = new TabContainer(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    // ---- settings ----

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        container.invalidate();
    }

    /** True: the indicator is as wide as the tab's text; false: as wide as the tab. */
    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        this.indicatorWidthAdjustContent = adjustContent;
        container.invalidate();
    }

    public void setDefaultNormalColor(int color) {
        this.defaultNormalColor = color;
        updateTabColors();
    }

    public int getDefaultNormalColor() {
        return defaultNormalColor;
    }

    public void setDefaultSelectedColor(int color) {
        this.defaultSelectedColor = color;
        updateTabColors();
    }

    public int getDefaultSelectedColor() {
        return defaultSelectedColor;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // ---- tabs ----

    /** Removes all tabs and the selection. */
    public void reset() {
        tabs.clear();
        selectedIndex = -1;
        container.removeAllViews();
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        container.addView(createTabView(tabs.size() - 1));
        applyMode();
        updateTabColors();
        return this;
    }

    /** Rebuilds the tab views from the tabs added. */
    public void notifyDataChanged() {
        container.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            container.addView(createTabView(i));
        }
        applyMode();
        updateTabColors();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the tab: the listeners hear onTabUnselected for the old and onTabSelected for the new one
     *  (onTabReselected if it was already selected); a bound pager turns to that page. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selectedIndex) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(index);
            }
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        updateTabColors();
        scrollToTab(index);
        if (viewPager != null && viewPager.getCurrentItem() != index
                && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, true);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old != -1) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(index);
        }
    }

    private void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        if (index == selectedIndex && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onDoubleTap(index);
            }
        } else {
            selectTab(index);
        }
        lastClickTime = now;
    }

    private TextView createTabView(final int index) {
        TextView view = new TextView(getContext());
        view.setText(tabs.get(index).getText());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(12);
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        return view;
    }

    private void applyMode() {
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout.LayoutParams params = mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            container.getChildAt(i).setLayoutParams(params);
        }
    }

    private void updateTabColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(
                    i == selectedIndex ? defaultSelectedColor : defaultNormalColor);
        }
        container.invalidate();
    }

    private void scrollToTab(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                View tab = container.getChildAt(index);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- ViewPager ----

    /** Takes the tabs from the pager adapter's page titles and keeps the selected tab and the pager's page together. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            watchAdapter(null);
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        watchAdapter(viewPager.getAdapter());
        populateFromPager();
    }

    private void watchAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
    }

    /** Rebuilds the tabs from the pager's titles; the listeners hear of the pager's page only if it differs from the tab selected before. */
    private void populateFromPager() {
        int old = selectedIndex;
        reset();
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            tabs.add(new Tab(title == null ? "" : title));
        }
        notifyDataChanged();
        int current = viewPager.getCurrentItem();
        if (current >= tabs.size()) {
            return;
        }
        if (current == old) {
            selectedIndex = current;
            updateTabColors();
        } else {
            selectTab(current);
        }
    }

    /** The row of tab views; draws the indicator under the selected tab. */
    private class TabContainer extends LinearLayout {

        TabContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        /**
         * The indicator jumps straight to the selected tab here; QMUI slides it across, also while
         * the pager is being dragged.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!hasIndicator || selectedIndex < 0 || selectedIndex >= getChildCount()) {
                return;
            }
            TextView tab = (TextView) getChildAt(selectedIndex);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (indicatorWidthAdjustContent) {
                float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
                float center = (left + right) / 2f;
                left = center - textWidth / 2f;
                right = center + textWidth / 2f;
            }
            indicatorPaint.setColor(defaultSelectedColor);
            canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), indicatorPaint);
        }
    }
}
