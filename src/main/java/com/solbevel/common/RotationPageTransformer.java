/*
 * Page transformer for a ViewPager that shrinks pages and turns them about the Y axis as they move
 * away from centre. Pages on the left turn one way and pages on the right turn the other.
 */
package com.solbevel.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotationPageTransformer implements ViewPager.PageTransformer {

    //ViewPager超出展示范围两边ItemView的缩放倍数
    private static final float MIN_SCALE = 0.85f;

    /**
     *
     * @param page 当前view
     * @param position 当前view相比ViewPager的位置偏移量 范围 (-&infin;,&infin;)
     */
    @Override
    public void transformPage(View page, float position) {
        //缩放比例
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        //旋转角度
        float rotation = Math.abs(position) * 10.0f;

        // Scale reaches its 0.85 floor once |position| is 0.15. For example, -0.1 gives scale 0.9
        // and 1 degree, and -0.5 gives 0.85 and 5 degrees; only the rotation's sign separates the
        // two sides.
        if (position <= -1) {

            // This sets MIN_SCALE directly, which equals the computed scale because 1-|position|
            // is at most 0 here. Rotation is not capped, so -2 turns the page 20 degrees.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setRotationY(rotation);


        } else if (position < 0) {
            //左侧页面缩小，使得左侧页面比中间页面小
            page.setScaleX(scale);
            page.setScaleY(scale);
            //旋转角度，产生翻转效果
            page.setRotationY(rotation);


        } else if (position >= 0 && position < 1) {

            //右侧页面缩小，使得右侧页面比中间页面小
            page.setScaleX(scale);
            page.setScaleY(scale);
            //旋转角度，产生翻转效果
            page.setRotationY(-rotation);

        } else if (position >= 1) {



            //右侧页面缩小，使得右侧页面比中间页面小
            page.setScaleX(scale);
            // Pages at or beyond 1 use the same formulas as the right-hand branch, so scale is
            // already floored and the negative rotation keeps growing.
            page.setScaleY(scale);
            //旋转角度，产生翻转效果
            page.setRotationY(-rotation);


        }


    }
}
