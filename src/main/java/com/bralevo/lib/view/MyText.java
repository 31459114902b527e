package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls from right to left like an LED ticker: setText, then
 * init(windowManager) to measure, then startScroll().
 */
public class MyText extends AppCompatTextView {

    // pixels moved per frame and the frame interval
    private static final float STEP_PX = 2f;
    private static final long FRAME_MS = 30;

    private String scrollText = "";
    private Paint paint;
    private float textLength;
    private float viewWidth;
    private float step;
    private float y;
    private boolean isStarting;
    private boolean measured;

    public MyText(Context context) {
        super(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only String arguments reach this overload; a CharSequence goes to TextView.setText and
     * leaves measured unchanged.
     */
    public void setText(String text) {
        scrollText = text == null ? "" : text;
        super.setText(scrollText);
        // Until init measures the new text, onDraw falls back to normal TextView drawing.
        measured = false;
    }

    /**
     * Measures the text against the view's width (the window's width while the view is not laid out yet).
     */
    @SuppressWarnings("deprecation")
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        scrollText = getText() == null ? "" : getText().toString();
        textLength = paint.measureText(scrollText);
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // Every init restarts the text at the right edge.
        step = 0;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Baseline placed so the glyph top reaches the top padding: metrics.top is negative, e.g.
        // -30 gives y = paddingTop + 30.
        y = getPaddingTop() - metrics.top;
        measured = true;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!measured) {
            super.onDraw(canvas);
            return;
        }
        // The laid-out width replaces the window width init may have used.
        if (getWidth() > 0) {
            viewWidth = getWidth();
        }
        // the text enters at the right edge and leaves at the left one, then starts again
        canvas.drawText(scrollText, viewWidth - step, y, paint);
        // A stopped text stays drawn at its current offset.
        if (!isStarting) {
            return;
        }
        step += STEP_PX;
        // Restarts once the text's right end has passed the left edge: width 300 and text 200 wrap
        // after step passes 500, about 250 frames (7.5 s).
        if (step > viewWidth + textLength) {
            step = 0;
        }
        // Each frame schedules the next; stopScroll ends the chain because onDraw returns before
        // posting.
        postInvalidateDelayed(FRAME_MS);
    }
}
