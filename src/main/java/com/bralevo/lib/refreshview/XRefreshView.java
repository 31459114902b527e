package com.bralevo.lib.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A pull-to-refresh container around one content view: pulling down at the top refreshes,
 * pulling up at the bottom loads more. The listener hears onRefresh / onLoadMore, and the
 * header's moves and release; completeRefresh() ends either.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        /** isSilence: loading started without a pull (always false here). */
        void onLoadMore(boolean isSilence);

        /** direction: the header's offset at release, positive when pulled down. */
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    // pulls are damped to half the finger's distance
    private static final float DRAG_RATE = 0.5f;

    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 56 dp, e.g. 168 px at density 3. The damped pull must reach this height to refresh, which
     * means 336 px of finger travel at density 3.
     */
    private final int refreshHeight;
    private View contentView;
    private XRefreshViewListener listener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int dragMode; // 0 none, 1 down (refresh), -1 up (load more)

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);

        // The header and footer are created here but added in onFinishInflate. When the view is
        // built in code rather than inflated, they are never added, and setHeaderHeight does
        // nothing.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("正在加载…");
        footerView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first XML child is taken before the header is inserted at index 0. Height 0 with
            // weight 1 gives it the space between the header and footer.
            contentView = getChildAt(0);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling while a load runs hides the footer and clears loading.
        if (!enable && loading) {
            stopLoading();
        }
    }

    /**
     * true: refreshes once as soon as the view is attached.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            // Posted, so the refresh starts after the view is attached. false does not cancel a
            // pending refresh.
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /**
     * Shows the header as refreshing and calls onRefresh (unless a refresh is running).
     */
    public void startRefresh() {
        // Prevents onRefresh from being called twice for one refresh.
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

    /**
     * Ends the running refresh or load.
     */
    public void completeRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        headerView.setText("下拉刷新");
        // Ends a running load too, so one call finishes either.
        stopLoading();
    }

    private void startLoadMore() {
        // No load-more while a refresh runs.
        if (loading || refreshing) {
            return;
        }
        loading = true;
        footerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    private void stopLoading() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        // With no content view, both ends count as reached.
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        return contentView == null || !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here, before the child sees the gesture, since onTouchEvent measures
                // from it.
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Takes over only after a vertical move beyond touchSlop, so taps and small moves
                // still reach the content. Returning true sends the rest of the gesture to
                // onTouchEvent.
                if (dy > touchSlop && pullRefreshEnable && !refreshing && contentAtTop()) {
                    dragMode = 1;
                    return true;
                }
                if (dy < -touchSlop && pullLoadEnable && !loading && !refreshing && contentAtBottom()) {
                    dragMode = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Damped by DRAG_RATE: 200 px of finger travel gives dy 100.
        float dy = (event.getY() - downY) * DRAG_RATE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    // Clamped at 0, so pushing back above the start point does not go negative.
                    // For example, offset 84 with refreshHeight 168 reports 0.5.
                    int offset = (int) Math.max(0, dy);
                    setHeaderHeight(offset);
                    headerView.setText(offset >= refreshHeight ? "松开刷新" : "下拉刷新");
                    if (listener != null) {
                        listener.onHeaderMove(offset / (double) refreshHeight, offset);
                    }
                }
                return dragMode != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    if (listener != null) {
                        // dy is damped and unclamped, so it can be negative.
                        listener.onRelease(dy);
                    }
                    // A CANCEL never refreshes, even past the threshold; the header collapses
                    // instead.
                    if (dy >= refreshHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (dragMode == -1) {
                    if (listener != null) {
                        listener.onRelease(dy);
                    }
                    // dy is damped, so the finger must move up twice touchSlop.
                    if (-dy >= touchSlop && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    }
                }
                // Reset, so the next gesture starts undecided.
                dragMode = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
