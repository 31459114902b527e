/*
 * Shows a searchable, sortable, paged list of commodity items that can switch between a one-column
 * and a two-column layout. onCreate finds the views, then attaches listeners, then runs initData,
 * which reads intent extras into the filter fields and builds the top tab row. It then either
 * fetches sub-categories first or starts a refresh at once. Each filter change (search, tab
 * selection, sort header tap) only updates the shared filter fields and calls autoRefresh. The
 * refresh listener clears dataList, resets pageIndex to 1 and calls requestData, which posts the
 * fields and appends the returned items; load-more raises pageIndex under the isLoadMore guard,
 * which every response re-opens.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.TopBtnBean;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bralavik.adapter.CommodityHorizontalAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.SubClassBean;
import com.bralavik.utils.SearchHelper;
import com.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 商品Grid列表页
 */

public class CommodityGridActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate, so it points at the most recently created instance of this activity.
     */
    public static CommodityGridActivity commodityGridActivity;

    /**
     * Top tab definitions, index-aligned with the tabs of tableLayout; the tab listener expects
     * each click_param to look like "itemlist_class#value" or "itemlist_tag#value". initData
     * replaces the whole list with the intent's "list" extra when one is present.
     */
    private List<TopBtnBean> btnList = new ArrayList<>();
    private LinearLayout leftLayout;
    private EditText searchInput;
    private LinearLayout searchClear;
    private LinearLayout rightLayout;
    private LinearLayout searchBtn;

    private QMUITabSegment tableLayout; //标签切换
    /**
     * Tab index selected after the top tabs are built; read from the intent's "position" extra
     * (default 0), and only when a "list" extra exists.
     */
    private int getPosition = 0;
    /**
     * These filter fields are sent as they stand by requestData on every refresh and load-more, so
     * changing one has no effect on the list until autoRefresh runs; an empty string is sent as an
     * empty parameter.
     */
    private String getKeyWords = "";
    private String getSortField = "";
    private String getSortDirection = "";
    private String getTag = "";
    private String getCid = "";//点击了XX分类
    private String getSubCid = "";//点击分类下二级分类
    /**
     * Only the exact value "yes" switches to the sub-category tab row; any other value keeps the
     * top tabs.
     */
    private String getIsShowSubTab = "no";
    private QMUITabSegment subTabLayout; //二级标签切换
    /**
     * Index-aligned with the tabs of subTabLayout; refilled by requestSubClass and read by the sub
     * tab listener.
     */
    private List<SubClassBean> subTitleList = new ArrayList<>();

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
     * Each flag sets the direction its next header tap sends and then flips. The flags start true
     * for two, three and four, so their first tap sends "asc"; the first tap on one_layout sends
     * "desc". Each header keeps its own alternation, independent of the others.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = true;
    private boolean isThreeUp = true;
    private boolean isFourUp = true;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommodityHorizontalAdapter adapter;
    private List<ItemBean> dataList = new ArrayList<>();
    /**
     * 1-based page number: refresh resets it to 1, load-more adds 1, and a non-200 errcode on a
     * page above 1 takes it back by one.
     */
    private int pageIndex = 1;
    /**
     * Blocks overlapping load-more requests: cleared when a load-more request starts and set again
     * in every requestData callback.
     */
    private boolean isLoadMore = true;
    /**
     * False means the one-column layout; flipped by taps on rightLayout.
     */
    public boolean gridShow = false;//是否是grid视图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_grid);

        LinearLayout top = findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout);
        top.setBackground(ContextCompat.getDrawable(this, R.mipmap.common_title_image_bg));
        StatusBarUtil.setTransparentForWindow(this);

        commodityGridActivity = CommodityGridActivity.this;

        // The order matters: setListener attaches to views that initView finds, and initData
        // triggers autoRefresh, which needs the listeners from initRefresh and the adapter from
        // setAdapter, both run inside initData.
        initView();
        setListener();
        initData();
    }

    /**
     * Both tab segments get the same setup: scrollable, indicator sized to the tab text, gray_6
     * for normal and main_color for selected tabs. The list starts with one column.
     */
    private void initView(){
        leftLayout = findView(R.id.left_layout);
        searchInput = findView(R.id.search_input);
        searchClear = findView(R.id.search_clear);
        rightLayout = findView(R.id.right_layout);
        searchBtn = findView(R.id.search_btn);

        tableLayout = findView(R.id.tab_layout);
        tableLayout.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tableLayout.setHasIndicator(true);
        tableLayout.setIndicatorWidthAdjustContent(true);
        tableLayout.setDefaultNormalColor(ContextCompat.getColor(context, R.color.gray_6));
        tableLayout.setDefaultSelectedColor(ContextCompat.getColor(context, R.color.main_color));

        subTabLayout = findView(R.id.sub_tab_layout);
        subTabLayout.setMode(QMUITabSegment.MODE_SCROLLABLE);
        subTabLayout.setHasIndicator(true);
        subTabLayout.setIndicatorWidthAdjustContent(true);
        subTabLayout.setDefaultNormalColor(ContextCompat.getColor(context, R.color.gray_6));
        subTabLayout.setDefaultSelectedColor(ContextCompat.getColor(context, R.color.main_color));

        one_layout = findView(R.id.one_layout);
        two_layout = findView(R.id.two_layout);
        three_layout = findView(R.id.three_layout);
        four_layout = findView(R.id.four_layout);
        one_text = findView(R.id.one_text);
        two_text = findView(R.id.two_text);
        three_text = findView(R.id.three_text);
        four_text = findView(R.id.four_text);
        one_image = findView(R.id.one_image);
        two_image = findView(R.id.two_image);
        three_image = findView(R.id.three_image);
        four_image = findView(R.id.four_image);

        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.recycler_view);

        //默认显示竖向的数据列表
        setHorizontalShow();
    }

    private void setListener(){
        leftLayout.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the box holds text: typing "a" shows it,
                // and deleting back to "" hides it.
                int length = editable.length();
                if(length > 0){
                    searchClear.setVisibility(View.VISIBLE);
                }else {
                    searchClear.setVisibility(View.GONE);
                }
            }
        });
        // Only the IME search action is consumed (returns true); any other action returns false so
        // the default handling goes on. The keyboard is hidden first; empty input shows a toast
        // and leaves getKeyWords unchanged, otherwise the text becomes the keyword and a refresh
        // starts.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ){
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    if(TextUtils.isEmpty(searchInput.getText())){
                        Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
                    }else{
                        getKeyWords = searchInput.getText().toString();
                        if(refreshLayout != null){
                            refreshLayout.autoRefresh();
                        }
                    }
                    flag = true;
                }
                return flag;
            }
        });
        searchClear.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        tableLayout.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                try {
                    // "itemlist_class#12" sets getCid to "12" and clears getTag, "itemlist_tag#x"
                    // sets getTag to "x" and clears getCid, so only one of the two filters is
                    // active at a time. Other prefixes leave both unchanged but still refresh. A
                    // param with no '#' makes index 1 throw, which the catch below prints, and the
                    // refresh is skipped.
                    if(btnList.get(index).getClick_param().startsWith("itemlist_class")){
                        getCid = btnList.get(index).getClick_param().split("#")[1];
                        getTag = "";
                    }else if(btnList.get(index).getClick_param().startsWith("itemlist_tag")){
                        getTag = btnList.get(index).getClick_param().split("#")[1];
                        getCid = "";
                    }
                    if(refreshLayout != null){
                        refreshLayout.autoRefresh();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onTabUnselected(int index) {}
            @Override
            public void onTabReselected(int index) {}
            @Override
            public void onDoubleTap(int index) {}
        });

        subTabLayout.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                try {
                    // With an empty list the previous getSubCid is kept; the refresh runs either
                    // way.
                    if(subTitleList.size() > 0){
                        getSubCid = subTitleList.get(index).getCid();
                    }
                    if(refreshLayout != null){
                        refreshLayout.autoRefresh();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onTabUnselected(int index) {}
            @Override
            public void onTabReselected(int index) {}
            @Override
            public void onDoubleTap(int index) {}
        });

        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs that compare view identity, so a tap matches at most one
        // block.
        if(view == leftLayout){
            finish();
        }
        if(view == searchClear){
            searchInput.setText("");
        }
        if(view == searchBtn){
            if(TextUtils.isEmpty(searchInput.getText())){
                Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
            }else{
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                getKeyWords = searchInput.getText().toString();
                if(refreshLayout != null){
                    refreshLayout.autoRefresh();
                }
            }
        }
        // Only the layout manager's span count changes (1 or 2); the adapter and the loaded data
        // stay as they are.
        if(view == rightLayout){//竖向视图与格格视图切换
            if(gridShow){
                gridShow = false;
                setHorizontalShow();
            }else{
                gridShow = true;
                setGridShow();
            }
        }
        if(view == one_layout){// 综合
            // An empty sort field sends no sort column, only a direction; this header has no arrow
            // image to update.
            getSortField = "";
            if(isOneUp){
                getSortDirection = "asc";
                isOneUp = false;
            }else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            // The tapped header is colored main_color and the other three gray_85, in each of the
            // four sort blocks.
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
        if(view == two_layout){// 价格
            // The next three blocks share one pattern: set the field ("price", "discount" or
            // "sales"), pick the direction from that header's flag, show icon_down after "asc" or
            // icon_up after "desc", then refresh.
            getSortField = "price";
            if(isTwoUp){
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            }else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
        if(view == three_layout){// 券后
            getSortField = "discount";
            if(isThreeUp){
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            }else {
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
        if(view == four_layout){// 销量
            getSortField = "sales";
            if(isFourUp){
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            }else {
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
    }

    private void initData(){
        // Each extra replaces its default only when it is non-empty, so a missing or "" extra
        // keeps the field's initial value.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))){
            getKeyWords = getIntent().getStringExtra("keywords");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("tag"))){
            getTag = getIntent().getStringExtra("tag");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("cid"))){
            getCid = getIntent().getStringExtra("cid");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("subcid"))){
            getSubCid = getIntent().getStringExtra("subcid");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("isShowSubTab"))){
            getIsShowSubTab = getIntent().getStringExtra("isShowSubTab");
        }

        btnList.clear();
        if(getIntent().getSerializableExtra("list") != null){
            btnList = (ArrayList<TopBtnBean>) getIntent().getSerializableExtra("list");
            for(int i = 0; i < btnList.size(); i++){
            }
            getPosition = getIntent().getIntExtra("position", 0);
        }
        // The adapter and refresh listeners must exist before any autoRefresh below, or the first
        // refresh would not load anything.
        setAdapter();
        initRefresh();
        if(btnList.size() > 0){
            tableLayout.reset();
            // Tabs are added in list order so a tab index equals the btnList index that the tab
            // listener reads.
            for(int i = 0; i < btnList.size(); i++){
                tableLayout.addTab(new QMUITabSegment.Tab(btnList.get(i).getBtn_label()));
            }
            tableLayout.selectTab(getPosition);
            tableLayout.setVisibility(View.VISIBLE);
        }else{
            tableLayout.setVisibility(View.GONE);
        }
        // In sub-tab mode the top tabs are hidden even when btnList has entries, and no refresh
        // starts here: requestSubClass calls autoRefresh after its response, so the first item
        // request already carries the chosen sub-category cid.
        if("yes".equals(getIsShowSubTab)){
            tableLayout.setVisibility(View.GONE);
            subTabLayout.setVisibility(View.VISIBLE);
            requestSubClass(getCid);
        }else{
            subTabLayout.setVisibility(View.GONE);
            if(refreshLayout != null){
                refreshLayout.autoRefresh();
            }
        }
    }

    private void setHorizontalShow(){
        // A GridLayoutManager with one span lays items out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
    }

    private void setGridShow(){
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    private void setAdapter(){
        // The adapter holds dataList itself, so later clear/addAll followed by
        // notifyDataSetChanged changes what is displayed. A tap opens CommodityDetailActivity with
        // the tapped item's "item_id".
        adapter = new CommodityHorizontalAdapter(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter adapter, @NotNull View view, int position) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id", dataList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void initRefresh(){
        refreshLayout.setEnableLoadMore(true);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Old items are cleared and the adapter notified before the request, so stale
                // results vanish while page 1 loads.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
            }
        });

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A second pull while a load-more request is still pending does nothing, because
                // isLoadMore stays false until the callback sets it again.
                if(isLoadMore){
                    pageIndex = pageIndex + 1;
                    isLoadMore = false;
                    requestData(getKeyWords, getTag, getSortField, getSortDirection, getCid, getSubCid);
                }
            }
        });
    }

    /**
     * Builds the request from the passed filters plus a fixed page size of 10 and the current
     * pageIndex; after a refresh and two load-mores the page parameter is "3". The response is
     * parsed as ItemsBean from tk_url + "api/items".
     */
    private void requestData(String q, String tag, String sortField, String sortDirection, String cid, String subCid){
        HashMap<String, String> map = new HashMap<>();
        map.put("q",q);
        map.put("sort_field",sortField);
        map.put("sort_direction",sortDirection);
        map.put("cid",cid);
        map.put("subcid",subCid);
        map.put("pagesize","10");
        map.put("page",String.valueOf(pageIndex));
        map.put("tag",tag);
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items", map, CommodityGridActivity.this, ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                // Load-more is re-enabled and both spinners stop before the result is checked, so
                // this happens for every result, including failures.
                isLoadMore = true;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if(result instanceof HttpResultNew){
                    HttpResultNew httpResult = (HttpResultNew)result;
                    // Items are appended only when what is 1 and errcode is 200; a null or empty
                    // item list adds nothing but still notifies the adapter.
                    if (httpResult.what == 1) {//成功
                        if(httpResult.getErrcode() == 200){

                            if(httpResult.getData() != null){
                                ItemsBean itemsBean = (ItemsBean)httpResult.getData();

                                if(itemsBean.getItem() != null){
                                    if(itemsBean.getItem().size() > 0){
                                        dataList.addAll(itemsBean.getItem());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // When a load-more moves the page from 2 to 3 and errcode is not 200,
                            // the page goes back to 2, so the next load-more asks for page 3
                            // again; page 1 is never lowered.
                            if(pageIndex > 1){
                                pageIndex--;
                            }
                            Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, 1, true);
    }

    private void requestSubClass(String cid){
        HashMap<String, String> map = new HashMap<>();
        map.put("cid",cid);
        // Posts the cid to tk_url + "api/subclass" and treats the data as a list of SubClassBean;
        // the old entries and tabs are dropped only after a successful, non-null response.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/subclass", map, CommodityGridActivity.this, SubClassBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if(result instanceof HttpResultNew){
                    HttpResultNew httpResult = (HttpResultNew)result;
                    if (httpResult.what == 1) {//成功
                        if(httpResult.getErrcode() == 200){
                            if(httpResult.getData() != null){
                                subTitleList.clear();
                                subTabLayout.reset();
                                subTitleList.addAll((List<SubClassBean>) httpResult.getData());
                                // 如果有二级分类数据，就显示出二级分类栏
                                if(subTitleList != null && subTitleList.size() > 0){
                                    try {
                                        // When shown, tabs are added in list order, the first is
                                        // selected, and getSubCid is set to the first entry's cid
                                        // so the next refresh filters by it. When hidden,
                                        // getSubCid keeps its earlier value, such as one from the
                                        // "subcid" extra.
                                        if(isShow(getCid, getTag)){
                                            subTabLayout.setVisibility(View.VISIBLE);
                                            getSubCid = "";
                                            for(int i = 0; i < subTitleList.size(); i++){
                                                subTabLayout.addTab(new QMUITabSegment.Tab(subTitleList.get(i).getClass_name()));
                                            }
                                            subTabLayout.selectTab(0);
                                            subTabLayout.notifyDataChanged();
                                            getSubCid = subTitleList.get(0).getCid();
                                        }else{
                                            subTabLayout.setVisibility(View.GONE);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    subTabLayout.setVisibility(View.GONE);
                                }
                                // autoRefresh is reached only on a successful response with
                                // non-null data; with any other outcome the item list is not
                                // loaded.
                                refreshLayout.autoRefresh();
                            }
                        }

                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls SearchHelper's getSearch on every resume, including the first; any exception is
        // printed and ignored.
        try {
            SearchHelper.getInstance().getSearch(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 用来判断是否显示二级tab
     */
    private boolean isShow(String cid, String tag){
        // True only when cid equals "99", "100" or "0"; a null cid gives false because equals is
        // called on the literals.
        if("99".equals(cid) || "100".equals(cid) || "0".equals(cid)){
            return true;
        }else{
            return false;
        }
    }
}
