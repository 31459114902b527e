package com.bralevo.activity.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header (always the first list position) and a load-more
 * footer (shown while pull-load is enabled: tap it or pull up at the end). onLoadComplete()
 * ends a refresh or load.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // pulls are damped to half the finger's distance
    private static final float DRAG_RATE = 0.5f;

    private TextView headerView;
    private TextView footerView;
    private IXListViewListener listener;
    private int refreshHeight;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private float pullUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 56dp in pixels, e.g. 168 px at density 3; it is both the pull needed to refresh and the
        // footer's minimum height.
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // Starts 1 px high; setHeaderHeight never goes below 1, and any height above 1 marks the
        // header as pulled open.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("查看更多");
        footerView.setMinHeight(refreshHeight);
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        // Turning pull-load off also clears loading, so a load that never completed can't block
        // the next one.
        if (!enable) {
            loading = false;
        }
        footerView.setText("查看更多");
    }

    /**
     * Ends the running refresh or load.
     */
    public void onLoadComplete() {
        // Clears both flags whichever one was running, and collapses the header.
        refreshing = false;
        loading = false;
        setHeaderHeight(1);
        headerView.setText("下拉刷新");
        footerView.setText("查看更多");
    }

    private void startRefresh() {
        // Repeated releases during a refresh don't call onRefresh again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerView.setText("正在刷新…");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // At most one load at a time, and none while a refresh runs or pull-load is off.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setText("正在加载…");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(1, height);
        headerView.setLayoutParams(params);
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // No DOWN was seen for this gesture, so this MOVE only sets the starting point.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only at the top and while no refresh runs; once
                // open it also shrinks on upward moves, and returning true stops ListView
                // scrolling meanwhile. A 100 px drag grows it 50 px.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 1 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY * DRAG_RATE));
                    headerView.setText(getHeaderHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                // getCount() includes header and footer, so upward travel only counts once the
                // footer's position is on screen.
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 1) {
                    // Only a release past refreshHeight refreshes; a cancel or a shorter pull
                    // collapses the header.
                    if (getHeaderHeight() >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(1);
                    }
                } else if (pullUp * DRAG_RATE >= refreshHeight / 2f) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
            default:
                break;
        }
        // Every event except a header-drag MOVE still reaches ListView.
        return super.onTouchEvent(ev);
    }
}
