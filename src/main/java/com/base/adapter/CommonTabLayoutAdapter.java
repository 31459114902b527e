/*
 * Supplies a FragmentStatePagerAdapter with pages from a fragment list and tab titles from a
 * parallel list of title beans. Both lists are kept by reference, so later changes made by the
 * caller show through, and they must stay aligned by index.
 */
package com.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.base.bean.CommonTabLayoutTitleBean;

import java.util.List;

public class CommonTabLayoutAdapter extends FragmentStatePagerAdapter {
    private List<CommonTabLayoutTitleBean> dataList;
    private List<Fragment> mFragments;

    /**
     * Stores the title list and the fragment list as given. The caller must pass a title bean for
     * every fragment position.
     */
    public CommonTabLayoutAdapter(FragmentManager manager,List<CommonTabLayoutTitleBean> dataList,List<Fragment> mFragments) {
        super(manager);
        if(this.dataList!=null){
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }else{
            this.dataList=dataList;
        }
        this.mFragments=mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
    /**
     * Position N reads dataList entry N, so dataList needs at least as many entries as mFragments.
     * With 3 fragments and 2 titles, the third tab fails on index 2.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        //这里直接返回数据
        return dataList.get(position).getTitleName();
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list. A null list gives zero pages instead
        // of failing.
        return mFragments == null ? 0 : mFragments.size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
