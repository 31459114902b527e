/*
 * Serves a fixed list of fragments to a ViewPager and takes each tab title from the category at
 * the same index in dataList. dataList must be at least as long as the fragment list for every
 * title lookup to succeed. Off-screen pages may be destroyed and their state saved by
 * FragmentStatePagerAdapter.
 */
package com.fennetia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennetia.bean.GetClassBean;

import java.util.List;

public class TabLayoutAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<GetClassBean> dataList;

    public TabLayoutAdapter(FragmentManager fm, List<GetClassBean> mdataList, List<Fragment> fragments) {
        super(fm);
        // dataList is still null at this point, so the else branch runs and the caller's list is
        // stored by reference, not copied.
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(mdataList);
        } else
            this.dataList = mdataList;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return mFragments==null?0:mFragments.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
