/*
 * Loads the list of merchant categories and turns each one into a tab. Each tab holds its own
 * MerchantItemFragment, given that category's id. The request runs in initData, and the tab bar
 * and pager are built only when the response returns errcode 0 with at least one category. For
 * example, three categories give three tabs, in server order, each loading merchants with its own
 * classid.
 */
package com.renbeno.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.renbeno.adapter.MerchantTabLayoutAdapter;
import com.renbeno.bean.CouponClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenbeNoFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private MerchantTabLayoutAdapter merchantTabLayoutAdapter;
    /**
     * Reassigned in the loop, so after setup it refers to the fragment for the last category.
     */
    private MerchantItemFragment merchantItemFragment;
    private List<CouponClassBean> titleList = new ArrayList<>();

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_nearby_businesses;
    }

    @Override
    public void onActivityFragmentResult(String mag) {

    }

    @Override
    public void initView() {
        tableLayout = findView(R.id.nearby_businesses_tab_layout);
        viewPager = findView(R.id.nearby_businesses_view_pager);
    }

    @Override
    public void onCustomClick(View clickView) {

    }

    @Override
    public void onClick(View clickView) {

    }

    @Override
    public void initData() {
        requestClass();
    }

    private void requestClass() {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("username", UserDataCache.getSingle().getAccount());
        jsonMap.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need5/class", jsonMap, CouponClassBean.class, new HttpCallBackListener<List<CouponClassBean>>() {
            @Override
            public void onBack(HttpResult<List<CouponClassBean>> httpResult) {
                if (httpResult.errcode == 0) {
                    // Replaces any previous titles with the server's list before the tabs are
                    // built.
                    titleList.clear();
                    titleList.addAll(httpResult.data);
                    if (titleList != null && titleList.size() > 0) {
                        addTabLayoutData(titleList);
                    }
                }
            }
        });
    }

    /**
     * Titles and fragments are built in the same order, so tab i shows category i and that
     * fragment receives category i's id as "id".
     */
    private void addTabLayoutData(List<CouponClassBean> titleList) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            merchantItemFragment = new MerchantItemFragment();
            Map dataMap = new HashMap();
            dataMap.put("id", titleList.get(i).id);
            merchantItemFragment.transmitData(dataMap);
            fragmentList.add(merchantItemFragment);
        }
        merchantTabLayoutAdapter = new MerchantTabLayoutAdapter(getChildFragmentManager(), titleList, fragmentList);
        // Keeps one neighbouring tab page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(merchantTabLayoutAdapter);
        tableLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        merchantTabLayoutAdapter.notifyDataSetChanged();
    }
}
