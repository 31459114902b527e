/*
 * Shows a product grid for category "99" that can be sorted by four header tabs, with
 * pull-to-refresh and load-more paging. onClick sets getSortField and getSortDirection, flips the
 * tapped tab's direction flag, highlights that tab and starts a refresh. The XRefreshView listener
 * then resets or advances pageIndex and calls requestData with the current tag, field and
 * direction. On success requestData clears itemsList for page 1, appends the new items and turns
 * load-more on or off. The grid adapter and the item click handler share itemsList, so a click
 * position maps straight to its loaded bean.
 */
package com.bralevo.activity;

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

public class SelectedActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout search_layout;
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

    private MyGridView itemsView;

    private String getKeyWords = "";
    /**
     * The current sort state, sent with every request. An empty sort field is what the first tab
     * sends.
     */
    private String getSortField = "";
    private String getSortDirection = "asc";
    private String getTag = "";
    /**
     * Per-tab direction flags: true means that tab's last tap chose "desc". Each tab keeps its own
     * flag, so going back to a tab flips from that tab's previous state, not from the shared
     * getSortDirection.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = false;
    private boolean isThreeUp = false;
    private boolean isFourUp = false;

    private CommonAdapter<ItemBean> itemsAdapter;
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * 1-based page number sent as "page": onRefresh sets it to 1 and onLoadMore increments it.
     */
    private int pageIndex = 1;
    /**
     * Category id sent as "cid" on every list request.
     */
    private String getCid= "99";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        // initView must run first, because setListener and initData both use the views it finds.
        // The adapter is built before the refresh setup, so any refresh result has an adapter and
        // list to update.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        search_layout = (LinearLayout) findView(R.id.selected_search);
        xRefreshView = (XRefreshView) findView(R.id.selected_refresh);
        one_layout = (LinearLayout) findView(R.id.selected_screen_one_layout);
        two_layout = (LinearLayout) findView(R.id.selected_screen_two_layout);
        three_layout = (LinearLayout) findView(R.id.selected_screen_three_layout);
        four_layout = (LinearLayout) findView(R.id.selected_screen_four_layout);
        one_text = (TextView) findView(R.id.selected_screen_one_text);
        two_text = (TextView) findView(R.id.selected_screen_two_text);
        three_text = (TextView) findView(R.id.selected_screen_three_text);
        four_text = (TextView) findView(R.id.selected_screen_four_text);
        one_image = (ImageView) findView(R.id.selected_screen_one_image);
        two_image = (ImageView) findView(R.id.selected_screen_two_image);
        three_image = (ImageView) findView(R.id.selected_screen_three_image);
        four_image = (ImageView) findView(R.id.selected_screen_four_image);
        itemsView = (MyGridView) findView(R.id.selected_items);
    }

    private void setListener() {
        search_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    private void initData() {
        initItemsAdapter();
        initRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view == search_layout) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("cid", "99");
            startActivity(intent);
        }

        // The first tab sends no sort field. It still toggles the direction but has no arrow image
        // to change.
        if (view == one_layout) {
            getSortField = "";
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

        if (view == two_layout) {
            getSortField = "price";
            // Example: the first tap on the price tab finds isTwoUp false, so it sends "desc" and
            // shows the up arrow; a second tap sends "asc" and shows the down arrow. Arrows on the
            // other tabs are not reset.
            if (isTwoUp) {
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            // Only the tapped tab is coloured main_color and the other three are set to gray_85,
            // so exactly one tab looks selected.
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            // The reload goes through the refresh listener's onRefresh, which resets pageIndex to
            // 1 so the new sort starts from the first page.
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }

        if (view == three_layout) {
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

        if (view == four_layout) {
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
        // Load-more stays off until a response brings items, so a page-2 request cannot be made
        // before page 1 has loaded. Auto refresh loads the first page when the screen opens.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is advanced before the request. If the server reports an error,
                // requestData steps it back so the next load-more asks for the same page again.
                pageIndex ++;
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
            public void convert(ViewHolder holder, ItemBean bean, int position) {
                // Fills one grid cell: prices get a "￥" prefix and sales a "销量" prefix. setFlags
                // replaces the paint's flags, so the old price is drawn with strike-through plus
                // anti-aliasing only.
                super.convert(holder, bean, position);
                holder.setImageResource(SelectedActivity.this.context, R.id.goods_image, bean.getMaster_image());
                holder.setText(R.id.goods_title, bean.getTitle());
                holder.setText(R.id.goods_newprice, "￥" + bean.getEnd_price());
                holder.setText(R.id.goods_oldprice, "￥" + bean.getOld_price());
                TextView oldPrice = holder.getView(R.id.goods_oldprice);
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.setText(R.id.goods_number, "销量" + bean.getSales());
                holder.setText(R.id.goods_coupons, "￥" + bean.getCoupon_price());
            }

            @Override
            public void convert(ViewHolder holder, ItemBean bean) {

            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // position indexes itemsList directly, since the adapter was built on that same
                // list instance.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends an empty "q", so results come from cid, tag and sort order alone. pagesize goes in as
     * the number 10 and page as a string, which the Object-valued map allows.
     */
    private void requestData(String tags, String sortingField, String direction){
        HashMap<String,Object> map = new HashMap<>();
        map.put("q","");
        map.put("sort_field",sortingField);
        map.put("sort_direction",direction);
        map.put("cid",getCid);
        map.put("pagesize",10);
        map.put("page",String.valueOf(pageIndex));
        map.put("tag",tags);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),BaseApplication.appContext.getString(R.string.diy5),"http://goods.example/api/items",map,this, ItemsBean.class, new INetListenner() {

            @Override
            public void onResult(IBaseModel iBaseModel) {
                // Completing the refresh first stops the pull spinner for every kind of response,
                // success or failure.
                xRefreshView.completeRefresh();
                if(iBaseModel instanceof HttpResultNew){
                    HttpResultNew hrn = (HttpResultNew) iBaseModel;
                    // Only an HttpResultNew with what equal to 1 is handled. Within it, errcode
                    // 200 means success; a successful response with null data leaves the list and
                    // page unchanged.
                    if(hrn.what ==1) {
                        if (hrn.getErrcode() == 200) {
                            if(hrn.getData()!=null){
                                ItemsBean itemsBean = (ItemsBean) hrn.getData();
                                // Page 1 replaces the list and later pages append to it. A
                                // non-null item list, even an empty one, keeps load-more enabled;
                                // a null list turns it off.
                                if (pageIndex == 1){itemsList.clear();}
                                if (itemsBean.getItem() != null){
                                    itemsList.addAll(itemsBean.getItem());
                                    xRefreshView.setPullLoadEnable(true);
                                }else{
                                    xRefreshView.setPullLoadEnable(false);
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // An error undoes onLoadMore's increment, but never below 1, and then
                            // shows the server message as a toast.
                            if (pageIndex > 1){pageIndex--;}
                            String msg = hrn.getMsg();
                            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        },1,true);
    }
}
