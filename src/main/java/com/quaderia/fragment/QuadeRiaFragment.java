/*
 * Fills a two-column grid with paged commodity data for a class id and a like_name filter. The
 * host passes both filters through transmitData, and every request sends them along with the
 * cached account credentials. initData builds the adapter over the shared dataList, then starts an
 * automatic refresh. Refresh reloads from page 1, load-more adds the next page, and each
 * successful response is appended to dataList. Tapping a cell opens the volume details screen with
 * that item's id.
 */
package com.quaderia.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quaderia.activity.VolumeDetailsActivity;
import com.quaderia.adapter.QuadeRiaFragmentAdapter;
import com.quaderia.bean.SuperCommodityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**超级大券*/
public class QuadeRiaFragment  extends BaseFragment {
    private QuadeRiaFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Filter values sent with each request; they stay empty strings unless transmitData sets them.
     */
    private String getClassId="";
    private String getLikeName="";
    private List<SuperCommodityBean> dataList = new ArrayList<>();
    private int pageIndex = 1;
    private boolean isLoadMore = true;
    /**
     * Follows the visibility hint given by the pager; the shown code only writes it.
     */
    private boolean isVisibleToUser = false;


    @Override
    public void transmitData(Map mData) {
        // A null map leaves both filters as they were.
        if(mData!=null){
            try {
                // The keys are read one after the other, so if classid is present but like_name is
                // missing, toString on the null throws. The exception is caught, classid keeps its
                // new value and like_name keeps its old one.
                getClassId = mData.get("classid").toString();
                getLikeName = mData.get("like_name").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onActivityFragmentResult(String result) {

    }
    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.super_volume_refresh);
        recyclerView = (RecyclerView) findView(R.id.super_volume_recycler_view);
        // Two columns, so items are laid out in pairs per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }
    @Override
    public void initData() {
        initAdapter();
        setRefresh();
    }
    private void setRefresh() {
        refreshLayout.autoRefresh(); // 进页面自动刷新
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the request makes page 1 of the response the whole list, and the
                // adapter is notified at once so the old cells go away.
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetSuperItem(getClassId,getLikeName);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    // The page is raised before the request reads it; isLoadMore stays false until
                    // onBack runs, so a second load-more is ignored until then.
                    pageIndex++;
                    isLoadMore = false;
                    requestGetSuperItem(getClassId,getLikeName);
                }
            }
        });
    }


    private void initAdapter() {
        adapter = new QuadeRiaFragmentAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent goVolumeDetails = new Intent(getActivity(),VolumeDetailsActivity.class);
                // position indexes dataList, the list the adapter was built on.
                goVolumeDetails.putExtra("itemId",dataList.get(position).id);
                startActivity(goVolumeDetails);
            }
        });
    }



    public void requestGetSuperItem(String classid, String like_name) {
        Map<String, String> params = new HashMap<>();
        // The account and password from UserDataCache are sent in plain form parameters with every
        // page request.
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("classid", classid);
        params.put("like_name", like_name);
        params.put("page", String.valueOf(pageIndex));
        // The page size is sent as the string "10", unlike the activities, which send an integer.
        params.put("pagesize", "10");
        HttpRequest.getSingle().post("need4/getsuperitem1", params, SuperCommodityBean.class, new HttpCallBackListener<List<SuperCommodityBean>>() {
            @Override
            public void onBack(HttpResult<List<SuperCommodityBean>> result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                isLoadMore = true;
                // Success here is errcode 0. Indicators are stopped and load-more is re-enabled
                // before this check, so they are reset on errors as well.
                if (result.errcode == 0) {
                    // When data is null nothing is appended and the adapter is not notified; an
                    // empty list appends nothing but still notifies.
                    if (result.data != null) {
                        if (result.data != null && result.data.size() > 0) {
                            dataList.addAll(result.data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_super_volume;
    }
}
