/*
 * Shows the user's browse records as a paged list fetched from the server ten at a time. onCreate
 * finds the title bar and list views, then builds the adapter over the shared dataList before
 * wiring the refresh layout, whose automatic refresh asks for the first page. Pull-down resets
 * page to 1 and empties dataList, and load-more advances page. Each successful response appends
 * its items to dataList and notifies the adapter, so the rows shown are the pages fetched so far,
 * in order. Tapping a row opens the commodity detail screen with that row's item_id.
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
import com.bralavik.adapter.BrowseRecordAdapter;
import com.bralavik.bean.GetBrowseBean;
import com.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**浏览记录*/
public class BrowseRecordActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BrowseRecordAdapter adapter;
    /**
     * The adapter is built on this same list instance, and item clicks read it by position, so it
     * is cleared and appended to in place and never replaced.
     */
    private List<GetBrowseBean> dataList = new ArrayList<>();
    /**
     * 1-based page number read by requestGetBrowse; refresh sets it to 1, load-more raises it, and
     * an error response lowers it again.
     */
    private int page = 1;
    /**
     * Allows only one load-more request at a time: it is cleared when one starts and set again
     * when a handled response arrives.
     */
    private boolean isLoadMore = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_record);
        initView();
        setListener();
        // initData runs last because setAdapter and initRefresh use the recyclerView and
        // refreshLayout found in initView.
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
        titleTextView.setText("浏览记录");
        refreshLayout = (SmartRefreshLayout) findView(R.id.browse_record_refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.browse_record_recycler_view);
        // A one-column grid lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    private void initData() {
        // The adapter must exist before any refresh starts, since the refresh handler calls
        // adapter.notifyDataSetChanged.
        setAdapter();
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.autoRefresh(); // 进页面自动刷新
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied and the adapter told before the request, so old rows vanish
                // at once and the response's items become the whole list.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetBrowse();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    // The page is raised before requesting because requestGetBrowse reads the
                    // field; after page 1 has loaded, this asks for page 2.
                    page++;
                    isLoadMore = false;
                    requestGetBrowse();
                }
            }
        });
    }

    private void setAdapter() {
        adapter = new BrowseRecordAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent goCommodityDetail = new Intent(context,CommodityDetailActivity.class);
                goCommodityDetail.putExtra("item_id",dataList.get(position).getItem_id());
                startActivity(goCommodityDetail);
            }
        });
    }

    private void requestGetBrowse(){
        HashMap<String,Object> paramsMap = new HashMap<>();
        // page is sent as a string and page_size as the integer 10 in the same Object map.
        paramsMap.put("page",String.valueOf(page));
        paramsMap.put("page_size",10);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),BaseApplication.appContext.getString(R.string.diy5),
                JmApp.appContext.getString(R.string.tk_url) +"api/getbrowse", paramsMap, this, GetBrowseBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if(iBaseModel instanceof HttpResultNew){
                            HttpResultNew httpResultNew = (HttpResultNew)iBaseModel;
                            // Only a result whose what is 1 is handled; for any other value
                            // nothing in this callback changes.
                            if(httpResultNew.what == 1){
                                // Both indicators are stopped whichever gesture made the request,
                                // and load-more is re-enabled even when the server reports an
                                // error.
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                isLoadMore = true;
                                if(httpResultNew.getErrcode() == 200){
                                    List<GetBrowseBean> list = new ArrayList<>();
                                    // On errcode 200, data is copied as a list of GetBrowseBean;
                                    // an empty page appends nothing, but the adapter is still
                                    // notified.
                                    list.addAll((Collection<? extends GetBrowseBean>) httpResultNew.getData());
                                    if(list.size() > 0){
                                        dataList.addAll(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // A failed load-more takes back its increment: if page 3
                                    // fails, page returns to 2 and the next load-more asks for 3
                                    // again. Page 1 is never lowered.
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
     * Holds no code; the back button and row clicks are wired in initView and setAdapter.
     */
    private void setListener() {

    }

    @Override
    public void onClick(View view) {

    }
}
