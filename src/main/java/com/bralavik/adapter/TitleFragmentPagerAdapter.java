package com.bralavik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 带标题的页面适配器，配合 TabLayout.setupWithViewPager 使用
 */
public class TitleFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // Only the page on screen is resumed; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or too short titles array gives an empty tab label instead of throwing.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
