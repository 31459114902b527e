/*
 * Builds the shop home screen, fills it from three POST endpoints, and sends taps to detail, list,
 * search, order, web or system-browser screens. All loading goes through the pull-to-refresh view.
 * A refresh resets paging, clears the goods grid and calls requestGetMain, requestPop and
 * requestData together; load-more only calls requestData with the next page. The home response
 * refills banners, buttons, list, group images and recommendations, and puts its goods in front of
 * the grid. Page responses append goods after them. The field getTag is shared by the home and
 * page requests, so switching tabs before a refresh changes what both requests ask for.
 */
package com.bralevo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.bean.MainBannerBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.refreshview.XScrollView;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.activity.SearchActivity;
import com.bralavik.activity.OrderActivity;
import com.bralavik.adapter.RecommendAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.PopBean;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick method handles every plain view
 * registered in setListener.
 */
public class TaoShopActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned in onCreate, so it points at the most recently created instance; refreshData can be
     * called through it.
     */
    public static TaoShopActivity taoShopActivity;
    private LinearLayout left_layout,shop_layout,search_layout;
    private TextView center_text,one_title,two_title,three_title;
    private View one_line,two_line,three_line;
    private ImageView tao_shop_order;
    private MyText ledText;
    private ImageView back_top;
    private MyViewPagerBanners banners;
    private MyGridView btnView,itemsView;
    private MyListView listView;
    private RecyclerView recommendView;
    /**
     * Each adapter is built once, in initData, over one of the lists below, and is told to redraw
     * with notifyDataSetChanged after that list changes.
     */
    private CommonAdapter<TopBtnBean> btnAdapter;
    private CommonAdapter<MainBannerBean> listAdapter;
    private CommonAdapter<ItemBean> itemsAdapter;
    private RecommendAdapter recommendAdapter;
    private ImageView group_one,group_two,group_three,group_four,group_five,group_six,group_seven;
    /**
     * The adapters keep these list objects, so responses clear and refill them in place; assigning
     * a new list would leave an adapter showing the old one.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<TopBtnBean> btnList = new ArrayList<>();
    private List<MainBannerBean> listData = new ArrayList<>();
    private List<DiyBtnGroupBean> groupList = new ArrayList<>();
    private List<ItemBean> itemsList = new ArrayList<>();
    private List<ItemBean> recommendList = new ArrayList<>();
    private XRefreshView xRefreshView;
    private XScrollView xScrollView;
    //下一页页码
    private int pageIndex = 2;
    /**
     * Tag sent with both the home and page requests. The empty default belongs to the first tab;
     * the other two tabs set "jd" or "pdd" before they start a refresh.
     */
    private String getTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tao_shop);
        taoShopActivity = this;

        // Views must be found before listeners are attached to them, and the adapters must exist
        // before initRefresh lets a refresh callback notify them.
        initView();
        setListener();
        initData();
    }

    /**
     * Only looks up views and sets layout or focus properties; no data is touched here.
     */
    private void initView() {
        left_layout = findView(R.id.left_layout);
        // INVISIBLE rather than GONE keeps the slot's space, so the header title stays in the same
        // place.
        left_layout.setVisibility(View.INVISIBLE);
        center_text = findView(R.id.center_text);
        tao_shop_order = findView(R.id.tao_shop_order);
        tao_shop_order.setVisibility(View.VISIBLE);
        xRefreshView = findView(R.id.tao_shop_refresh);
        search_layout = findView(R.id.tao_shop_search);
        banners = findView(R.id.tao_shop_banner);
        // Sizes the banner to full screen width at a 2:1 ratio, e.g. a 1080-pixel-wide screen
        // gives a 1080x540 banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth()/2;
        banners.setLayoutParams(params);
        ledText = findView(R.id.tao_shop_led);
        btnView = findView(R.id.tao_shop_btn);
        // The grids, list and recycler sit inside the scroll view; turning off their focus stops
        // them from taking focus when filled, which can make the scroll view jump to them.
        btnView.setFocusable(false);
        listView = findView(R.id.tao_shop_list);
        listView.setFocusable(false);
        group_one = findView(R.id.tao_shop_group_one);
        group_two = findView(R.id.tao_shop_group_two);
        group_three = findView(R.id.tao_shop_group_three);
        group_four = findView(R.id.tao_shop_group_four);
        group_five = findView(R.id.tao_shop_group_five);
        group_six = findView(R.id.tao_shop_group_six);
        group_seven = findView(R.id.tao_shop_group_seven);
        itemsView = findView(R.id.tao_shop_items);
        itemsView.setFocusable(false);
        recommendView = findView(R.id.tao_shop_recommend);
        // Recommendations scroll sideways inside the vertical page.
        recommendView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        recommendView.setFocusable(false);
        xScrollView = findView(R.id.tao_shop_scroll);
        back_top = findView(R.id.tao_shop_back_top);
        one_title = findView(R.id.tao_shop_choose_one_title);
        two_title = findView(R.id.tao_shop_choose_two_title);
        three_title = findView(R.id.tao_shop_choose_three_title);
        one_line = findView(R.id.tao_shop_choose_one_line);
        two_line = findView(R.id.tao_shop_choose_two_line);
        three_line = findView(R.id.tao_shop_choose_three_line);
        shop_layout = findView(R.id.tao_shop_shop_layout);
    }

    private void setListener() {
        // Only the scroll offset is used here; changes of scroll state are ignored.
        xScrollView.setOnScrollListener(new XScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollView scrollView, int i, boolean b) {

            }

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // t is the new vertical offset: the back-to-top button shows once the page is
                // scrolled past 600 and hides again at 600 or less.
                if(t>600){
                    back_top.setVisibility(View.VISIBLE);
                }else{
                    back_top.setVisibility(View.GONE);
                }
            }
        });
        search_layout.setOnClickListener(this);
        group_one.setOnClickListener(this);
        group_two.setOnClickListener(this);
        group_three.setOnClickListener(this);
        group_four.setOnClickListener(this);
        group_five.setOnClickListener(this);
        group_six.setOnClickListener(this);
        group_seven.setOnClickListener(this);
        back_top.setOnClickListener(this);
        tao_shop_order.setOnClickListener(this);
        one_title.setOnClickListener(this);
        two_title.setOnClickListener(this);
        three_title.setOnClickListener(this);

    }

    /**
     * Sets the title and binds the four adapters before configuring refresh. No request is made
     * here; the first data arrives through the refresh listener.
     */
    private void initData() {
        center_text.setText(getString(R.string.bottom_one_name));

        initBtnAdapter();
        initListAdapter();
        initItemsAdapter();
        initAdapter();

        initRefresh();
    }

    /**
     * A chain of separate ifs. The views are distinct objects, so at most one branch runs for a
     * tap.
     */
    @Override
    public void onClick(View view) {
        if(view == tao_shop_order){
            startActivity(new Intent(context, OrderActivity.class));
        }
        if(view == search_layout){
            Intent intent = new Intent(context, SearchActivity.class);
            // An empty cid opens search with no category.
            intent.putExtra("cid","");
            startActivity(intent);
        }
        if(view == group_one){
            // Each of the seven group images maps to the same index in groupList, group_one to 0
            // and group_seven to 6.
            setGroupListener(0);
        }
        if(view == group_two){
            setGroupListener(1);
        }
        if(view == group_three){
            setGroupListener(2);
        }
        if(view == group_four){
            setGroupListener(3);
        }
        if(view == group_five){
            setGroupListener(4);
        }
        if(view == group_six){
            setGroupListener(5);
        }
        if(view == group_seven){
            setGroupListener(6);
        }
        if(view == back_top){
            // FOCUS_UP scrolls the page back to its top.
            xScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
        // Each tab highlights its own title and underline, and dims the other two before it
        // refreshes.
        if (view == one_title){
            one_title.setTextColor(ContextCompat.getColor(context,R.color.main_color));
            two_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            three_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            one_line.setVisibility(View.VISIBLE);
            two_line.setVisibility(View.INVISIBLE);
            three_line.setVisibility(View.INVISIBLE);
            shop_layout.setVisibility(View.VISIBLE);
            // The tag and page are reset before startRefresh so that onRefresh sends the new tag
            // and requests page 2 again.
            pageIndex = 2;
            getTag = "";
            xRefreshView.startRefresh();
        }
        if(view == two_title){
            one_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            two_title.setTextColor(ContextCompat.getColor(context,R.color.main_color));
            three_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            one_line.setVisibility(View.INVISIBLE);
            two_line.setVisibility(View.VISIBLE);
            three_line.setVisibility(View.INVISIBLE);
            // shop_layout is shown only on the first tab; the two tagged tabs hide it.
            shop_layout.setVisibility(View.GONE);
            pageIndex = 2;
            getTag = "jd";
            xRefreshView.startRefresh();
        }
        if(view == three_title){
            one_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            two_title.setTextColor(ContextCompat.getColor(context,R.color.black));
            three_title.setTextColor(ContextCompat.getColor(context,R.color.main_color));
            one_line.setVisibility(View.INVISIBLE);
            two_line.setVisibility(View.INVISIBLE);
            three_line.setVisibility(View.VISIBLE);
            shop_layout.setVisibility(View.GONE);
            pageIndex = 2;
            getTag = "pdd";
            xRefreshView.startRefresh();
        }
    }

    /**
     * Reads the target of the group image at position and sends the user to it, using the same
     * click_class and click_param rules as the buttons, list and banner.
     */
    private void setGroupListener(int position) {
        // An empty groupList makes a tap do nothing, for example before the first home response
        // arrives.
        if(groupList!=null && groupList.size()>0){
            // Any exception, such as a position past the end of groupList or a null field, is
            // printed and the tap does nothing.
            try {
                String label = groupList.get(position).getLabel();
                String click_class = groupList.get(position).getClick_class();
                String click_param = groupList.get(position).getClick_param();
                // A click_class of "view" opens an in-app screen chosen by the prefix of
                // click_param. A click_class of "url" or "webview" opens the in-app browser. A
                // click_class of "systemurl" hands the link to the system. Any other value, or an
                // unmatched prefix, does nothing.
                if(click_class.equals("view")){
                    if(click_param.startsWith("itemlist_class")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",label);
                        // click_param holds a prefix and a value joined by "#", e.g.
                        // "itemlist_class#12" splits into ["itemlist_class", "12"] and "12" is
                        // passed as cid.
                        String[] split = click_param.split("#");
                        intent.putExtra("cid",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemdetail")){
                        Intent intent = new Intent(context, CommodityDetailActivity.class);
                        String[] split = click_param.split("#");
                        intent.putExtra("item_id",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemlist_tag")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",label);
                        String[] split = click_param.split("#");
                        intent.putExtra("tag",split[1]);
                        startActivity(intent);
                    }
                }else if(click_class.equals("url") || click_class.equals("webview")){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",click_param);
                    startActivity(intent);
                }else if(click_class.equals("systemurl")){
                    Intent intent = new Intent();
                    // The standard ACTION_VIEW string with the parsed link lets the system pick an
                    // app, such as a browser, to open click_param.
                    intent.setAction("android.intent.action.VIEW");

                    Uri content_url = Uri.parse(click_param);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns on both pull-down refresh and pull-up loading. Together these two callbacks are the
     * only path by which this screen asks for data.
     */
    private void initRefresh() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        // Auto refresh is switched on, so the first load can start without a user pull.
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {


            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh() {

                //下拉刷新时
                pageIndex = 2;
                // Page 1 of goods comes from the home response, so the page request starts at 2.
                // Because the home items are inserted at index 0, they stay in front whichever
                // response arrives first.
                requestGetMain();
                // The popup is requested on every refresh, including each tab switch.
                requestPop();


                // Clearing the grid first means the home and page responses rebuild it from
                // scratch instead of adding to the previous list.
                itemsList.clear();
                itemsAdapter.notifyDataSetChanged();
                requestData(getTag,"","asc");
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                //上拉加载更多
                pageIndex++;
                // Each pull-up asks for the next page with the current tab's tag, e.g. 2 to 3
                // after the first load-more. The page is moved back if the server returns an error
                // code.
                requestData(getTag,"","asc");
            }

        });
    }

    /**
     * Shows scrolling banner text; called only when the home response has a non-empty led value.
     */
    private void setLedData(String text) {
        ledText.setText(text);
        // init receives the window manager before startScroll is called, and runs again on every
        // refresh with the new text.
        ledText.init(context.getWindowManager());
        ledText.startScroll();

    }

    //导航按钮
    private void initBtnAdapter() {

        // Of the two convert overloads, only the one with a position fills the view; the other is
        // left empty.
        btnAdapter = new CommonAdapter<TopBtnBean>(context,btnList,R.layout.item_btn,true) {
            @Override
            public void convert(ViewHolder holder, TopBtnBean topBtnBean) {

            }
            @Override
            public void convert(ViewHolder vh, TopBtnBean entry, int position) {
                super.convert(vh, entry, position);
                // Loads the button image from the bean and sets its label under it.
                vh.setImageResource(context,R.id.item_btn_image,entry.getBtn_img());
                vh.setText(R.id.item_btn_name,entry.getBtn_label());
            }
        };
        btnView.setAdapter(btnAdapter);

        // Reads the tapped entry from btnList by position, which works because the adapter shows
        // btnList in the same order.
        btnView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //跳转逻辑
                String btn_label = btnList.get(position).getBtn_label();
                String click_class = btnList.get(position).getClick_class();
                String click_param = btnList.get(position).getClick_param();
                // Same dispatch as setGroupListener: "view" plus a prefix for in-app screens,
                // "url" or "webview" for the web view, and "systemurl" for the system.
                if(click_class.equals("view")){
                    if(click_param.startsWith("itemlist_class")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",btn_label);
                        String[] split = click_param.split("#");
                        intent.putExtra("cid",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemdetail")){
                        Intent intent = new Intent(context, CommodityDetailActivity.class);
                        String[] split = click_param.split("#");
                        intent.putExtra("item_id",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemlist_tag")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",btn_label);
                        String[] split = click_param.split("#");
                        intent.putExtra("tag",split[1]);
                        startActivity(intent);
                    }
                }else if(click_class.equals("url") || click_class.equals("webview")){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",click_param);
                    startActivity(intent);
                }else if(click_class.equals("systemurl")){
                    //打开系统浏览器
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    Uri content_url = Uri.parse(click_param);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initListAdapter() {

        // The list shows only an image per row. The label and click fields of MainBannerBean are
        // used only when a row is tapped.
        listAdapter = new CommonAdapter<MainBannerBean>(context,listData,R.layout.item_list,true) {
            @Override
            public void convert(ViewHolder holder, MainBannerBean mainBannerBean) {
            }

            @Override
            public void convert(ViewHolder vh, MainBannerBean entry, int position) {
                super.convert(vh, entry, position);
                // MainBannerBean is read through public fields, unlike the other beans, which use
                // getters.
                vh.setImageResource(context,R.id.item_list_image,entry.img);
            }
        };
        listView.setAdapter(listAdapter);

        // Follows the same click_class and click_param rules as the buttons and banner, keyed by
        // row position in listData.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //跳转逻辑
                String label = listData.get(position).label;
                String click_class = listData.get(position).click_class;
                String click_param = listData.get(position).click_param;
                if(click_class.equals("view")){
                    if(click_param.startsWith("itemlist_class")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",label);
                        String[] split = click_param.split("#");
                        intent.putExtra("cid",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemdetail")){
                        Intent intent = new Intent(context, CommodityDetailActivity.class);
                        String[] split = click_param.split("#");
                        intent.putExtra("item_id",split[1]);
                        startActivity(intent);
                    }else if(click_param.startsWith("itemlist_tag")){
                        Intent intent = new Intent(context, CommodityGridActivity.class);
                        intent.putExtra("title",label);
                        String[] split = click_param.split("#");
                        intent.putExtra("tag",split[1]);
                        startActivity(intent);
                    }
                }else if(click_class.equals("url") || click_class.equals("webview")){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",click_param);
                    startActivity(intent);
                }else if(click_class.equals("systemurl")){
                    //打开系统浏览器
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    Uri content_url = Uri.parse(click_param);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    //gridview
    private void initItemsAdapter() {

        // Grid of goods. itemsList holds the home items first and then each appended page.
        itemsAdapter = new CommonAdapter<ItemBean>(context,itemsList,R.layout.item_goods,true) {
            @Override
            public void convert(ViewHolder holder, ItemBean itemBean) {

            }

            @Override
            public void convert(ViewHolder vh, ItemBean entry, int position) {
                super.convert(vh, entry, position);
                vh.setImageResource(context,R.id.goods_image,entry.getMaster_image());
                vh.setText(R.id.goods_title,entry.getTitle());
                // Prices are shown as given, with a currency sign in front; for example an end
                // price of 9.9 shows as ￥9.9.
                vh.setText(R.id.goods_newprice,"￥"+entry.getEnd_price());
                // Setting the paint flags replaces all existing flags. The strike-through on the
                // old price therefore includes anti-aliasing so the text stays smooth. This is
                // reset on every bind because views are recycled.
                vh.setText(R.id.goods_oldprice,"￥"+entry.getOld_price());
                ((TextView)vh.getView(R.id.goods_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Sales and coupon amounts are also shown as raw bean values after fixed prefixes.
                vh.setText(R.id.goods_number,"销量"+entry.getSales());
                vh.setText(R.id.goods_coupons,"￥"+entry.getCoupon_price());
            }
        };
        itemsView.setAdapter(itemsAdapter);

        // A goods tap opens its detail screen by item_id, with no click_class dispatch.
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //跳转逻辑
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id",itemsList.get(position).getItem_id());
                startActivity(intent);

            }
        });
    }

    private void initAdapter() {
        // The recommendation adapter keeps recommendList, which requestGetMain refills in place.
        recommendAdapter = new RecommendAdapter(recommendList);
        recommendView.setAdapter(recommendAdapter);

        // As with the grid, a tap opens the detail screen for the item at that position in
        // recommendList.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转逻辑
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id",recommendList.get(position).getItem_id());
                startActivity(intent);
            }
        });

    }

    /**
     * Holds the dialog most recently shown; the button listeners below dismiss through this field.
     */
    private CustomDialog adDialog;
    /**
     * Builds and shows a popup from popBean. A pop_mode of "0" gives a text dialog with cancel and
     * confirm buttons; any other value gives an image dialog with a close button, where tapping
     * the image acts as confirm.
     */
    private void adDialog(PopBean popBean) {
        adDialog = new CustomDialog(context,R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        // The dialog is shown before its views are looked up and filled.
        adDialog.show();
        ImageView image = adDialog.getView(R.id.ad_image);
        LinearLayout ad_text = adDialog.getView(R.id.ad_text);
        LinearLayout ad_image_layout = adDialog.getView(R.id.ad_image_layout);
        LinearLayout ad_root = adDialog.getView(R.id.ad_root);
        // The content text is set in both modes, though only the text layout is visible in mode
        // "0".
        adDialog.setText(R.id.ad_content,popBean.getContent());
        if("0".equals(popBean.getPop_mode())){
            //文字弹窗
            ad_image_layout.setVisibility(View.GONE);
            ad_text.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog.
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before any navigation, so it is closed whether or not a
                    // target follows.
                    adDialog.dismiss();
                    // With an empty url nothing opens, even in mode "2", which itself reads
                    // click_param instead of url.
                    if(!TextUtils.isEmpty(popBean.getUrl())){
                        // url_mode "0" opens url in the in-app web view. "1" passes it to the
                        // system with ACTION_VIEW. "2" opens the tag list only when click_param
                        // starts with "itemlist_tag", e.g. "itemlist_tag#hot" passes tag "hot".
                        // Other modes do nothing.
                        if("0".equals(popBean.getUrl_mode())){
                            //跳转APP内置浏览器
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url",popBean.getUrl());
                            startActivity(intent);
                        }else if("1".equals(popBean.getUrl_mode())){
                            //直接打开URL
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(popBean.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }else if("2".equals(popBean.getUrl_mode())){
                            //切换自动跳转
                            if(popBean.getClick_param().startsWith("itemlist_tag")){
                                Intent intent = new Intent(context, CommodityGridActivity.class);
                                intent.putExtra("title",popBean.getLabel());
                                String[] split = popBean.getClick_param().split("#");
                                intent.putExtra("tag",split[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        }else{
            //广告弹窗
            ad_image_layout.setVisibility(View.VISIBLE);
            // A zero alpha makes the image layout's own background fully transparent, so only the
            // loaded picture shows.
            ad_image_layout.getBackground().setAlpha(0);
            ad_text.setVisibility(View.GONE);
            // The picture loads on its own after the dialog is already on screen.
            Glide.with(context).load(popBean.getPic()).into(image);
            // Tapping the image follows the same url and url_mode rules as the confirm button of
            // the text dialog.
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if(!TextUtils.isEmpty(popBean.getUrl())){
                        if("0".equals(popBean.getUrl_mode())){
                            //跳转APP内置浏览器
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url",popBean.getUrl());
                            startActivity(intent);
                        }else if("1".equals(popBean.getUrl_mode())){
                            //直接打开URL
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(popBean.getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }else if("2".equals(popBean.getUrl_mode())){
                            //切换自动跳转
                            if(popBean.getClick_param().startsWith("itemlist_tag")){
                                Intent intent = new Intent(context, CommodityGridActivity.class);
                                intent.putExtra("title",popBean.getLabel());
                                String[] split = popBean.getClick_param().split("#");
                                intent.putExtra("tag",split[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Close only closes the dialog, without opening anything.
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the home page for the current tag and refills every section, apart from the goods
     * pages, from one response.
     */
    private void requestGetMain(){
        HashMap<String,Object> map = new HashMap<>();
        // Each tab gets its own home content because getTag is sent here.
        map.put("tag",getTag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/getmainv2",map,this, GetMainBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // The refresh indicator is stopped before any checks, so it also ends when the
                // response is an error.
                xRefreshView.completeRefresh();
                // Only a HttpResultNew with what equal to 1 counts as a response. Anything else
                // ends silently, while an errcode other than 200 shows the server message as a
                // toast.
                if (!(iBaseModel instanceof HttpResultNew)) {
                    return;
                }
                HttpResultNew hrn = (HttpResultNew) iBaseModel;
                if(hrn.what!=1){ //如果出错直接返回
                    return;
                }
                if (hrn.getErrcode()!=200) {
                    String msg = hrn.getMsg();
                    Toast.makeText(TaoShopActivity.this,msg,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(hrn.getData()==null){
                    return;
                }
                GetMainBean data = (GetMainBean) hrn.getData();

                // The banner bean list is kept so that a click can look up the label and target of
                // the image at the same index.
                bannerList.clear();
                bannerList.addAll(data.getBanner());
                List<String> bannerData = new ArrayList<>();
                if(bannerList!=null && bannerList.size()>0){
                    for (BannerBean bannerBean:bannerList){
                        bannerData.add(bannerBean.getPic());
                    }
                }

                // The banner images are set only when at least one picture URL came back.
                if(bannerData.size()!=0){
                    banners.setImageResources(bannerData, new MyViewPagerBanners.PagerBannersListener() {
                        @Override
                        public void onImageClick(int i, View view) {
                            // i indexes bannerList, which lines up with bannerData because that
                            // list was built from it in the same order.
                            String label = bannerList.get(i).getLabel();
                            String click_class = bannerList.get(i).getClick_class();
                            String click_param = bannerList.get(i).getClick_param();
                            // Logs the click target of the tapped banner before dispatching it.
                            Log.i("data===","===click_class==="+click_class);
                            Log.i("data===","===click_param==="+click_param);
                            if(click_class.equals("view")){
                                if(click_param.startsWith("itemlist_class")){
                                    Intent intent = new Intent(context, CommodityGridActivity.class);
                                    intent.putExtra("title",label);
                                    String[] split = click_param.split("#");
                                    intent.putExtra("cid",split[1]);
                                    startActivity(intent);
                                }else if(click_param.startsWith("itemdetail")){
                                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                                    String[] split = click_param.split("#");
                                    intent.putExtra("item_id",split[1]);
                                    startActivity(intent);
                                }else if(click_param.startsWith("itemlist_tag")){
                                    Intent intent = new Intent(context, CommodityGridActivity.class);
                                    intent.putExtra("title",label);
                                    String[] split = click_param.split("#");
                                    intent.putExtra("tag",split[1]);
                                    startActivity(intent);
                                }
                            }else if(click_class.equals("url") || click_class.equals("webview")){
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url",click_param);
                                startActivity(intent);
                            }else if(click_class.equals("systemurl")){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");

                                Uri content_url = Uri.parse(click_param);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    });
                }

                // With an empty led value the scrolling text keeps whatever it showed before.
                if(!TextUtils.isEmpty(data.getLed())) setLedData(data.getLed());

                // Each section is cleared even when the response has no data for it, so an empty
                // or missing field empties that part of the screen.
                btnList.clear();
                if (data.getTop_btn()!=null && data.getTop_btn().size()>0){
                    btnList.addAll(data.getTop_btn());
                }
                btnAdapter.notifyDataSetChanged();

                listData.clear();
                if (data.getMain_banner()!=null && data.getMain_banner().size()>0){
                    listData.addAll(data.getMain_banner());
                }
                listAdapter.notifyDataSetChanged();

                // The seven fixed images are filled in order from groupList.
                groupList.clear();
                if (data.getDiy_btn_group()!=null && data.getDiy_btn_group().size()>0){
                    groupList.addAll(data.getDiy_btn_group());
                    // Loading stops at the first missing index. For example, with 5 entries the
                    // first five images load and get(5) throws; the exception is printed and
                    // images six and seven are left as they were.
                    try {
                        Glide.with(context).load(groupList.get(0).getImg()).into(group_one);
                        Glide.with(context).load(groupList.get(1).getImg()).into(group_two);
                        Glide.with(context).load(groupList.get(2).getImg()).into(group_three);
                        Glide.with(context).load(groupList.get(3).getImg()).into(group_four);
                        Glide.with(context).load(groupList.get(4).getImg()).into(group_five);
                        Glide.with(context).load(groupList.get(5).getImg()).into(group_six);
                        Glide.with(context).load(groupList.get(6).getImg()).into(group_seven);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                // Inserts at index 0 so the home goods come before any page items already appended
                // by requestData.
                if (data.getItems()!=null && data.getItems().size()>0){
                    itemsList.addAll(0, data.getItems());
                    itemsAdapter.notifyDataSetChanged();
                }

                // Recommendations are replaced, not appended, on every home response.
                recommendList.clear();
                if (data.getRecommend_items()!=null && data.getRecommend_items().size()>0){
                    recommendList.addAll(data.getRecommend_items());
                }
                recommendAdapter.notifyDataSetChanged();
            }
        } ,1,true);
    }

    /**
     * Asks for a popup with no parameters. Every successful response opens the dialog, and any
     * clipboard text is copied as well.
     */
    private void requestPop(){
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://tk.shop.example/api/pop",null,this, PopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                if (!(iBaseModel instanceof HttpResultNew)) {
                    return;
                }
                HttpResultNew hrn = (HttpResultNew) iBaseModel;
                if(hrn.what!=1){ //如果出错直接返回
                    return;
                }
                // Unlike the other requests, an error code here is dropped silently, with no
                // toast.
                if (hrn.getErrcode()!=200) {
                    return;
                }
                if(hrn.getData()==null){
                    return;
                }
                PopBean data = (PopBean) hrn.getData();
                // The dialog is opened before the clipboard is written.
                adDialog(data);
                // The clipboard is written only when the text is non-empty, so an empty value
                // leaves the user's clipboard as it was.
                if (!TextUtils.isEmpty(data.getClipboard())){
                    //把淘口令复制到剪切板
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(data.getClipboard());
                }
            }
        } ,1,true);
    }

    /**
     * 刷新列表
     */
    public void refreshData() {
        // xRefreshView is null until initView has run, so a call made before that does nothing.
        if (xRefreshView != null) {
            xRefreshView.startRefresh();
        }
    }

    /**
     * Fetches one page of goods for tag and appends it to the grid. The page number is read from
     * pageIndex when the request is built.
     */
    private void requestData(String tag,String sort_field, String sort_direction) {
        final HashMap<String, Object> map = new HashMap<>();
        // The keyword is empty and the category is "0", so paging depends only on tag and the sort
        // arguments, which callers here pass as "" and "asc".
        map.put("q", "");//关键字
        map.put("sort_field", sort_field);//排序字段
        map.put("sort_direction", sort_direction);//排序方向（正序：asc  倒序：desc）
        map.put("cid", "0");//分类id
        // Ten items are requested per page.
        map.put("pagesize", 10);//每页条数
        // The page number is sent as a string, while pagesize is sent as a number.
        map.put("page", String.valueOf(pageIndex));//第几页
        map.put("tag",tag);//分类接口
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),"http://tk.shop.example/api/items", map, this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // Stops both the pull-down and pull-up indicators whatever the result.
                xRefreshView.completeRefresh();
                if (!(iBaseModel instanceof HttpResultNew)) {
                    return;
                }
                HttpResultNew hrn = (HttpResultNew) iBaseModel;
                if(hrn.what!=1){ //如果出错直接返回
                    return;
                }
                // On a server error the page number goes back by one, but never below 1, so the
                // next load-more asks for the same page again. For example, a failing page 3
                // returns pageIndex to 2, and the next pull-up requests 3.
                if (hrn.getErrcode()!=200) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    String msg = hrn.getMsg();
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    return;
                }
                if(hrn.getData()==null){
                    return;
                }
                ItemsBean data = (ItemsBean) hrn.getData();
                // Items are always appended at the end. On a refresh the grid was cleared first,
                // and the home items are inserted in front of them.
                if(data.getItem()!=null){
                    itemsList.addAll(data.getItem());
                    itemsAdapter.notifyDataSetChanged();
                }
            }
        } ,1,true);
    }
}
