// Stand-in for SmartRefreshLayout 1.1.x's header/footer base: a plain view of fixed height that
// draws a dot growing with the pull and a ring while the refresh or load-more runs.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public abstract class InternalAbstract extends View implements RefreshInternal {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int heightPx;
    protected float mDrawableSizePx;
    private int backColor = Color.TRANSPARENT;
    private int foreColor = Color.GRAY;
    private float percent;
    private boolean running;

    protected InternalAbstract(Context context, AttributeSet attrs, float heightDp, float drawableSizeDp) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        heightPx = (int) (heightDp * density + 0.5f);
        mDrawableSizePx = drawableSizeDp * density;
        paint.setStrokeWidth(2 * density);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            backColor = colors[0];
        }
        if (colors.length > 1) {
            foreColor = colors[1];
        }
        invalidate();
    }

    @Override
    public void onMoving(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    public void onRunning(boolean running) {
        this.running = running;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = mDrawableSizePx / 2f;
        paint.setColor(foreColor);
        if (running) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius * percent, paint);
        }
    }
}
