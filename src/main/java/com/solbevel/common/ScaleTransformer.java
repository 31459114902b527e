/*
 * Page transformer that shrinks and fades ViewPager pages as they move away from centre. Pages
 * beyond one page width stay at 0.7 scale and 0.5 alpha.
 */
package com.solbevel.common;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    /**
     * 最小缩放系数
     */
    private static final float MIN_SCALE = 0.7f;
    /**
     * 最小透明度
     */
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);

        } else if (position <= 1) {
            // [-1,1]

            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            // Both branches shrink the page linearly from 1 at centre to MIN_SCALE at ±1, so -0.5
            // and 0.5 both give 0.85. scaleFactor is not used for size.
            if (position < 0) {
                float scaleX = position * (1f - MIN_SCALE) + 1f;
                // This logs on every frame, but only for pages on the left.
                Log.d("ScaleTransformer", "transformPage: scaleX:" + scaleX);
                view.setScaleX(scaleX);
                view.setScaleY(scaleX);
            } else {
                float scaleX = 1f - position * (1f - MIN_SCALE);
                view.setScaleX(scaleX);
                view.setScaleY(scaleX);
            }

            // Alpha follows scaleFactor, which reaches its floor once |position| is 0.3, so fading
            // finishes well before shrinking does. For example, 0.1 gives 0.5 + (0.2/0.3)*0.5 ≈
            // 0.83, and 0.5 already gives MIN_ALPHA.
            float alphaFactor = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
            view.setAlpha(alphaFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }

}
