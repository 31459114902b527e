/*
 * Shows the current user's own store. The store id is the user's platform value from
 * UserDataCache, and one request fetches the store record. On success the header is filled with
 * logo, name, hotline, popularity and address. The same callback then builds four tabs for
 * products, coupons, dynamics and store info, each fed from the same record. Tapping the hotline
 * opens the dialer, and the "go here" row opens a browser map from the current location to the
 * store. Both rely on newMzacctBean being set by the response.
 */
package com.renbeno.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.renbeno.adapter.MerchantTabLayoutAdapter;
import com.renbeno.bean.CouponClassBean;
import com.renbeno.bean.NewMzacctBean;
import com.renbeno.util.GaoDeMapUtil;
import com.utils.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalStoresFragment extends BaseFragment implements View.OnClickListener {
    private ImageView merchant_image; //商家图标
    private TextView merchant_name; //商家名称
    private TextView call_number; //热线电话
    private TextView hot_number; //人气值
    private TextView address_text;//商家地址
    private LinearLayout goto_layout; //去这里
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private MerchantTabLayoutAdapter merchantTabLayoutAdapter;
    private List<CouponClassBean> titleList = new ArrayList<>();
    /**
     * The store id taken from the user's platform field. It is used for the request and passed
     * again to the details tab.
     */
    private String getMzAgentId = "";
    /**
     * Stays null until a successful response arrives. The map action reads its location.
     */
    private NewMzacctBean newMzacctBean;


    @Override
    public void initView() {
        merchant_image = findView(R.id.personal_stores_merchant_image);
        merchant_name = findView(R.id.personal_stores_merchant_name);
        call_number = findView(R.id.personal_stores_call_number);
        hot_number = findView(R.id.personal_stores_hot_number);
        address_text = findView(R.id.personal_stores_address_text);
        goto_layout = findView(R.id.personal_stores_goto_layout);
        tableLayout = findView(R.id.personal_stores_tab_layout);
        viewPager = findView(R.id.personal_stores_view_pager);
        call_number.setOnClickListener(this);
        goto_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickView) {
        if (clickView == call_number) {
            // An empty hotline does nothing. Otherwise ACTION_DIAL opens the dialer with the
            // number filled in and does not place the call.
            if (!TextUtils.isEmpty(call_number.getText())) {
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + call_number.getText()));
                startActivity(callIntent);
            }
        }

        if (clickView == goto_layout) {
            // Before the response, newMzacctBean is null. The exception this causes is caught and
            // printed, so the tap has no effect.
            try {
                if (newMzacctBean.location != null) {
                    // The map route runs from GaoDeMapUtil's current location to the store's lng
                    // and lat.
                    MapHelper.INSTANCE.openBrowserMap(getActivity(), GaoDeMapUtil.getInstance().getLocation(), newMzacctBean.location.lng, newMzacctBean.location.lat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_personal_stores;
    }

    @Override
    public void onActivityFragmentResult(String mag) {

    }

    @Override
    public void initData() {
        // The platform value from the cached user info serves as the store id for the request.
        getMzAgentId = UserDataCache.getSingle().getUserInfo().platform;
        requestNewMzacct(getMzAgentId);
    }

    private void requestNewMzacct(String id) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("username", UserDataCache.getSingle().getAccount());
        jsonMap.put("password", UserDataCache.getSingle().getPassword());
        jsonMap.put("mz_agentid", id);
        HttpRequest.getSingle().post("need5/newmzacct", jsonMap, NewMzacctBean.class, new HttpCallBackListener<NewMzacctBean>() {
            @Override
            public void onBack(HttpResult<NewMzacctBean> httpResult) {
                if (httpResult.errcode == 0) {
                    // Header views and tabs are only built when errcode is 0 and data is present.
                    // Otherwise the screen stays empty.
                    newMzacctBean = httpResult.data;
                    if (newMzacctBean != null) {
                        Glide.with(getActivity()).load(newMzacctBean.brand_ico).into(merchant_image);
                        merchant_name.setText(newMzacctBean.appname);
                        call_number.setText(newMzacctBean.hotcall);
                        hot_number.setText(newMzacctBean.popularity);
                        address_text.setText(newMzacctBean.address);

                        // These tab titles are in the same order as the fragments added below.
                        // Each gets its index as a string id, "0" to "3".
                        String[] array = {"优选商品", "优惠券", "商家动态", "商家信息"};
                        for (int i = 0; i < array.length; i++) {
                            CouponClassBean classBean = new CouponClassBean();
                            classBean.name = array[i];
                            classBean.id = "" + i;
                            titleList.add(classBean);
                        }

                        List<Fragment> fragmentList = new ArrayList<>();
                        MerchantDetailsFragment merchantDetailsFragment = new MerchantDetailsFragment();
                        Map detailsMap = new HashMap();
                        // The details tab receives the same store id that was requested.
                        detailsMap.put("id", getMzAgentId);
                        merchantDetailsFragment.transmitData(detailsMap);
                        fragmentList.add(merchantDetailsFragment);
                        MerchantCouponFragment merchantCouponFragment = new MerchantCouponFragment();
                        // The coupon tab only receives the list when it has at least one entry.
                        // Otherwise it is created with no data.
                        if (newMzacctBean.counpon != null) {
                            if (newMzacctBean.counpon.size() > 0) {
                                merchantCouponFragment.transmitDatas(newMzacctBean.counpon);
                            }
                        }
                        fragmentList.add(merchantCouponFragment);
                        fragmentList.add(new MerchantDynamicsFragment());
                        StoreDetailsFragment storeDetailsFragment = new StoreDetailsFragment();
                        Map dataMap = new HashMap();
                        dataMap.put("brand_tip", newMzacctBean.brand_tip);
                        // Builds a single display line. For example, a start_time of "09:00" and
                        // an end_time of "21:00" give "营业时间  09:00-21:00".
                        dataMap.put("time", "营业时间  " + newMzacctBean.start_time + "-" + newMzacctBean.end_time);
                        // A null or empty content or license is sent as an empty string, so the
                        // map always holds both keys.
                        if (!TextUtils.isEmpty(newMzacctBean.content)) {
                            dataMap.put("content", newMzacctBean.content);
                        } else {
                            dataMap.put("content", "");
                        }
                        if (!TextUtils.isEmpty(newMzacctBean.license)) {
                            dataMap.put("license", newMzacctBean.license);
                        } else {
                            dataMap.put("license", "");
                        }
                        storeDetailsFragment.transmitData(dataMap);
                        fragmentList.add(storeDetailsFragment);
                        merchantTabLayoutAdapter = new MerchantTabLayoutAdapter(getChildFragmentManager(), titleList, fragmentList);
                        // Keeps one page on each side of the current tab alive.
                        viewPager.setOffscreenPageLimit(1);
                        viewPager.setAdapter(merchantTabLayoutAdapter);
                        tableLayout.setupWithViewPager(viewPager);
                        viewPager.setCurrentItem(0);
                        merchantTabLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onCustomClick(View clickView) {

    }
}
