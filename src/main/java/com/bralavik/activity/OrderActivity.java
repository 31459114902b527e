package com.bralavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.adapter.OderAdapter;
import com.bralavik.bean.OderListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 我的淘宝订单
 */
public class OrderActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private TextView emptyText;
    private OderAdapter adapter;
    /**
     * The adapter holds this same list. It is cleared and appended in place, never replaced, so
     * notifyDataSetChanged shows each change.
     */
    private List<OderListBean> dataList = new ArrayList<>();
    private int page = 1;
    /**
     * Lets only one load-more request run at a time. Any result with what 1 reopens it.
     */
    private boolean isLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        setTopTitle("淘宝订单");
        refreshLayout = (SmartRefreshLayout) findView(R.id.order_refresh_layout);
        listView = (ListView) findView(R.id.order_list_view);
        emptyText = (TextView) findView(R.id.order_empty_text);

        adapter = new OderAdapter(context, dataList, R.layout.newshop_item);
        listView.setAdapter(adapter);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 is appended to an empty list, so a refresh never duplicates rows.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestOrderList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    // page is raised before the request and lowered again on failure.
                    page++;
                    isLoadMore = false;
                    requestOrderList();
                }
            }
        });
        // autoRefresh goes through the onRefresh listener above, so the first page loads by the
        // same path as a pull.
        refreshLayout.autoRefresh(); // 进页面自动刷新
    }

    private void requestOrderList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", String.valueOf(page));
        // page_size is an Integer; HttpUtils sends both values as text.
        paramsMap.put("page_size", 10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                BaseApplication.appContext.getString(R.string.tk_url) + "api/getmylist", paramsMap, this, OderListBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // 1 matches the what passed as the second-to-last argument of post.
                            if (httpResultNew.what == 1) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                isLoadMore = true;
                                // Only 200 counts as success. The -1 errors from HttpUtils and
                                // HTTP statuses take the toast branch.
                                if (httpResultNew.getErrcode() == 200) {
                                    if (httpResultNew.getData() != null) {
                                        // With OderListBean.class, array data arrives as a List,
                                        // which this cast needs.
                                        dataList.addAll((Collection<? extends OderListBean>) httpResultNew.getData());
                                    }
                                    adapter.notifyDataSetChanged();
                                    emptyText.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                                } else {
                                    // Undo the page++ so the next load-more asks for the same page
                                    // again. Page 1 stays 1.
                                    if (page > 1) {
                                        page--;
                                    }
                                    Toast.makeText(context, httpResultNew.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, 1, true);
    }
}
