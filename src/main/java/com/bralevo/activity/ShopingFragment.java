package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.renbeno.activity.MerchantDetailsActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:领券
 */
public class ShopingFragment extends Fragment {
    private View view;
    private ListView listview;
    private String type,classid;
    private SwipeRefreshLayout sl;
    private CustomProgressDialog showProgressDialog;

    /**
     * The arguments are read back in intentData under the same "type" and "classid" keys.
     */
    public static ShopingFragment newInstance(String type, String clasid) {
        ShopingFragment fragment=new ShopingFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        bundle.putString("classid",clasid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.shoping_fragment, null);
        showProgressDialog = CustomProgressDialog.createDialog(getActivity());
        initView();
        initData();
        setLister();
        return view;
    }

    private void setLister() {
        //下拉刷新
        sl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The list is reloaded 1600 ms after the pull, and the spinner is stopped first so
                // the progress dialog takes over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 更新数据
                        // 更新完后调用该方法结束刷新
                        sl.setRefreshing(false);
                        // initData re-reads the arguments each time before requesting.
                        initData();
                    }
                }, 1600);

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MerchantDetailsActivity.class);
                // The click reads the item from the current adapter, so it always matches the most
                // recently loaded list.
                intent.putExtra("id",((ListViewAdapter)listview.getAdapter()).getItem(position).id);
                startActivity(intent);
            }
        });

    }
    private void initData() {
        intentData();
        requestData();
    }

    /**
     * The arguments come from newInstance; a fragment created without them has no Bundle here.
     */
    private void intentData() {
        Bundle bundle = getArguments();
        type = bundle.getString("type");
        classid = bundle.getString("classid");
    }

    private void initView() {
        listview = (ListView)view. findViewById(R.id. receive_coupon_listview);
        sl = (SwipeRefreshLayout) view.findViewById(R.id.sl);
        sl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
    }
    private void requestData() {
        // The dialog is shown on every request, including pull-to-refresh, and dismissed in the
        // callback.
        showProgressDialog.show();
        Map<String,String>map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password",UserDataCache.getSingle().getPassword());
        map.put("type",type);
        map.put("classid",classid);

        HttpRequest.getSingle().post("need2/MzacctList", map, BusinessInfo.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                showProgressDialog.dismiss();
                // On a nonzero errcode the dialog closes and the previous adapter, if any, stays
                // in place.
                if (result.errcode == 0) {
                    ArrayList<BusinessInfo> list = (ArrayList<BusinessInfo>) result.data;
                    // A new adapter replaces the old one on every successful load rather than
                    // updating its data.
                    ListViewAdapter adapter = new ListViewAdapter(getActivity(), list);
                    listview.setAdapter(adapter);
                }
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<BusinessInfo> {
        public ListViewAdapter(Context context, List<BusinessInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout. Every field is rebound below so no stale
            // values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            ImageView brandIco = ViewHolder.getViewID(convertView,R.id.receive_coupon_item_img);
            TextView title = ViewHolder.getViewID(convertView,R.id.receive_coupon_item_title);
            TextView address = ViewHolder.getViewID(convertView,R.id.receive_coupon_item_address);
            TextView hotcall = ViewHolder.getViewID(convertView,R.id.receive_coupon_item_hotcall);
            TextView distance = ViewHolder.getViewID(convertView,R.id.receive_coupon_numdes);

            BusinessInfo businessInfo = list.get(position);
            // The image and all the text fields are set on every bind, which overwrites values
            // left from a recycled row.
            ImageLoader.getInstance().displayImage(businessInfo.brand_ico, brandIco, JmApp.shopOption);
            title.setText(businessInfo.appname);
            address.setText(businessInfo.address);
            hotcall.setText(businessInfo.hotcall);
            distance.setText(businessInfo.distance);

            return convertView;
        }
    }
}
