/*
 * Feeds a pager with tabs: pages come from the fragment list and tab titles from the category
 * list, matched by index. Both lists must share one order, and the category list needs at least as
 * many entries as there are fragments.
 */
package com.quaderia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quaderia.bean.GetSuperClassBean;

import java.util.List;

/**
 * 描述：加盟店优惠券分类适配器
 */
public class TabLayoutAdapter extends FragmentStatePagerAdapter {

    private List<GetSuperClassBean> dataList;
    private List<Fragment> mFragments;

    public TabLayoutAdapter(FragmentManager fm, List<GetSuperClassBean> dataList, List<Fragment> fragments) {
        super(fm);
        // The field is still null during construction, so the else branch always runs and the
        // caller's list reference is stored as is.
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only, and a null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
