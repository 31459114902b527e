/*
 * Shows the user's collected items as a paged list and lets each one be removed. Loading works
 * like the browse-record screen: the refresh layout's automatic refresh requests page 1 of the
 * collection list, pull-down restarts from page 1, load-more asks for the next page, and each
 * successful response is appended to the shared dataList. A tap on a row's delete view posts that
 * item's id to the collection endpoint. When that call succeeds, the whole list is reloaded by
 * starting a new refresh, not by removing the row locally.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.adapter.CollectionAdapter;
import com.bralavik.bean.CollectBean;
import com.bralavik.bean.GetCollectBean;
import com.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**我的收藏*/
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * Shared with CollectionAdapter by reference; it is cleared on refresh, appended to by
     * responses and indexed by position in both click handlers.
     */
    private List<GetCollectBean> dataList = new ArrayList<>();
    /**
     * 1-based page read by requestGetCollect; it is set to 1 on refresh, raised on load-more, and
     * lowered again after a failed load-more.
     */
    private int page = 1;
    /**
     * Cleared while a load-more request is pending so that a second one is not sent, and set again
     * when a handled response arrives.
     */
    private boolean isLoadMore = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        setListener();
        // Must follow initView, because setAdapter and initRefresh use the views found there.
        initData();
    }

    private void initView() {

        ((LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout)).setBackground(ContextCompat.getDrawable(this, R.mipmap.common_title_image_bg));
        StatusBarUtil.setTransparentForWindow(this);
        LinearLayout backLayout = (LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findView(raltero.gxfc2015.xin99.com.R.id.centerTextView);
        titleTextView.setText("我的收藏");
        refreshLayout = (SmartRefreshLayout) findView(R.id.collection_refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.collection_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));


    }

    private void initData() {
        // The adapter is created first because the refresh handler notifies it.
        setAdapter();
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.autoRefresh(); // 进页面自动刷新
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting from page 1 on an empty list makes the response the whole list, which
                // is also how a deleted item disappears after requestCollect.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetCollect();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A load-more gesture made while a request is pending sends nothing.
                if (isLoadMore) {
                    page++;
                    isLoadMore = false;
                    requestGetCollect();
                }
            }
        });
    }

    private void setAdapter() {

        adapter = new CollectionAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent goCommodityDetail = new Intent(context,CommodityDetailActivity.class);
                // position indexes dataList directly, which is valid because the adapter shows
                // exactly this list.
                goCommodityDetail.putExtra("item_id",dataList.get(position).getItem_id());
                startActivity(goCommodityDetail);
            }
        });

        // Child clicks arrive here separately from row clicks, so a tap on the delete view does
        // not open the detail screen through this path.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete view is handled; taps on other child views of the row are
                // ignored.
                if(view.getId() == R.id.collection_delete){
                    requestCollect(dataList.get(position).getItem_id());
                }
            }
        });
    }

    private void requestGetCollect(){
        HashMap<String,Object> paramsMap = new HashMap<>();
        // page is sent as a string and page_size as the integer 10.
        paramsMap.put("page",String.valueOf(page));
        paramsMap.put("page_size",10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),BaseApplication.appContext.getString(R.string.diy5),
                JmApp.appContext.getString(R.string.tk_url) +"api/getcollect", paramsMap, this, GetCollectBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if(iBaseModel instanceof HttpResultNew){
                            HttpResultNew httpResultNew = (HttpResultNew)iBaseModel;
                            // Results whose what is not 1 are ignored and leave the indicators and
                            // flag as they are.
                            if(httpResultNew.what == 1){
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                // Reset for success and error alike, so load-more works again
                                // after a failed page.
                                isLoadMore = true;
                                if(httpResultNew.getErrcode() == 200){
                                    List<GetCollectBean> list = new ArrayList<>();
                                    // data is cast to a collection of GetCollectBean and appended;
                                    // an empty page adds nothing but still notifies the adapter.
                                    list.addAll((Collection<? extends GetCollectBean>) httpResultNew.getData());
                                    if(list.size() > 0){
                                        dataList.addAll(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // A failed load-more takes back its increment: a failure on
                                    // page 2 returns page to 1, so the same page is asked for next
                                    // time.
                                    if(page > 1){
                                        page--;
                                    }
                                    Toast.makeText(context,httpResultNew.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                },1,true);
    }

    /**
     * Sends one item id; the list is not changed here, only reloaded when the server answers with
     * errcode 200.
     */
    private void requestCollect(String item_id){
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("item_id",item_id);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),BaseApplication.appContext.getString(R.string.diy5),
                JmApp.appContext.getString(R.string.tk_url) +"api/collection", paramsMap, this, CollectBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if(iBaseModel instanceof HttpResultNew){
                            HttpResultNew httpResultNew = (HttpResultNew)iBaseModel;
                            if(httpResultNew.what == 1){
                                if(httpResultNew.getErrcode() == 200){
                                    // A new refresh runs onRefresh, which clears dataList and
                                    // reloads from page 1, so the list shows the server's state
                                    // after the removal.
                                    refreshLayout.autoRefresh();
                                }else{
                                    // On failure the server's message is shown and the list is
                                    // left as it is.
                                    Toast.makeText(context,httpResultNew.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                },1,true);
    }

    /**
     * Holds no code; the back button and item clicks are wired in initView and setAdapter.
     */
    private void setListener() {

    }

    @Override
    public void onClick(View view) {

    }
}
