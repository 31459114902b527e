package com.bralavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralavik.adapter.LimitSaleAdapter;
import com.bralavik.adapter.LimitTopAdapter;
import com.bralavik.bean.GetRushBuyBean;
import com.bralavik.bean.LimitTopBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 限时秒杀：上面是当天的场次，下面是选中场次的商品
 */
public class LimitSaleActivity extends BaseActivity {

    /**
     * LimitTopAdapter 用它判断哪个场次是选中的
     */
    @SuppressLint("StaticFieldLeak")
    public static LimitSaleActivity limitSaleActivity;
    /**
     * Index into topList of the selected session; initTop sets it to the running session, and only
     * answers for this session's time are kept.
     */
    public int checkedPosition = 0;

    /**
     * 每天的场次（开始时间）
     */
    private static final String[] TIMES = {"00:00", "10:00", "12:00", "15:00", "20:00"};

    private RecyclerView topRecyclerView, saleRecyclerView;
    private TextView emptyText;
    private LimitTopAdapter topAdapter;
    private LimitSaleAdapter saleAdapter;
    private List<LimitTopBean> topList = new ArrayList<>();
    private List<GetRushBuyBean> saleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the adapters are built so LimitTopAdapter can read checkedPosition while
        // binding.
        limitSaleActivity = this;
        setContentView(R.layout.activity_limit_sale);

        setTopTitle("限时秒杀");
        topRecyclerView = (RecyclerView) findView(R.id.limit_top_recycler_view);
        saleRecyclerView = (RecyclerView) findView(R.id.limit_sale_recycler_view);
        emptyText = (TextView) findView(R.id.limit_empty_text);

        initTop();
        initSale();
        // Must follow initTop, which fills topList and sets checkedPosition; topList.get would
        // fail on an empty list.
        requestRushBuy(topList.get(checkedPosition).getTime());
    }

    /**
     * 场次和状态：已过的场次“已开抢”，当前场次“抢购中”，之后的“即将开始”
     */
    private void initTop() {
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight: 15:30 gives 930, at or past 15:00 (900) and before 20:00 (1200),
        // so index 3 becomes current.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // TIMES is ascending and starts at 00:00, so some index always matches and current ends as
        // the last start not after now.
        int current = 0;
        for (int i = 0; i < TIMES.length; i++) {
            if (minutes(TIMES[i]) <= now) {
                current = i;
            }
        }
        topList.clear();
        for (int i = 0; i < TIMES.length; i++) {
            LimitTopBean bean = new LimitTopBean();
            bean.time = TIMES[i];
            // The id is the index as text, "0" to "4".
            bean.id = String.valueOf(i);
            if (i < current) {
                bean.state = "已开抢";
            } else if (i == current) {
                bean.state = "抢购中";
            } else {
                bean.state = "即将开始";
            }
            topList.add(bean);
        }
        checkedPosition = current;
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        topAdapter = new LimitTopAdapter(topList);
        topRecyclerView.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                checkedPosition = position;
                topAdapter.notifyDataSetChanged();
                // The old session's items go at once so they never show under the new session
                // while its request runs.
                saleList.clear();
                saleAdapter.notifyDataSetChanged();
                requestRushBuy(topList.get(position).getTime());
            }
        });
    }

    private void initSale() {
        saleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        saleAdapter = new LimitSaleAdapter(saleList);
        saleRecyclerView.setAdapter(saleAdapter);
        saleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id", saleList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Parses "HH:MM" to minutes since midnight, for example "10:00" gives 600; a string without a
     * colon throws.
     */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * 一个场次的秒杀商品
     */
    private void requestRushBuy(final String time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("time", time);
        // Only the first 20 items of a session are fetched; there is no paging here.
        map.put("page", "1");
        map.put("pagesize", "20");
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getrushbuy", map, this, GetRushBuyBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) result;
                    if (httpResult.what == 1) {
                        // 只认当前选中场次的结果，切换得快时旧场次的结果丢掉
                        if (!time.equals(topList.get(checkedPosition).getTime())) {
                            return;
                        }
                        if (httpResult.getErrcode() == 200) {
                            saleList.clear();
                            if (httpResult.getData() != null) {
                                saleList.addAll((Collection<? extends GetRushBuyBean>) httpResult.getData());
                            }
                            saleAdapter.notifyDataSetChanged();
                            // The empty hint changes only on a successful answer for the selected
                            // session; an error leaves list and hint as they were.
                            emptyText.setVisibility(saleList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still points here, so a newer instance keeps its
        // reference when this one is destroyed.
        if (limitSaleActivity == this) {
            limitSaleActivity = null;
        }
    }
}
