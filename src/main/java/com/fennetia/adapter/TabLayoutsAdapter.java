/*
 * Builds one ExchangeZonesFragment per category for a ViewPager. Each fragment gets its category
 * id and an empty like_name through transmitData before it is returned. Tab titles and the page
 * count come straight from dataList. A new fragment is made each time the pager asks for a page.
 */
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
        // dataList is still null during construction, so the caller's list is stored by reference
        // rather than copied.
        if (this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(mdataList);
        } else
            this.dataList = mdataList;
    }

    @Override
    public Fragment getItem(int position) {
        ExchangeZonesFragment fragment = new ExchangeZonesFragment();
        HashMap<String, Object> map = new HashMap<>();
        // Every category page gets its class id and an empty keyword, as in ExchangeZonesActivity.
        map.put("classid", dataList.get(position).id);
        map.put("like_name", "");
        // transmitData reads both classid and like_name, so the map must carry both keys for the
        // fragment to take the category id.
        fragment.transmitData(map);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        // dataList must not be null here; its size is the number of category pages.
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
