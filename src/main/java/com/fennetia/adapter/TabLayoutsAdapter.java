package com.fennetia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fennetia.bean.GetClassBean;
import com.fennetia.fragment.ExchangeZonesFragment;

import java.util.HashMap;
import java.util.List;

public class TabLayoutsAdapter extends FragmentStatePagerAdapter {
    private List<GetClassBean> dataList;

    public TabLayoutsAdapter(FragmentManager fm, List<GetClassBean> mdataList) {
        super(fm);
        // dataList is always null here, so the caller's list is kept by reference; later changes
        // to it show up after notifyDataSetChanged.
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(mdataList);
        } else
            this.dataList = mdataList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created for every page the pager asks for; FragmentStatePagerAdapter
        // restores the state of pages it has destroyed.
        ExchangeZonesFragment fragment = new ExchangeZonesFragment();
        HashMap<String, Object> map = new HashMap<>();
        // The map passed in is empty, so transmitData gets null for "classid" and its toString
        // throws inside that method's catch, leaving the fragment's empty defaults in place.
        fragment.transmitData(map);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        // The number of pages equals the number of categories; a null list would throw here.
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
