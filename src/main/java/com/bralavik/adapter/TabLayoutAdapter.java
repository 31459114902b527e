/*
 * Supplies pages to a ViewPager from a caller-built list of fragments and a matching list of tab
 * beans. The page count comes from the fragment list alone, while page titles come from the bean
 * list at the same position, so the bean list must hold at least as many entries as there are
 * fragments.
 */
package com.bralavik.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bralavik.bean.TabLayoutBean;

import java.util.List;

public class TabLayoutAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<TabLayoutBean> dataList;


    public TabLayoutAdapter(FragmentManager mFragmentManager, List<TabLayoutBean> dataList, List<Fragment> fragments) {
        super(mFragmentManager);
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
        // Both lists are kept by reference, so changes the caller makes to them later show up
        // here.
        this.mFragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return  dataList.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of throwing.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
