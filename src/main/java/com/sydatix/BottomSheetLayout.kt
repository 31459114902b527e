package com.sydatix

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

/**
 * A sheet that slides its content up from the bottom edge. Collapsed, it is invisible and lets
 * touches through; expanded, a tap on the backdrop collapses it. Progress runs 0 (collapsed) to 1.
 */
class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var expended = false
    private var progress = 0f
    private var progressListener: (Float) -> Unit = {}
    private var animator: ValueAnimator? = null

    init {
        // Hidden until the first expand, so it does not cover or block the screen.
        visibility = INVISIBLE
        // Taps on the backdrop collapse the sheet. Children are made clickable, so taps on the
        // content never reach this listener.
        setOnClickListener { collapse() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            // Assumes FrameLayout params; only the children that exist at inflation are pinned to
            // the bottom.
            val lp = getChildAt(i).layoutParams as LayoutParams
            lp.gravity = Gravity.BOTTOM
            getChildAt(i).isClickable = true
        }
    }

    fun isExpended(): Boolean = expended

    fun setOnProgressListener(listener: (Float) -> Unit) {
        progressListener = listener
    }

    fun expand() {
        expended = true
        visibility = VISIBLE
        animateTo(1f)
    }

    fun collapse() {
        expended = false
        animateTo(0f)
    }

    private fun animateTo(target: Float) {
        // The new animation starts from the current progress, so reversing midway does not jump.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 250
            addUpdateListener { setProgress(it.animatedValue as Float) }
            start()
        }
    }

    private fun setProgress(value: Float) {
        progress = value
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Progress 0.25 on a 400 px child moves it 300 px down. The sheet's own height is used
            // until the child has been measured.
            child.translationY = (1 - value) * (if (child.height > 0) child.height else height).toFloat()
        }
        // Hidden only at the end of a collapse; an expand during the animation keeps it shown.
        if (value <= 0f && !expended) visibility = INVISIBLE
        // While collapsing, the listener gets 1 - value: at value 0.3 it gets 0.7.
        progressListener(if (expended) value else 1 - value)
    }
}
