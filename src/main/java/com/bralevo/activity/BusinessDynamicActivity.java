/*
 * Shows a pull-to-refresh list of merchant posts, fetched page by page from apisc/mzmovelist for
 * the user's platform, and opens a detail screen for a tapped row. A request with max_id "0"
 * replaces the adapter contents, and any other max_id appends to them. onLoadMore passes the id of
 * the last loaded entry as that cursor. After each response the list's load state is reset, and
 * load-more stays enabled only while full pages keep arriving.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bralevo.R;
import com.bralevo.activity.view.xlistview.XListView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.bean.MzMoveInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessDynamicActivity extends BaseActivity {
    private XListView xListView;
    private BusinessDynicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_dynamic_list);
        setMidTitle("商家动态");
        addBackListener();
        xListView = (XListView) findViewById(R.id.xListView);
        adapter = new BusinessDynicAdapter(context);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new MyListener());
        xListView.setPullLoadEnable(false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent(context,BusinessDynamicDetailsActivity.class);
                // The adapter index is the list position minus one, so position 1 opens the first
                // entry. The entry goes under "details", the key the detail screen reads through
                // its Details constant.
                intent.putExtra("details",adapter.getList().get(position-1));
                startActivity(intent);
            }
        });
        requestLoadQzoneList("0");
    }

    private void requestLoadQzoneList(final String maxid) {
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("mz_agentid", UserDataCache.getSingle().getUserInfo().platform);
        map.put("pagesize",String.valueOf(10));
        map.put("max_id",maxid);
        HttpRequest.getSingle().post(
                "apisc/mzmovelist",
                map,
                MzMoveInfo.class,
                new HttpCallBackListener<MzMoveInfo>() {
                    @Override
                    public void onBack(HttpResult<MzMoveInfo> httpResult) {
                        if (httpResult.errcode == 0) {
                            MzMoveInfo data = httpResult.data;
                            if ("0".equals(maxid)) {
                                adapter.setList(data.mzmove);
                            } else {
                                adapter.addList(data.mzmove);
                            }
                            // A full page keeps load-more on: 10 entries enable it, while 7
                            // disable it. This must stay in step with the pagesize of 10 sent
                            // above.
                            xListView.setPullLoadEnable(data.mzmove.size()==10);
                        } else {
                            ToastUtil.show(httpResult.errmsg);
                        }
                        // Called on success and on error alike, so the list's refresh or load
                        // indicator always finishes.
                        xListView.onLoadComplete();
                    }
                });
    }


    private class MyListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // Passing "0" makes the callback replace the list instead of appending.
            requestLoadQzoneList("0");
        }

        @Override
        public void onLoadMore() {
            List<FriendDynicBean> list = adapter.getList();
            String id = list.get(list.size() - 1).id;
            requestLoadQzoneList(id+"");
        }
    }

}
