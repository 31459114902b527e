/*
 * Shows a paged grid of goods loaded from a server, with four header tabs that choose a sort field
 * and direction, and a search header that opens a search screen. onCreate binds the views, wires
 * the clicks, then builds the adapter and sets up the refresh view with auto-refresh on. A
 * pull-to-refresh clears the list and resets pageIndex to 1, and a load-more raises pageIndex.
 * requestData posts the tag, sort settings, cid and page, and its callback appends results,
 * toggles load-more and rolls back a failed page. The sort fields and pageIndex are shared by the
 * click handler, the refresh listener and the network callback.
 */
package com.selveren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.SearchActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinDuoDuoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout search_layout;

    private LinearLayout left_layout;
    private TextView center_text;

    private String getKeyWords = "";
    /**
     * An empty sort field is sent as is for the first tab, and the direction starts as asc until a
     * tab is clicked.
     */
    private String getSortField = "";
    private String getSortDirection = "asc";
    private String getTag = "";
    /**
     * The category id is sent with every item request and is also handed to the search screen.
     */
    private String getCid = "100";

    private XRefreshView xRefreshView;
    private LinearLayout one_layout;
    private LinearLayout two_layout;
    private LinearLayout three_layout;
    private LinearLayout four_layout;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;
    private ImageView one_image;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView four_image;

    /**
     * Each flag records whether its tab's last click chose desc, so the next click on that tab
     * switches to asc. Clicking another tab does not reset the flags, so returning to a tab
     * continues its own toggle.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = false;
    private boolean isThreeUp = false;
    private boolean isFourUp = false;
    private MyGridView itemsView;
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * This is the adapter's backing list, and the item click handler indexes it by grid position,
     * so it must stay in step with what the grid shows.
     */
    private List<ItemBean> itemsList = new ArrayList<>();

    private int pageIndex = 1;//请求数据的第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        search_layout = (LinearLayout) findView(R.id.pinduoduo_search);
        left_layout = (LinearLayout) findView(R.id.left_layout);
        // INVISIBLE hides the left control but keeps its space in the layout.
        left_layout.setVisibility(View.INVISIBLE);
        center_text = (TextView) findView(R.id.center_text);
        xRefreshView = (XRefreshView) findView(R.id.pinduoduo_refresh);
        one_layout = (LinearLayout) findView(R.id.pinduoduo_screen_one_layout);
        two_layout = (LinearLayout) findView(R.id.pinduoduo_screen_two_layout);
        three_layout = (LinearLayout) findView(R.id.pinduoduo_screen_three_layout);
        four_layout = (LinearLayout) findView(R.id.pinduoduo_screen_four_layout);
        one_text = (TextView) findView(R.id.pinduoduo_screen_one_text);
        two_text = (TextView) findView(R.id.pinduoduo_screen_two_text);
        three_text = (TextView) findView(R.id.pinduoduo_screen_three_text);
        four_text = (TextView) findView(R.id.pinduoduo_screen_four_text);
        one_image = (ImageView) findView(R.id.pinduoduo_screen_one_image);
        two_image = (ImageView) findView(R.id.pinduoduo_screen_two_image);
        three_image = (ImageView) findView(R.id.pinduoduo_screen_three_image);
        four_image = (ImageView) findView(R.id.pinduoduo_screen_four_image);
        itemsView = (MyGridView) findView(R.id.pinduoduo_items);
    }

    private void setListener() {
        search_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    private void initData() {
        center_text.setText(getString(R.string.bottom_three_name));
        initItemsAdapter();
        initRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == search_layout) {
            Intent iSearch = new Intent(context, SearchActivity.class);
            iSearch.putExtra("cid", getCid);
            startActivity(iSearch);
        }
        if (v == one_layout) {
            getSortField = "";
            // For example, the first click on tab one finds the flag false, so it sends desc and
            // sets the flag. A second click sends asc and clears it.
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == two_layout) {
            getSortField = "price";
            if (isTwoUp) {
                getSortDirection = "asc";
                isTwoUp = false;
                // The down arrow goes with asc and the up arrow with desc.
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == three_layout) {
            getSortField = "discount";
            if (isThreeUp) {
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == four_layout) {
            getSortField = "sales";
            if (isFourUp) {
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }


    private void initRefresh() {
        xRefreshView.setPullRefreshEnable(true);
        // Load-more starts off. Only a successful response that carries an item list turns it on.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the grid at once, and resetting pageIndex
                // lets the callback treat the response as page 1.
                itemsList.clear();
                itemsAdapter.notifyDataSetChanged();
                pageIndex = 1;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request and is rolled back if the request
                // fails, so the next pull asks for the same page again.
                pageIndex++;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }

    private void initItemsAdapter() {
        itemsAdapter = new CommonAdapter<ItemBean>(context, itemsList, R.layout.item_goods, true) {

            @Override
            public void convert(com.bralevo.lib.adapter.ViewHolder holder, ItemBean bean) {

            }

            @Override
            public void convert(com.bralevo.lib.adapter.ViewHolder holder, ItemBean bean, int position) {
                // The superclass version runs first, and then the cell's views are filled from the
                // bean.
                super.convert(holder, bean, position);
                holder.setImageResource(PinDuoDuoActivity.this.context, R.id.goods_image, bean.getMaster_image());
                holder.setText(R.id.goods_title, bean.getTitle());
                holder.setText(R.id.goods_newprice, "￥" + bean.getEnd_price());
                holder.setText(R.id.goods_oldprice, "￥" + bean.getOld_price());
                ((TextView) holder.getView(R.id.goods_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                holder.setText(R.id.goods_number, "销量" + bean.getSales());
                holder.setText(R.id.goods_coupons, "￥" + bean.getCoupon_price());

            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent iTljDetail = new Intent(context, CommodityDetailActivity.class);
                // Position i indexes itemsList directly, which matches the grid only because the
                // adapter was built on this same list.
                iTljDetail.putExtra("item_id", itemsList.get(i).getItem_id());
                startActivity(iTljDetail);
            }
        });
    }

    private void requestData(final String tag, String sortField, String sortDirection) {
        // The query is always empty. pagesize goes in as an int while page goes in as a string.
        Map<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", sortField);
        map.put("sort_direction", sortDirection);
        map.put("cid", getCid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        // This captures the page that was requested, so the callback can tell whether pageIndex
        // changed in the meantime, for example after a refresh reset it to 1.
        final int requestPage = pageIndex;
        map.put("tag", tag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items",
                map, PinDuoDuoActivity.this, ItemsBean.class, new INetListenner() {

                    @Override
                    public void onResult(IBaseModel m) {
                        // The refresh indicator is stopped before any checks, so it also ends on
                        // failure or on an unexpected result type.
                        xRefreshView.completeRefresh();
                        boolean loaded = false;
                        if (m instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) m;
                            // A response counts as loaded only when what is 1 and errcode is 200.
                            // A response that passes those checks but has null data still counts
                            // as loaded, so no rollback follows. Any other errcode shows the
                            // server message as a toast.
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    loaded = true;
                                    if (hrn.getData() != null) {
                                        ItemsBean data = (ItemsBean) hrn.getData();
                                        // The list is cleared again for page 1 so that a
                                        // first-page response replaces the contents instead of
                                        // adding to them.
                                        if (pageIndex == 1) {
                                            itemsList.clear();
                                        }
                                        // A non-null item list turns load-more on, even when it is
                                        // empty. A null list turns it off.
                                        if (data.getItem() != null) {
                                            itemsList.addAll(data.getItem());
                                            xRefreshView.setPullLoadEnable(true);
                                        } else {
                                            xRefreshView.setPullLoadEnable(false);
                                        }
                                        itemsAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    String msg = hrn.getMsg();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // If page 3 fails, pageIndex is still 3 and matches requestPage, so it
                        // drops to 2 and the next load-more asks for page 3 again. Page 1 is never
                        // rolled back. No rollback happens if pageIndex has already moved, for
                        // example when a refresh has reset it to 1.
                        if (!loaded && requestPage > 1 && pageIndex == requestPage) {
                            pageIndex--;
                        }
                    }
                }, 1, true);
    }


}
