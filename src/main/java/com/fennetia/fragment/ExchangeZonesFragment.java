/*
 * Shows one category's exchangeable items in a two-column grid with pull-to-refresh and load-more,
 * paging through need3/getitem. transmitData sets classid and like_name before the first request.
 * initData relies on the views found in initView: it binds the adapter and starts an automatic
 * refresh. A refresh resets pageIndex to 1 and clears the list; a load-more raises pageIndex.
 * requestGetItem appends each returned page to the shared dataList that the adapter shows. The
 * isLoadMore flag stops a second load-more from starting before the current one answers.
 */
package com.fennetia.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.fennetia.activity.ExchangeDetailsActivity;
import com.fennetia.adapter.ScoreCommodityAdapter;
import com.fennetia.bean.ScoreCommodityBean;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeZonesFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Both stay empty until transmitData supplies them; each request sends them as parameters.
     */
    private String getClassId="";
    private String getLikeName="";
    private RefreshLayout refreshLayout;//刷新下拉
    public RecyclerView recyclerView;//积分兑换R视图
    private List<ScoreCommodityBean> dataList=new ArrayList<>();
    private ScoreCommodityAdapter adapter;
    /**
     * Server page numbers start at 1.
     */
    private int pageIndex=1;//下拉加载页数
    private boolean isLoadMore=true;//是否加载更多
    private boolean isVisibleToUser=false;//碎片当前是否对用户可见

    @Override
    public void transmitData(Map transmitData) {
        try {
            if (transmitData!=null){
                // A map missing a key makes toString throw, and the exception is caught and
                // printed. classid is read first, so a missing like_name still leaves classid set.
                getClassId=transmitData.get("classid").toString();
                getLikeName=transmitData.get("like_name").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        refreshLayout=(RefreshLayout) findView(R.id.exchange_zone_refresh);//自定义下拉刷新
        recyclerView=(RecyclerView) findView(R.id.exchange_zone_recycler_view);//兑换专区R视图
        // The grid shows two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));//两列网格布局

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            this.isVisibleToUser=true;
        }else {
            this.isVisibleToUser=false;
        }
    }

    @Override
    public void initData() {
        initAdapter();
        setRefresh();
    }

    private void setRefresh() {
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        //设置下拉刷新监听器1
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the list before requesting page 1 makes the response replace the old
                // items instead of following them.
                pageIndex=1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestGetItem(getClassId,getLikeName);

            }
        });
        //设置上拉加载监听器2
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ignored while an earlier load-more is pending; isLoadMore becomes true again
                // only in the response callback.
                if (isLoadMore){
                    pageIndex++;
                    isLoadMore=false;
                    requestGetItem(getClassId,getLikeName);
                }
            }
        });
    }

    private void initAdapter() {
        adapter=new ScoreCommodityAdapter(dataList);
        recyclerView.setAdapter(adapter);
        //列表点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(getActivity(),ExchangeDetailsActivity.class);
                // position indexes dataList directly because the adapter displays that same list.
                // The bean travels as a Serializable extra, together with its merchant beans.
                intent.putExtra("item_id",dataList.get(position).id);
                intent.putExtra("listData",dataList.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityFragmentResult(String s) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_exchange_zone;
    }

    //查询商品列表
    public void requestGetItem(String classid, String like_name) {
        HashMap<String, String> params = new HashMap<>();
        // Each request sends the cached account and password along with category, keyword, page
        // and a fixed page size of 10.
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("classid",classid);
        params.put("like_name",like_name);
        params.put("page",String.valueOf(pageIndex));
        params.put("pagesize","10");
        HttpRequest.getSingle().post("need3/getitem", params, ScoreCommodityBean.class, new HttpCallBackListener<List<ScoreCommodityBean>>() {
            @Override
            public void onBack(HttpResult<List<ScoreCommodityBean>> result) {
                // Both finish calls run on every response, success or failure, so neither
                // indicator stays active.
                refreshLayout.finishRefresh();//刷新完成
                refreshLayout.finishLoadMore();//加载完成
                isLoadMore=true;
                // Only errcode 0 adds data; a failed load-more steps pageIndex back, so the
                // next attempt asks for the same page again.
                if(result.errcode==0){
                    // A success with null data changes nothing and skips the notify.
                    if (result.data!=null){
                        // For example, a page 2 response with 4 items adds them after the first
                        // 10, giving 14. An empty page adds nothing but still notifies.
                        if (result.data!=null && result.data.size()>0){
                            dataList.addAll(result.data);
                        }
                        //通知适配器刷新列表
                        adapter.notifyDataSetChanged();
                    }
                }else if (pageIndex>1){
                    // For example, a failed load-more that moved pageIndex from 2 to 3 drops it
                    // back to 2. A failed refresh stays at page 1.
                    pageIndex--;
                }
            }
        });
    }

    //提供给ScrollableLayout的可滚动视图
    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
