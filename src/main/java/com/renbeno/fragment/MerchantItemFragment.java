/*
 * Shows one category's merchant list as a paged, pull-to-refresh list that can be sorted by one of
 * three filters. The parent passes the category id through transmitData before the views exist.
 * initData then wires the adapter and the refresh and load-more listeners. Each refresh or tab tap
 * clears the list, resets to page 1 and requests again, and each load-more asks for the next page.
 * Every response appends to dataList and redraws, while pageIndex, isLoadMore and the three filter
 * strings are shared by all callbacks.
 */
package com.renbeno.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.renbeno.activity.MerchantDetailsActivity;
import com.renbeno.activity.RenbeNoActivity;
import com.renbeno.adapter.MerchantItemAdapter;
import com.renbeno.bean.NewMzacctListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantItemFragment extends com.base.BaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * initView stores each instance here when its views are set up, so with several category tabs
     * it points to whichever instance ran initView last.
     */
    public static MerchantItemFragment merchantItemFragment;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout hot_layout; //最热
    private LinearLayout nearby_layout; //附近
    private LinearLayout coupon_layout; //优惠券
    private ImageView hot_image;
    private ImageView nearby_image;
    private ImageView coupon_image;
    private TextView hot_text;
    private TextView nearby_text;
    private TextView coupon_text;
    private RecyclerView recyclerView;
    private MerchantItemAdapter adapter;
    /**
     * Every page from the server is appended here, a refresh empties it, and item clicks read the
     * clicked merchant from it by position.
     */
    private List<NewMzacctListBean> dataList = new ArrayList<>();
    /**
     * The page sent as "page". It is reset to 1 on refresh and goes up by one on each accepted
     * load-more, so after two load-mores it is 3.
     */
    private int pageIndex = 1;
    /**
     * Blocks a second load-more while one request is pending. It goes false when a load-more
     * starts and back to true on any response.
     */
    private boolean isLoadMore = true;
    /**
     * The category id sent as "classid". It stays empty unless transmitData received an "id".
     */
    private String getId = "";
    /**
     * The sort filter: "1" is hot, "2" is nearby and "3" is coupon, set by the matching tab click.
     */
    private String getType = "1";
    /**
     * The search keyword sent as "sname", copied from the activity before each request when that
     * activity is available.
     */
    private String getSname = "";

    /**
     * Reads "id" from the map. If the key is missing, toString throws inside the try, the
     * exception is printed, and getId keeps its previous value.
     */
    @Override
    public void transmitData(Map mapMsg) {
        try {
            if (mapMsg != null) {
                getId = mapMsg.get("id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_merchant_item;
    }

    @Override
    public void initView() {
        merchantItemFragment = this;
        refreshLayout = findView(R.id.merchant_item_refresh_layout);
        hot_layout = findView(R.id.hot_layout);
        nearby_layout = findView(R.id.nearby_layout);
        coupon_layout = findView(R.id.coupon_layout);
        hot_image = findView(R.id.hot_image);
        nearby_image = findView(R.id.nearby_image);
        coupon_image = findView(R.id.coupon_image);
        hot_text = findView(R.id.hot_text);
        nearby_text = findView(R.id.nearby_text);
        coupon_text = findView(R.id.coupon_text);
        // Only the hot icon starts checked, matching the initial getType of "1".
        hot_image.setBackgroundResource(R.mipmap.hot_checked);
        nearby_image.setBackgroundResource(R.mipmap.nearby_normal);
        coupon_image.setBackgroundResource(R.mipmap.coupon_normal);
        recyclerView = findView(R.id.merchant_item_recycler_view);
        // A span count of 1 lays the grid out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        setListener();
    }

    @Override
    public void setListener() {
        hot_layout.setOnClickListener(this);
        nearby_layout.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
    }

    /**
     * Each branch sets getType, checks its own icon, colors its own text with hot_color, greys the
     * other two, and then autoRefresh reloads from page 1 with the new filter.
     */
    @Override
    public void onClick(View view) {
        if (view == hot_layout) {
            getType = "1";
            hot_image.setBackgroundResource(R.mipmap.hot_checked);
            nearby_image.setBackgroundResource(R.mipmap.nearby_normal);
            coupon_image.setBackgroundResource(R.mipmap.coupon_normal);
            hot_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.hot_color));
            nearby_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            coupon_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

        if (view == nearby_layout) {
            getType = "2";
            hot_image.setBackgroundResource(R.mipmap.hot_normal);
            nearby_image.setBackgroundResource(R.mipmap.nearby_checked);
            coupon_image.setBackgroundResource(R.mipmap.coupon_normal);
            hot_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            nearby_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.hot_color));
            coupon_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

        if (view == coupon_layout) {
            getType = "3";
            hot_image.setBackgroundResource(R.mipmap.hot_normal);
            nearby_image.setBackgroundResource(R.mipmap.nearby_normal);
            coupon_image.setBackgroundResource(R.mipmap.coupon_checked);
            hot_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            nearby_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_3));
            coupon_text.setTextColor(ContextCompat.getColor(getActivity(), R.color.hot_color));
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * setAdapter must run before initRefresh, because the refresh callbacks call
     * adapter.notifyDataSetChanged.
     */
    @Override
    public void initData() {
        setAdapter();
        initRefresh();
    }

    private void setAdapter() {
        adapter = new MerchantItemAdapter(mBaseActivity(), dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MerchantDetailsActivity.class);
                // Passes the clicked merchant's id as the "id" extra to the details screen.
                intent.putExtra("id", dataList.get(position).id);
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the old rows and redraws at once, so results from the previous filter are
                // not shown while the new request runs.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                // If the activity is not available, the keyword from the last request is reused.
                if (RenbeNoActivity.renbeNoActivity != null) {
                    getSname = RenbeNoActivity.renbeNoActivity.getKeyWords;
                }
                requestNewMzacctList(getId, getType, getSname);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When a load-more is already pending, the event is ignored and pageIndex does not
                // change.
                if (isLoadMore) {
                    pageIndex += 1;
                    isLoadMore = false;
                    if (RenbeNoActivity.renbeNoActivity != null) {
                        getSname = RenbeNoActivity.renbeNoActivity.getKeyWords;
                    }
                    requestNewMzacctList(getId, getType, getSname);
                }
            }
        });
    }

    /**
     * Posts the account, the filter and paging fields, and asks for 10 rows per page.
     */
    private void requestNewMzacctList(String id, String type, String sname) {
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("username", UserDataCache.getSingle().getAccount());
        jsonMap.put("password", UserDataCache.getSingle().getPassword());
        jsonMap.put("classid", id);
        jsonMap.put("type", type);
        jsonMap.put("pagesize", "10");
        jsonMap.put("page", String.valueOf(pageIndex));
        jsonMap.put("sname", sname);
        HttpRequest.getSingle().post("need5/NewMzacctlist", jsonMap, NewMzacctListBean.class, new HttpCallBackListener<List<NewMzacctListBean>>() {
            @Override
            public void onBack(HttpResult<List<NewMzacctListBean>> httpResult) {
                // This runs whether the request was a refresh or a load-more, so both spinners are
                // stopped and load-more is unlocked even when errcode is non-zero.
                isLoadMore = true;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Rows are appended only on errcode 0 with a non-empty list. An empty page leaves
                // dataList unchanged but still redraws.
                if (httpResult.errcode == 0) {
                    if (httpResult.data != null) {
                        if (httpResult.data.size() > 0) {
                            dataList.addAll(httpResult.data);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Gives ScrollableHelper the list, so the enclosing scrollable layout can tell when the list
     * is scrolled to its top.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
