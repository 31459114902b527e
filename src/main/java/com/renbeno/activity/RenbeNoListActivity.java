/*
 * Shows nearby merchants as a tab-per-category pager. onCreate inflates the layout, binds the
 * views, wires the back button, then posts the cached credentials to "need5/class". When the reply
 * has errcode 0, its categories replace titleList. addTabLayoutData then builds one
 * MerchantItemFragment per category, handing each that category's id, and gives fragments and
 * titles to a MerchantTabLayoutAdapter linked to the TabLayout. Until a request succeeds with at
 * least one category, no tabs or pages appear.
 */
package com.renbeno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.renbeno.adapter.MerchantTabLayoutAdapter;
import com.renbeno.bean.CouponClassBean;
import com.renbeno.fragment.MerchantItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近商家列表界面
 */

public class RenbeNoListActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout back_layout;//左上角返回键
    private TabLayout tableLayout;//选项卡
    private ViewPager viewPager;//滑动控件
    private MerchantTabLayoutAdapter merchantTabLayoutAdapter;
    private List<CouponClassBean> titleList = new ArrayList<>();//选项卡全部数据
    private MerchantItemFragment merchantItemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_businesses_list);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        back_layout = findView(R.id.back_layout);
        tableLayout = findView(R.id.nearby_businesses_list_tab_layout);
        viewPager = findView(R.id.nearby_businesses_list_view_pager);
    }

    private void setListener() {
        back_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == back_layout){
            finish();
        }
    }

    private void initData() {
        requestClass();
    }

    /**
     * 加载数据
     */
    private void requestClass() {
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // The account and password from the user cache go in the form body; the reply is parsed as
        // a list of CouponClassBean, one per tab.
        HttpRequest.getSingle().post("need5/class", map, CouponClassBean.class, new HttpCallBackListener<List<CouponClassBean>>() {
            @Override
            public void onBack(HttpResult<List<CouponClassBean>> result) {
                // A nonzero errcode leaves the tabs untouched. Clearing before addAll makes
                // titleList hold exactly this reply's categories, with no leftovers.
                if (result.errcode == 0) {
                    titleList.clear();
                    titleList.addAll(result.data);
                    if (titleList != null && titleList.size() > 0) {
                        addTabLayoutData(titleList);
                    }
                }
            }
        });
    }

    /**
     * 将数据放进选项卡
     */
    private void addTabLayoutData(List<CouponClassBean> data) {
        List<Fragment> fragments = new ArrayList<>();
        // Index i pairs fragment i with category i, so tab order follows the server's order. For
        // example, three categories give three fragments, and page 0 loads the id of category 0.
        for (int i = 0; i < data.size(); i++) {
            merchantItemFragment = new MerchantItemFragment();
            Map map = new HashMap<>();
            map.put("id", data.get(i).id);
            merchantItemFragment.transmitData(map);
            fragments.add(merchantItemFragment);
        }
        // data and titleList are the same list here, so the adapter gets as many titles as
        // fragments.
        merchantTabLayoutAdapter = new MerchantTabLayoutAdapter(getSupportFragmentManager(), titleList, fragments);
        // One page on each side of the current one stays alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(merchantTabLayoutAdapter);
        tableLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        merchantTabLayoutAdapter.notifyDataSetChanged();
    }

    /**
     * The unchecked generic cast lets callers assign the view without writing a cast. A mismatched
     * V type fails with a ClassCastException at the assignment.
     */
    protected <V> V findView(int viewId) {
        return (V) findViewById(viewId);
    }
}
