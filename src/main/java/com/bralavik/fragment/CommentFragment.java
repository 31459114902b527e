package com.bralavik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.adapter.CommodityHorizontalAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * 搜索结果里一个分类的商品列表；新的搜索词由广播 "fragment_home_left"（q）送来
 */
public class CommentFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private CommodityHorizontalAdapter adapter;
    private List<ItemBean> dataList = new ArrayList<>();
    private String cid = "";
    private String q = "";
    private String tag = "";
    private int page = 1;
    private boolean isLoadMore = true;

    /**
     * A broadcast without "q" leaves q null. HttpUtils then sends it as "".
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 搜索框里换了关键词，从第一页重新查
            q = intent.getStringExtra("q");
            if (refreshLayout != null) {
                // autoRefresh runs onRefresh, which resets page to 1 and empties the list. The new
                // keyword starts from the first page.
                refreshLayout.autoRefresh();
            }
        }
    };

    /**
     * Arguments go in the bundle so they come back when the system re-creates the fragment.
     */
    public static CommentFragment newInstance(String cid, String q, String tag) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("q", q);
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Missing arguments become "", so the request params are never null.
            cid = nonNull(getArguments().getString("cid"));
            q = nonNull(getArguments().getString("q"));
            tag = nonNull(getArguments().getString("tag"));
        }
        refreshLayout = findView(R.id.comment_refresh_layout);
        recyclerView = findView(R.id.comment_recycler_view);
        emptyText = findView(R.id.comment_empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // 广播只在本应用内收发
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists only from API 33. Older versions register without the
            // flag.
            mContext.registerReceiver(searchReceiver, new IntentFilter("fragment_home_left"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(searchReceiver, new IntentFilter("fragment_home_left"));
        }
    }

    @Override
    public void initData() {
        adapter = new CommodityHorizontalAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                // position indexes dataList, the same list the adapter shows.
                intent.putExtra("item_id", dataList.get(position).getItem_id());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestItems();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    page++;
                    isLoadMore = false;
                    requestItems();
                }
            }
        });
        // The first page is requested directly, not through autoRefresh, so no refresh animation
        // is shown.
        requestItems();
    }

    private void requestItems() {
        HashMap<String, String> map = new HashMap<>();
        map.put("q", q);
        map.put("cid", cid);
        map.put("tag", tag);
        map.put("sort_field", "");
        map.put("sort_direction", "desc");
        map.put("pagesize", "10");
        // page is 1 here, or the page raised by onLoadMore.
        map.put("page", String.valueOf(page));
        // data must be a JSON object here. Array data would arrive as a List, not an ItemsBean.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items", map, mContext, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                // Reset before the check below, so load-more reopens even when the view is gone.
                isLoadMore = true;
                // A reply can arrive after the fragment is detached; then no view is touched.
                if (refreshLayout == null || !isAdded()) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (result instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) result;
                    if (httpResult.what == 1) {
                        // Only errcode 200 appends. HttpUtils errors (-1) and HTTP statuses fall
                        // to the toast.
                        if (httpResult.getErrcode() == 200) {
                            ItemsBean itemsBean = (ItemsBean) httpResult.getData();
                            if (itemsBean != null && itemsBean.getItem() != null) {
                                dataList.addAll(itemsBean.getItem());
                            }
                            adapter.notifyDataSetChanged();
                            emptyText.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // Undo the page++ from onLoadMore so the same page is asked again.
                            // Page 1 stays 1.
                            if (page > 1) {
                                page--;
                            }
                            ToastHelper.INSTANCE.shortToast(mContext, httpResult.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onActivityFragmentResult(String requestCode) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if initView never ran. Catching it lets teardown continue.
        try {
            mContext.unregisterReceiver(searchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
