/*
 * Lists a merchant's products ten per page in a single column, with pull-to-refresh and load-more,
 * and opens a product's web detail page on tap. The merchant id comes from transmitData; if it is
 * not set before the first refresh, an empty mz_agentid is sent. Refresh clears dataList and
 * resets pageIndex to 1. Load-more advances pageIndex and uses isLoadMore to block further page
 * requests until the pending one answers. Each successful response appends to dataList, and a
 * failed one rolls pageIndex back.
 */
package com.renbeno.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.renbeno.adapter.MerchantCommodityAdapter;
import com.renbeno.bean.MzacctProductBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as mz_agentid; it stays an empty string until transmitData finds an id entry.
     */
    private String getMzAgentId = "";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MerchantCommodityAdapter adapter;

    private List<MzacctProductBean> dataList = new ArrayList<>();
    /**
     * The 1-based number of the page last requested; load-more advances it before sending, and the
     * response handler steps it back on error.
     */
    private int pageIndex = 1;
    /**
     * Cleared while a load-more request is pending and set again by every response, so extra
     * load-more gestures in between are ignored.
     */
    private boolean isLoadMore = true;


    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_merchant_details;
    }

    @Override
    public void initView() {

        refreshLayout = (SmartRefreshLayout) findView(R.id.merchant_details_refresh_layout);
        recyclerView = (RecyclerView) findView(R.id.merchant_details_recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

    }

    @Override
    public void initData() {

        setAdapter();
        initRefresh();
    }

    // 数据初始赋值
    @Override
    public void transmitData(Map map) {


        if (map != null) {
            try {
                // A missing id entry makes map.get return null, and toString then throws
                // NullPointerException. The exception is caught here, and the previous id is kept.
                getMzAgentId = map.get("id").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void setAdapter() {

        adapter = new MerchantCommodityAdapter(dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // 跳转明细
                String sign = EncryptionUtil.md5Encode(dataList.get(position).id + "," + AppInfoUtil.getInstance().getMain_manager_key());
                // The URL is host + /sync/productdetails/pid/<id>/sign/<sign>, where sign is the
                // MD5 of the id, a comma and the main manager key. For example, product id 42
                // signs the string "42,<key>".
                String url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" + dataList.get(position).id + "/sign/" + sign;
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "商品详情");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }


    private void initRefresh() {
        // Starts the first load through the refresh path, which clears the list and requests page
        // 1.
        refreshLayout.autoRefresh();

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the request keeps old rows from staying under the new page 1
                // results, which are appended.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                requestMzacctProduct(getMzAgentId);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    pageIndex++;
                    isLoadMore = false;
                    requestMzacctProduct(getMzAgentId);
                }
            }
        });
    }

    private void requestMzacctProduct(String mzAgentId) {


        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("pagesize", "10");
        params.put("mz_agentid", mzAgentId);
        params.put("page", String.valueOf(pageIndex));

        HttpRequest.getSingle().post("need5/mzacctproduct", params, MzacctProductBean.class,new HttpCallBackListener<List<MzacctProductBean>>() {
            @Override
            public void onBack(HttpResult<List<MzacctProductBean>> result) {

                // This runs on every response, success or not, so load-more works again. Both
                // finish calls are made because a response may answer either a refresh or a
                // load-more.
                isLoadMore = true;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (result.errcode == 0) {

                    // A null or empty page on success adds nothing, and pageIndex stays advanced,
                    // so the next load-more asks for the page after it.
                    if (result.data != null && result.data.size() > 0) {
                        dataList.addAll(result.data);
                    }

                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View view) {

    }

    @Override
    public void onClick(View v) {

    }
}
