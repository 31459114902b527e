/*
 * Shows a fixed list of prebuilt views as pager pages. instantiateItem adds the view at a position
 * and returns that same view as the page key. isViewFromObject matches by identity, and
 * destroyItem removes the view by position.
 */
package com.quaderia.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    //界面列表
    private List<View> mViewList;

    public ViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }
    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal looks the view up by position, so the list must keep its order while pages are
        // attached.
        container.removeView(mViewList.get(position));
    }

    //获得当前界面数
    @Override
    public int getCount() {
        if (mViewList == null) {
            return 0;
        }
        return mViewList.size();
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        // Returning the view itself is what makes the identity check in isViewFromObject succeed.
        return  mViewList.get(position);
    }
    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
