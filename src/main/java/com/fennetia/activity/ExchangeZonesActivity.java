/*
 * Builds an exchange-zone screen: a banner carousel with a scrolling notice, two paged product
 * rows, category tabs backed by fragments, a search box and a record link. onCreate binds views,
 * attaches listeners and then fires four independent posts; each callback fills only its own
 * section on success, or toasts the server message when errcode is non-zero. The tab pager and the
 * ScrollableLayout share fragmentList, so the fragment for the visible page is always registered
 * as the layout's current scrollable container. A static field exposes the live instance so other
 * classes can call refreshData.
 */
package com.fennetia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.fennetia.adapter.GridViewAdapter;
import com.fennetia.adapter.TabLayoutAdapter;
import com.fennetia.bean.GetBannerBean;
import com.fennetia.bean.GetClassBean;
import com.fennetia.bean.GetProductOneBean;
import com.fennetia.bean.GetProductTwoBean;
import com.fennetia.bean.ScoreCommodityBean;
import com.fennetia.fragment.ExchangeZonesFragment;
import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.quaderia.adapter.ViewPagerAdapter;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兑换专区（主页面）
 */
public class ExchangeZonesActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView exchange_zones_record;//兑换记录
    private MyViewPagerBanners myViewPagerBanners;//轮播图
    private MyText textView;//游动公告

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabLayoutAdapter tabLayoutAdapter;

    private EditText searchInput;
    private TextView searchBtn;
    public ScrollableLayout scrollableLayout;

    /**
     * Set in initView to the instance being created, so outside code can reach it; it is also the
     * context for the toasts in onClick and requestGetClass.
     */
    public static ExchangeZonesActivity exchangeZonesActivity;

    /**
     * Defaults to "hide"; initData replaces it only with a non-empty "showBack" intent extra.
     */
    private String getShowBack="hide";
    /**
     * Index-aligned with fragmentList: the title at i labels the fragment at i, and both are
     * rebuilt together in requestGetClass.
     */
    private List<GetClassBean> titleList=new ArrayList<>();
    private List<Fragment> fragmentList=new ArrayList<>();
    /**
     * Becomes true in requestData and false again in onDestroy, so refreshData does nothing before
     * the first load or after the screen is destroyed.
     */
    private boolean isRefreshData=false; //界面是否可以刷新数据

    /**
     * 第一栏商品
     */
    private TextView one_title;
    private ViewPager oneViewPager;
    private List<View> onePagerList;
    private LayoutInflater oneInflater;
    private int onePageCount;
    /**
     * Items per grid page; the page count and the page-to-list index mapping in initOneData both
     * depend on it.
     */
    private int onePageSize=3;
    private int oneCurIndex=0;

    /**
     * 第二栏商品
     */
    private TextView two_title;
    private ViewPager twoViewPager;
    private List<View> twoPagerList;
    private LayoutInflater twoInflater;
    private int twoPageCount;
    private int twoPageSize=3;
    /**
     * Same paging rules as the first row, kept in separate fields so the two rows page
     * independently.
     */
    private int twoCurIndex=0;

    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initView looks views up, and setListener and
        // initData both use views bound there.
        setContentView(R.layout.activity_exchange_zones);
        initView();
        setListener();
        initData();
    }

    private void initView(){
        // Published before any request starts, so the static handle is ready for the callbacks and
        // for external refreshData calls.
        exchangeZonesActivity=this;
        backLayout= findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exchange_zones_record=findView(R.id.exchange_zones_record);
        myViewPagerBanners=findView(R.id.exchange_zones_banner);
        // Copies the banner's current params and then overrides the size to full screen width with
        // half that height, e.g. 1080 px wide gives 540 px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth()/2;
        myViewPagerBanners.setLayoutParams(params);
        textView=findView(R.id.exchange_zones_text);

        tabLayout=findView(R.id.exchange_zones_tablayout);
        viewPager=findView(R.id.exchange_zones_viewpager);

        oneViewPager =  findView(R.id.view_pager_one_layout);
        twoViewPager =  findView(R.id.view_pager_two_layout);
        one_title=findView(R.id.view_pager_one_title);
        two_title=findView(R.id.view_pager_two_title);

        scrollableLayout = findView(R.id.scrollablelayout);
        searchInput=findView(raltero.gxfc2015.xin99.com.R.id.searchInput);
        searchBtn=findView(raltero.gxfc2015.xin99.com.R.id.searchBtn);
    }

    private void setListener(){
        exchange_zones_record.setOnClickListener(this);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only logs; switching pages and the scroll container is handled by the pager
                // listener below, which setupWithViewPager keeps in step with the tabs.
                Log.i("data===","===viewPager.getCurrentItem()==="+viewPager.getCurrentItem());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Points the ScrollableLayout at the newly shown fragment so vertical scroll
                    // hand-off follows it; a bad cast or index is caught and printed so paging
                    // keeps working.
                    scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentList.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs; a view can match at most one of them.
        if(v==exchange_zones_record){//兑换记录
            Intent intent=new Intent(ExchangeZonesActivity.this,ExchangeRecordListActivity.class);
            startActivity(intent);
        }
        if(v==searchBtn){
            // An empty or blank-free empty field does not start a search; the field's hint text is
            // shown as the toast instead.
            if(!TextUtils.isEmpty(searchInput.getText())){
                Intent intent=new Intent(ExchangeZonesActivity.this,ExchangeSearchActivity.class);
                intent.putExtra("keyWords", searchInput.getText().toString());
                startActivity(intent);
            }else{
                ToastHelper.INSTANCE.shortToast(exchangeZonesActivity, searchInput.getHint());
            }
        }
    }


    private void initData(){

        if(!TextUtils.isEmpty(getIntent().getStringExtra("showBack"))){
            getShowBack=getIntent().getStringExtra("showBack");
        }

        // Only the exact string "show" makes the back button visible; any other value, including
        // the default, hides it.
        if("show".equals(getShowBack)){
            backLayout.setVisibility(View.VISIBLE);
        }else{
            backLayout.setVisibility(View.GONE);
        }
        // Runs after visibility is set, so the back button's state does not depend on network
        // timing.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(myViewPagerBanners!=null){
            // Restarts the carousel each time the screen returns to the foreground; onStop pauses
            // it, so the two calls pair across the lifecycle.
            myViewPagerBanners.startImageCycle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(myViewPagerBanners!=null){
            myViewPagerBanners.pushImageCycle();
        }
    }

    public void requestData() {
        // Marks the screen as loaded before sending, which is what allows later refreshData calls
        // through.
        isRefreshData=true;
        // Each request updates only its own section in its own callback, so none of them waits for
        // or depends on another.
        requestGetBanner();
        requestGetClass();//获取大分类
        requestGetProductOne();
        requestGetProductTwo();
    }



    /**
     * 外部类调用刷新
     */
    public void refreshData() {
        // Guarded so a refresh from elsewhere has no effect until the first load has run, and none
        // after onDestroy.
        if(isRefreshData){
            requestData();
        }
    }


    /**
     * 初始化轮播图数据
     *
     * @param list
     */
    public void setBannerData( final List<GetBannerBean.Banner> list) {
        // Image paths are collected in list order, so the click position the carousel reports
        // indexes the same entry in list for its url.
        List<String> paths=new ArrayList<>();
        for(GetBannerBean.Banner latest_activity:list){
            paths.add(latest_activity.img);
        }
        myViewPagerBanners.setImageResources(paths, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                Intent intent=new Intent(ExchangeZonesActivity.this,WebViewActivity.class);
                intent.putExtra("title","商家推荐");
                intent.putExtra("url", list.get(position).url);
                startActivity(intent);
            }
        });
        // Started here as well as in onResume because the images arrive after the screen is
        // already resumed.
        myViewPagerBanners.startImageCycle();
    }



    //初始化广告标语数据
    public void setMyTextData(String  LeadInfo) {
        textView.setText(LeadInfo);
        // The text view is given the window manager before scrolling starts; startScroll comes
        // last.
        textView.init(this.getWindowManager());
        textView.startScroll();
    }

    //获取轮播图和广告标语
    public void requestGetBanner() {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/getbanner", param, GetBannerBean.class, new HttpCallBackListener<GetBannerBean>() {
            @Override
            public void onBack(HttpResult<GetBannerBean> httpResult) {
                if (httpResult.errcode == 0) {
                    GetBannerBean getBannerBean = httpResult.data;
                    if (getBannerBean != null) {
                        // An empty or missing banner list leaves the carousel unchanged, while the
                        // notice text is applied independently when led is non-null.
                        if (getBannerBean.banner != null && getBannerBean.banner.size() > 0) {
                            setBannerData(getBannerBean.banner);
                        }
                        if (getBannerBean.led != null ) {
                            setMyTextData(getBannerBean.led);
                        }
                    }
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * 分类列加载Fragment
     */
    public void requestGetClass() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need3/getclass", params, GetClassBean.class, new HttpCallBackListener<List<GetClassBean>>() {
            @Override
            public void onBack(HttpResult<List<GetClassBean>> httpResult) {
                if (httpResult.errcode == 0) {
                    if (httpResult.data != null) {
                        // The titles are replaced wholesale; fragments are rebuilt only when at
                        // least one category came back.
                        titleList.clear();
                        titleList.addAll(httpResult.data);
                        if(titleList.size()>0){
                            fragmentList.clear();
                            for(int i=0; i<titleList.size(); i++){
                                ExchangeZonesFragment exchangeZonesFragment=new ExchangeZonesFragment();
                                Map<String, String> map = new HashMap<>();
                                // Every category fragment gets its class id and an empty keyword.
                                map.put("classid",titleList.get(i).id);
                                map.put("like_name","");

                                exchangeZonesFragment.transmitData(map);
                                fragmentList.add(exchangeZonesFragment);
                            }

                            // Two or fewer tabs share the width evenly; three or more switch to a
                            // scrollable strip, e.g. 3 categories produce scrollable tabs.
                            if(titleList.size()<=2){
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }else{
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            }

                            tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(),titleList,fragmentList);
                            // Keeps one page on each side of the current one alive, so
                            // neighbouring category fragments are not recreated on every swipe.
                            viewPager.setOffscreenPageLimit(1);
                            viewPager.setAdapter(tabLayoutAdapter);
                            // Tab titles come from the adapter over titleList, so the tabs follow
                            // the same order as fragmentList.
                            tabLayout.setupWithViewPager(viewPager);
                            viewPager.setCurrentItem(0);
                            tabLayoutAdapter.notifyDataSetChanged();

                            // onPageSelected does not fire for the initial page, so the first
                            // fragment is registered as the scroll container by hand.
                            scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer)fragmentList.get(0));

                        }
                    }
                } else {
                    ToastHelper.INSTANCE.shortToast(exchangeZonesActivity, httpResult.errmsg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further refreshData calls from reloading a destroyed screen.
        isRefreshData=false;
    }

    /**
     * 第一栏商品
     */
    public void requestGetProductOne() {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need4/getproductofone", param, GetProductOneBean.class, new HttpCallBackListener<GetProductOneBean>() {
            @Override
            public void onBack(HttpResult<GetProductOneBean> httpResult) {
                if (httpResult.errcode == 0) {
                    GetProductOneBean getProductOneBean = httpResult.data;
                    if (getProductOneBean != null) {
                        // The column title is set whenever data arrives, even if the item list is
                        // empty and the pager is left as it was.
                        one_title.setText(getProductOneBean.columnone);
                        if(getProductOneBean.item!=null&&getProductOneBean.item.size()>0){
                            initOneData(getProductOneBean.item);
                        }
                    }
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * 第二栏商品
     */
    public void requestGetProductTwo() {
        Map<String, String> param = new HashMap<>();
        param.put("username", UserDataCache.getSingle().getAccount());
        param.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need4/getproductoftwo", param, GetProductTwoBean.class, new HttpCallBackListener<GetProductTwoBean>() {
            @Override
            public void onBack(HttpResult<GetProductTwoBean> httpResult) {
                if (httpResult.errcode == 0) {
                    GetProductTwoBean getProductTwoBean = httpResult.data;
                    if (getProductTwoBean != null) {
                        two_title.setText(getProductTwoBean.columntwo);
                        if(getProductTwoBean.item!=null&&getProductTwoBean.item.size()>0){
                            initTwoData(getProductTwoBean.item);
                        }
                    }
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }

    /**
     * 初始化第一栏商品数据
     * @param list
     */
    private void initOneData(final List<ScoreCommodityBean> list) {
        oneInflater = LayoutInflater.from(ExchangeZonesActivity.this);

        // Page count is the item count divided by page size, rounded up: 7 items at 3 per page
        // gives ceil(2.33) = 3 pages holding 3, 3 and 1.
        onePageCount= (int) Math.ceil(list.size() * 1.0 / onePageSize);
        onePagerList = new ArrayList<>();
        for (int i = 0; i < onePageCount; i++) {
            // Inflated against the pager for correct layout params but not attached; the
            // ViewPagerAdapter built from onePagerList owns adding the pages.
            GridView gridView= (GridView) oneInflater.inflate(R.layout.layout_grid_view, oneViewPager, false);
            // Every page gets the whole list together with its page index and page size.
            gridView.setAdapter(new GridViewAdapter(ExchangeZonesActivity.this,list,i,onePageSize));
            onePagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The current page is read at click time, so the index reflects whichever page
                    // is showing.
                    oneCurIndex = oneViewPager.getCurrentItem();
                    // Converts a position within the page to a list index: on the second page
                    // (index 1), position 2 maps to 2 + 1 * 3 = 5.
                    int pos = position + oneCurIndex * onePageSize;
                    Intent intent = new Intent(ExchangeZonesActivity.this,ExchangeDetailsActivity.class);
                    intent.putExtra("item_id", list.get(pos).id);
                    // The item is sent both as its id and as the whole serialized object.
                    intent.putExtra("listData", (Serializable) list.get(pos));
                    startActivity(intent);
                }
            });
        }
        // A fresh adapter replaces any previous one, so reloading rebuilds all pages from the new
        // list.
        ViewPagerAdapter oneViewPagerAdapter = new ViewPagerAdapter(onePagerList);
        oneViewPager.setAdapter(oneViewPagerAdapter);
    }

    /**
     * 初始化第二栏商品数据
     * @param list
     */
    private void initTwoData(final List<ScoreCommodityBean> list) {
        twoInflater = LayoutInflater.from(ExchangeZonesActivity.this);
        // Same rounding-up page count as the first row, e.g. 4 items give 2 pages of 3 and 1.
        twoPageCount= (int) Math.ceil(list.size() * 1.0 / twoPageSize);
        twoPagerList = new ArrayList<>();
        for (int i = 0; i < twoPageCount; i++) {
            GridView gridView= (GridView) twoInflater.inflate(R.layout.layout_grid_view, twoViewPager, false);
            gridView.setAdapter(new GridViewAdapter(ExchangeZonesActivity.this,list,i,twoPageSize));
            twoPagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    twoCurIndex = twoViewPager.getCurrentItem();
                    // Page-relative position plus current page times page size, e.g. position 0 on
                    // page index 1 maps to item 3.
                    int pos = position + twoCurIndex * twoPageSize;
                    Intent intent = new Intent(ExchangeZonesActivity.this,ExchangeDetailsActivity.class);
                    intent.putExtra("item_id", list.get(pos).id);
                    intent.putExtra("listData", (Serializable) list.get(pos));
                    startActivity(intent);
                }
            });
        }
        ViewPagerAdapter twoViewPagerAdapter = new ViewPagerAdapter(twoPagerList);
        twoViewPager.setAdapter(twoViewPagerAdapter);

    }

    @SuppressWarnings("unchecked")
    protected <V> V findView(int resId) {
        // The return type is inferred from the assignment target, so a mismatched view type fails
        // with ClassCastException at the call site, not here.
        return (V) findViewById(resId);
    }


    private void showPopupWindow(View anchor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because a PopupWindow has no view hierarchy to attach to,
        // which is why the lint warning is suppressed.
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.dialog_sort_add_oil, null, false);
        // 创建弹出式PopupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Positioned at the bottom of the window that holds the anchor, not relative to the anchor
        // view itself.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        //设置可以获取焦点
        popupWindow.setFocusable(true);
    }
}
