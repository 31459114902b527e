/*
 * Shows a list of merchants fetched from the server and opens a merchant's details when one is
 * tapped. onCreate takes the list kind from the launching intent, sets the title to match, and
 * calls requestData. requestData posts the user's stored account and password along with that
 * kind; on a zero error code it wraps the returned BusinessInfo list in ListViewAdapter and
 * attaches it to the ListView. The item click handler reads the tapped entry back through that
 * adapter, so taps only resolve once a successful response has set it.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.renbeno.activity.MerchantDetailsActivity;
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
 * 商家列表
 */
public class BusinessListActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the list kind; the value picks the title and is
     * sent unchanged as the "type" request parameter.
     */
    public static String KEY_TYPE = "type";

    private ListView listView;

    //0 附近商家 1推荐商家
    private String getType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);

        // getType starts as an empty string, so on a new instance this branch always runs; it
        // reads the intent extra and also installs the back handler.
        if (TextUtils.isEmpty(getType)) {
            getType = getIntent().getStringExtra(KEY_TYPE);
            addBackListener();
        }

        // Only "1" and "0" set a title; any other value, including a missing extra, leaves the
        // title as it was.
        if ("1".equals(getType)) {
            setMidTitle("推荐商家");
        } else if ("0".equals(getType)) {
            setMidTitle("附近商家");
        }

        listView = (ListView) findView(R.id.receive_coupon_listview);

        requestData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MerchantDetailsActivity.class);
                // The id comes from the adapter's list at the clicked position, so it matches the
                // row that getView drew for that same position.
                intent.putExtra("id",
                        ((ListViewAdapter) listView.getAdapter()).getItem(position).id);
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String,String> map = new HashMap<String,String>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("type", getType);
        HttpRequest.getSingle().post("apisc/mzacctlist", map, BusinessInfo.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                // The dialog is cancelled before the error code is checked, so it also closes on
                // failure; a non-zero code leaves the ListView without an adapter.
                cancelProgressDialog();
                if (result.errcode == 0) {
                    ArrayList<BusinessInfo> list = (ArrayList<BusinessInfo>) result.data;
                    ListViewAdapter adapter = new ListViewAdapter(context, list);
                    listView.setAdapter(adapter);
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
            // Only a fresh row is inflated and a recycled one is reused as is; every field is
            // rebound below, so a reused row shows no data from its previous position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            ImageView img = (ImageView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.receive_coupon_item_img);
            TextView title = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.receive_coupon_item_title);
            TextView address = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.receive_coupon_item_address);
            TextView hotcall = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.receive_coupon_item_hotcall);
            TextView distance = (TextView) BaseAdapter.ViewHolder.getViewID(convertView, R.id.receive_coupon_numdes);
            BusinessInfo info = list.get(position);
            ImageLoader.getInstance().displayImage(info.brand_ico, img, JmApp.shopOption);
            title.setText(info.appname);
            address.setText(info.address);
            hotcall.setText(info.hotcall);
            distance.setText(info.distance);
            return convertView;
        }
    }
}
