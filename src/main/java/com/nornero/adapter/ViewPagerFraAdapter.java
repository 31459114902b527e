package com.nornero.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商城首页分类页面的适配器，标题由 MagicIndicator 显示
 */
public class ViewPagerFraAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerFraAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the shown page reaches RESUMED and its neighbours stay STARTED, so page fragments
        // should start loading in onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
