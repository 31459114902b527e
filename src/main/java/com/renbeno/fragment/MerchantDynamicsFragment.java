/*
 * Shows a merchant's news feed in an XListView, loading ten entries at a time from
 * apisc/mzmovelist with max_id paging. Loading starts inside initView, so mz_agentid is whatever
 * transmitData set before that point, or an empty string. A max_id of "0" replaces the list, and
 * any other value appends. The id of the last loaded item becomes the next max_id. Tapping an
 * entry opens MerchantDetailsActivity with that entry's mz_agentid.
 */
package com.renbeno.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.activity.BusinessDynicAdapter;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.renbeno.activity.MerchantDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantDynamicsFragment extends BaseFragment {

    private XListView xListView;
    private BusinessDynicAdapter adapter;
    private String getMzAgentId = "";

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_merchant_dynamics;
    }

    @Override
    public void initView() {

        xListView = (XListView) findView(R.id.xListView);

        adapter = new BusinessDynicAdapter(getActivity());
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new MyListener());
        // Load-more starts disabled and is turned on only after a response returns a full page.
        xListView.setPullLoadEnable(false);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tap position 1 maps to adapter item 0.
                Intent intent = new Intent(getActivity(), MerchantDetailsActivity.class);
                // 列表头部占一个位置
                intent.putExtra("id", adapter.getList().get(position - 1).mz_agentid);
                startActivity(intent);
            }
        });


        // 展示动态列表数据
        requestLoadQzoneList("0");
    }

    @Override
    public void initData() {

    }

    // 数据初始赋值
    @Override
    public void transmitData(Map map) {

        if (map != null) {
            try {
                // A missing id entry makes toString on null throw NullPointerException, which is
                // caught, and the empty id is kept.
                getMzAgentId = map.get("id").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View view) {

    }


    private void requestLoadQzoneList(final String maxid) {

        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("mz_agentid", getMzAgentId);
        params.put("pagesize", String.valueOf(10));
        params.put("max_id", maxid);
        HttpRequest.getSingle().post("apisc/mzmovelist", params, MzMoveInfo.class, new HttpCallBackListener<MzMoveInfo>() {
            @Override
            public void onBack(HttpResult<MzMoveInfo> result) {

                if (result.errcode == 0) {
                    // data.mzmove is used unchecked on success, and its size decides paging: ten
                    // enables load-more, while eight, for example, ends it.
                    MzMoveInfo data = result.data;

                    if ("0".equals(maxid)) {
                        adapter.setList(data.mzmove);
                    } else {
                        adapter.addList(data.mzmove);
                    }

                    // 判断是否该开启或关闭上拉加载
                    xListView.setPullLoadEnable(data.mzmove.size() == 10);

                } else {
                    ToastUtil.show(result.errmsg);
                }
                // Called on both the success and error branches, so the refresh or load-more
                // indicator stops either way.
                xListView.onLoadComplete();
            }
        });
    }


    private class MyListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {

            requestLoadQzoneList("0");
        }

        @Override
        public void onLoadMore() {

            List list = adapter.getList();
            // The last loaded item's id is sent as max_id for the next request; the cast treats
            // list items as FriendDynicBean.
            String id = ((FriendDynicBean) list.get(list.size() - 1)).id;
            requestLoadQzoneList("" + id);
        }
    }
}
