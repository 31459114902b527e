/*
 * Supplies the ViewPager with prebuilt fragments and the TabLayout with titles: page i returns
 * fragment i, titled with the name of category i. The page count comes from the fragment list
 * alone. The category list must therefore be at least as long as the fragment list, or
 * getPageTitle throws IndexOutOfBoundsException.
 */
package com.renbeno.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renbeno.bean.CouponClassBean;

import java.util.List;

/**
 * 适配器
 */

public class MerchantTabLayoutAdapter extends FragmentStatePagerAdapter {
    private List<CouponClassBean> dataList;
    private List<Fragment> mFragments;

    public MerchantTabLayoutAdapter(FragmentManager fm, List<CouponClassBean> strings, List<Fragment> fragments) {
        super(fm);
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(strings);
        } else {
            this.dataList = strings;
        }
        this.mFragments = fragments;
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
        // A null fragment list gives zero pages instead of a crash.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
