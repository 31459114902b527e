/*
 * Builds a shopping home screen: a banner carousel whose current page tints a gradient header, a
 * grid of top buttons, a scrolling news line, a sorted image grid, a countdown, and several
 * product lists. initView finds the views and wires the adapters to backing lists. initData binds
 * the remaining adapters, starts the countdown and sets up refreshing. Each refresh resets paging
 * and calls requestGetMain, which clears and refills those shared lists before notifying their
 * adapters, and calls requestPop, which may show an ad dialog; each load-more appends another page
 * through requestLikeData. Click handlers turn the tapped data into a CommonItemBean or an item id
 * and pass it to commonItemClick, toCommodityList or toCommodityDetail, which start activities
 * with intent extras.
 */
package com.nornero.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornero.activity.TaoZheShopActivity;
import com.nornero.adapter.AllFragmentImageAdapter;
import com.nornero.bean.CommonItemBean;
import com.nornero.bean.GetMainBean;
import com.nornero.bean.MainBannerOrder;
import com.nornero.bean.MainBannerOrder2;
import com.bralevo.R;
import com.bralevo.activity.MainActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.textview.MyText;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.MainBannerBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.telralor.activity.TelraLorActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sydatix.activity.ShakeCouponActivity;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.activity.LimitSaleActivity;
import com.bralavik.adapter.CommodityHorizontalAdapter;
import com.bralavik.adapter.RecommendAdapter;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.PopBean;
import com.bralavik.utils.MathUtil;
import com.bralavik.utils.TextViewHelper;
import com.utils.GlideHelper;
import com.utils.GlideImageLoader;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The class is its own View.OnClickListener, so the fixed views registered in setListener share
 * one onClick that tells them apart by reference comparison.
 */
public class TodayChoicenessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in initView and used by adapters, network calls, Glide and intents;
     * it is null until initView has run.
     */
    private Context context;

    private SmartRefreshLayout refreshLayout;

    //顶部轮播图
    private Banner bannerView;
    //轮播图背景
    private LinearLayout bannerBg;
    //按钮队列
    private MyGridView btnView;
    /**
     * btnList backs btnAdapter. It is also passed whole to CommodityGridActivity from onClick, and
     * commonItemClick reads it by the clicked position, so those positions always refer to the
     * latest requestGetMain response.
     */
    private CommonAdapter<TopBtnBean> btnAdapter;
    private CommonAdapter<ItemBean> itemsAdapter;
    /**
     * Backs the bottom grid: requestGetMain replaces it with the first page, and requestLikeData
     * appends each later page.
     */
    private List<ItemBean> itemsList = new ArrayList<>();
    /**
     * Holds the banner beans in the same order as the picture URLs given to the carousel, so a
     * carousel position indexes straight into this list for both click targets and header colors.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private List<TopBtnBean> btnList = new ArrayList<>();
    //滚动通知
    private TextView ledName;
    private MyText textView;
    //全部分类
    private ImageView buyShare;
    //品牌精选
    private ImageView pinPaiJingXuan;
    //秒杀
    private FrameLayout limitLayout;
    //select_img
    private ImageView gridImageView;
    //imageGridView
    private AllFragmentImageAdapter imageAdapter;
    //imageGridView
    private RecyclerView imageRecyclerView;
    //imageGridView
    private List<MainBannerBean> imageDataList = new ArrayList<>();
    //imgupData
    private List<MainBannerBean> mainBannerList = new ArrayList<>();
    //倒计时
    private CountdownView countdownView;
    //今日推荐
    private RecommendAdapter recommendAdapter;
    /**
     * Backs recommendAdapter. It is cleared and refilled in place on each successful
     * requestGetMain.
     */
    private List<ItemBean> recommendList = new ArrayList<>();
    //底部items
    private MyGridView gridView;
    /**
     * The page number most recently asked for in the bottom list. It starts at 1 because page 1
     * arrives with requestGetMain.
     */
    private int pageIndex = 1;
    private ImageView imageListThree;
    private ImageView imageListFour;
    private ImageView imageListFive;
    private ImageView imageListSix;
    //省钱数目
    private TextView saveMoney;
    //优选好货
    private RecyclerView goodChoice;
    private CommodityHorizontalAdapter goodChoiceAdapter;
    /**
     * Backs goodChoiceAdapter. Its click handler reads it by position.
     */
    private List<ItemBean> goodChoiceList = new ArrayList<>();
    //群组
    private List<DiyBtnGroupBean> groupList = new ArrayList<>();
    //弹出框
    private CustomDialog adDialog;
    //类
    @SuppressLint("StaticFieldLeak")
    public static TodayChoicenessFragment todayChoicenessFragment;

    /**
     * The layout this fragment inflates.
     */
    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_today_choiceness_layout;
    }

    @Override
    public void onActivityFragmentResult(String requestCode) {

    }

    @Override
    public void initView() {
        // All other setup below uses this context, so it is assigned first.
        context = getActivity();
        // The static reference is overwritten each time initView runs, so it points at the most
        // recently initialized instance.
        todayChoicenessFragment = this;
        refreshLayout = findView(R.id.refresh_layout);
        bannerView = findView(R.id.bannerView);
        // The banner becomes full screen width and half as tall. For example, a 1080 px wide
        // screen gives a 1080 x 540 banner, which keeps a 2:1 ratio whatever the device. The
        // existing layout params are copied first, so other settings are kept.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(bannerView.getLayoutParams());
        linearParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        linearParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        bannerView.setLayoutParams(linearParams);

        bannerBg = findView(R.id.bannerBg);
        btnView = findView(R.id.tao_shop_btn);
        // The nested grids and lists are made non-focusable so none of them takes focus when the
        // page lays out.
        btnView.setFocusable(false);
        ledName = findView(R.id.led_name);
        textView = findView(R.id.led_text);
        //select_img
        gridImageView = findView(R.id.gridImageView);
        buyShare = findView(R.id.buy_share);
        pinPaiJingXuan = findView(R.id.pinpaijingxuan);
        limitLayout = findView(R.id.limit_layout);
        saveMoney = findView(R.id.save_money);
        goodChoice = findView(R.id.good_choice);
        // A span count of 1 stacks the good-choice items in a single column.
        goodChoice.setLayoutManager(new GridLayoutManager(context, 1));
        goodChoice.setFocusable(false);
        RecyclerView recommendRecyclerView = findView(R.id.recommend_list);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recommendRecyclerView.setFocusable(false);
        gridView = findView(R.id.like_list);
        gridView.setFocusable(false);
        //imageGridView
        imageRecyclerView = findView(R.id.imageRecyclerView);
        // The image grid has two columns. It shows every main banner except the first, which goes
        // to gridImageView.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        imageRecyclerView.setFocusable(false);
        // imageDataList is filled in place by requestGetMain and followed by notifyDataSetChanged,
        // so click positions here match its indices.
        imageAdapter = new AllFragmentImageAdapter(imageDataList);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the tapped main banner into a CommonItemBean and routes it as type
                // "mainBanner". For a "view" click class, commonItemClick then opens the commodity
                // grid at position 0.
                CommonItemBean commonItemBean = new CommonItemBean();
                commonItemBean.title = imageDataList.get(position).label;
                commonItemBean.image = imageDataList.get(position).img;
                commonItemBean.clickClass = imageDataList.get(position).click_class;
                commonItemBean.clickParam = imageDataList.get(position).click_param;
                commonItemBean.clickUrl = imageDataList.get(position).click_url;
                commonItemClick(context, "mainBanner", position, commonItemBean);
            }
        });
        imageRecyclerView.setAdapter(imageAdapter);
        //倒计时
        countdownView = findView(R.id.count_down_view);
        //今日推荐
        recommendAdapter = new RecommendAdapter(recommendList);
        recommendRecyclerView.setAdapter(recommendAdapter);
        //推荐好物
        itemsAdapter = new CommonAdapter<ItemBean>(getActivity(), itemsList, R.layout.item_commodity_grid_s) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(ViewHolder holder, ItemBean bean) {
                ImageView commodityImageView = (ImageView) holder.getView(R.id.commodityImageView);
                GlideHelper.INSTANCE.loadImage(context, commodityImageView, bean.getMaster_image());
                TextView commodityTitleText = (TextView) holder.getView(R.id.commodityTitleText);
                commodityTitleText.setText(TextViewHelper.setLeftImage(context, bean.getItem_type(), bean.getTitle()));
                holder.setText(R.id.nowPriceText, "抵扣价¥" + bean.getEnd_price());
                TextView oldPriceText = (TextView) holder.getView(R.id.oldPriceText);
                // setFlags replaces every paint flag with strike-through plus anti-alias, which
                // draws the shop price crossed out.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // The label prefix comes from the item type through TaoShopHelper, followed by
                // "价¥" and the old price.
                oldPriceText.setText(TaoShopHelper.INSTANCE.getShopAppName(bean.getItem_type()) + "价¥" + bean.getOld_price());
                holder.setText(R.id.commoditySalesNumber, "月销" + bean.getSales());
                holder.setText(R.id.commondityCouponText, "¥" + bean.getCoupon_price());
            }
        };
        // The grid's click listener is set in setListener. It indexes itemsList, which matches the
        // adapter's order.
        gridView.setAdapter(itemsAdapter);
        //四个装饰图
        imageListThree = findView(R.id.imageListThree);
        imageListFour = findView(R.id.imageListFour);
        imageListFive = findView(R.id.imageListFive);
        imageListSix = findView(R.id.imageListSix);
        //添加监听
        setListener();
    }

    /**
     * Turns on load-more and registers the refresh and load-more listeners. The first page load is
     * triggered by autoRefresh instead of a direct call.
     */
    private void initRefresh() {
        //自动刷新
        refreshLayout.autoRefresh();
        //加载更多是否可用
        refreshLayout.setEnableLoadMore(true);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // pageIndex is reset to 1 because page 1 of the item list comes with
                // requestGetMain. Each load-more increments it before the request, so the first
                // load-more asks for page 2.
                pageIndex = 1;
                //请求主界面
                requestGetMain();
                //弹出框
                requestPop();
            }
        });
        //加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The increment happens before the request and is rolled back on failure, so the
                // next load-more asks for the failed page again.
                pageIndex++;
                //请求喜欢数据
                requestLikeData();
            }
        });
    }

    /**
     * Carousel auto-play runs only while the fragment is resumed; onPause stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //自动滚动
        bannerView.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the carousel started in onResume, so it does not keep scrolling while the fragment is
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        //暂停自动滚动
        bannerView.stopAutoPlay();
    }

    //辅助点击事件
    private void setListener() {
        // The three views registered here, plus the four decoration images below, are dispatched
        // by onClick.
        buyShare.setOnClickListener(this);
        pinPaiJingXuan.setOnClickListener(this);
        limitLayout.setOnClickListener(this);
        // Opens the detail page for the tapped bottom-grid item, using its item_id from itemsList.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toCommodityDetail(context, itemsList.get(position).getItem_id());
            }
        });
        // Opens the detail page for a tapped recommendation, read from recommendList by position.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toCommodityDetail(context, recommendList.get(position).getItem_id());
            }
        });
        imageListThree.setOnClickListener(this);
        imageListFour.setOnClickListener(this);
        imageListFive.setOnClickListener(this);
        imageListSix.setOnClickListener(this);
    }

    /**
     * The order matters. btnAdapter and goodChoiceAdapter must exist before initRefresh starts the
     * first refresh, because the requestGetMain callback calls notifyDataSetChanged on both.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        //滚动信息
        ledName.setText(getString(R.string.app_name) + "头条");

        initBtnAdapter();

        // The countdown that follows starts with the milliseconds left until the next local
        // midnight, from getCountDownNum.
        setGoodChoiceAdapter();
        //开启倒计时
        countdownView.start(getCountDownNum());

        initRefresh();
    }

    /**
     * Creates the adapter for the top buttons and sends their taps into commonItemClick with type
     * "btn", so the button's position in btnList is carried along.
     */
    private void initBtnAdapter() {
        //头部小按钮
        btnAdapter = new CommonAdapter<TopBtnBean>(context, btnList, R.layout.item_btn, true) {
            // Left empty, because binding is done in the three-argument overload below, which also
            // gets the position.
            @Override
            public void convert(ViewHolder holder, TopBtnBean bean) {

            }

            @Override
            public void convert(ViewHolder holder, TopBtnBean bean, int position) {
                super.convert(holder, bean, position);
                ImageView imageView = (ImageView) holder.getView(R.id.item_btn_image);
                String url = bean.getBtn_img();
                // Loads the button icon straight from its URL with Glide.
                Glide.with(context).load(url).into(imageView);
                holder.setText(R.id.item_btn_name, bean.getBtn_label());
            }
        };
        btnView.setAdapter(btnAdapter);
        //按钮点击事件
        btnView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped button's fields from btnList. Type "btn" makes commonItemClick
                // use the filtered button list and look up this button's position in it.
                CommonItemBean commonItemBean = new CommonItemBean();
                commonItemBean.title = btnList.get(position).getBtn_label();
                commonItemBean.image = btnList.get(position).getBtn_img();
                commonItemBean.clickClass = btnList.get(position).getClick_class();
                commonItemBean.clickParam = btnList.get(position).getClick_param();
                commonItemBean.clickUrl = btnList.get(position).getClick_url();
                commonItemClick(context, "btn", position, commonItemBean);
            }
        });
    }

    /**
     * Connects the good-choice list to its adapter. A tap opens the detail page for that item.
     */
    private void setGoodChoiceAdapter() {
        //优选好货
        goodChoiceAdapter = new CommodityHorizontalAdapter(goodChoiceList);
        goodChoice.setAdapter(goodChoiceAdapter);
        goodChoiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toCommodityDetail(context, goodChoiceList.get(position).getItem_id());
            }
        });
    }

    /**
     * Posts to tk_url plus "api/getmain" with no parameters and parses the reply into GetMainBean.
     * The callback does nothing unless the result is an HttpResultNew whose what equals 1.
     */
    private void requestGetMain() {
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getmain", null, context, GetMainBean.class, new INetListenner() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hn = (HttpResultNew) model;
                    // Both refresh and load-more indicators are finished before errcode is
                    // checked, so the spinner also stops when the server reports an error.
                    if (hn.what == 1) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Only errcode 200 updates the page. Any other code shows the server's msg
                        // as a toast and leaves the current content as it is.
                        if (hn.getErrcode() == 200) {
                            if (hn.getData() != null) {
                                // Every section update sits in one try block. An exception
                                // part-way through, such as a null list from the response, leaves
                                // the earlier sections refreshed and the later ones unchanged.
                                try {
                                    //获取数据
                                    GetMainBean getMainBean = (GetMainBean) hn.getData();
                                    //更新商品数量
                                    try {
                                        // This toast has its own try, so a failure here cannot
                                        // skip the section updates below.
                                        ToastHelper.INSTANCE.shortToast(context, "今日更新" + getMainBean.getRecord_total() + "个商品");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //添加banner
                                    bannerList.clear();
                                    // bannerList is updated in place, which keeps the carousel
                                    // click and color callbacks reading the same list object.
                                    bannerList.addAll(getMainBean.getBanner());
                                    //信息banner
                                    List<String> picList = new ArrayList<>();
                                    // Builds picList in the same order as bannerList, so carousel
                                    // page i maps to bannerList.get(i).
                                    if (bannerList != null && bannerList.size() > 0) {
                                        for (BannerBean bannerBean : bannerList) {
                                            picList.add(bannerBean.getPic());
                                        }
                                    }
                                    //设置图片
                                    if (picList.size() > 0) {
                                        // Only reached with at least one picture. setBannerData
                                        // reads bannerList.get(0) for the initial header colors,
                                        // so it relies on this check.
                                        bannerView.setVisibility(View.VISIBLE);
                                        setBannerData(picList);
                                    } else {
                                        bannerView.setVisibility(View.GONE);
                                    }
                                    //添加顶部按钮
                                    btnList.clear();
                                    // Button data is copied only when the response has a non-empty
                                    // top_btn list.
                                    if (getMainBean.getTop_btn() != null) {
                                        if (getMainBean.getTop_btn().size() > 0) {
                                            btnList.addAll(getMainBean.getTop_btn());
                                            btnAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    //设置滚动文字
                                    textView.setText(getMainBean.getLed());
                                    // The scrolling text is given the activity's WindowManager
                                    // before startScroll. If the fragment is detached,
                                    // requireNonNull throws, and the outer catch skips the
                                    // remaining sections.
                                    textView.init(Objects.requireNonNull(getActivity()).getWindowManager());
                                    //开始滚动
                                    textView.startScroll();
                                    //imageGridView
                                    mainBannerList.clear();
                                    // After sorting with MainBannerOrder, the first entry goes to
                                    // the large gridImageView and the rest go to the two-column
                                    // grid, re-sorted with MainBannerOrder2. For example, five
                                    // entries give one large image and four grid cells.
                                    mainBannerList.addAll(getMainBean.getMain_banner());
                                    if (mainBannerList != null && mainBannerList.size() > 0) {
                                        //排序
                                        Collections.sort(mainBannerList, new MainBannerOrder());
                                        //list
                                        imageDataList.clear();
                                        imageDataList.addAll(mainBannerList);
                                        imageDataList.remove(0);
                                        //排序
                                        Collections.sort(imageDataList, new MainBannerOrder2());
                                        //加载
                                        GlideHelper.INSTANCE.loadImage(context, gridImageView, mainBannerList.get(0).img);
                                        gridImageView.setVisibility(View.VISIBLE);
                                        // The listener reads mainBannerList.get(0) when the tap
                                        // happens, so it always uses the newest response rather
                                        // than the one in effect when it was attached.
                                        gridImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                CommonItemBean commonItemBean = new CommonItemBean();
                                                commonItemBean.title = mainBannerList.get(0).label;
                                                commonItemBean.image = mainBannerList.get(0).img;
                                                commonItemBean.clickClass = mainBannerList.get(0).click_class;
                                                commonItemBean.clickParam = mainBannerList.get(0).click_param;
                                                commonItemBean.clickUrl = mainBannerList.get(0).click_url;
                                                commonItemClick(context, "mainBanner", 0, commonItemBean);
                                            }
                                        });
                                        imageRecyclerView.setVisibility(View.VISIBLE);
                                        imageAdapter.notifyDataSetChanged();
                                    } else {
                                        // With no main banners, both the large image and the grid
                                        // are hidden, but their previous data is kept.
                                        gridImageView.setVisibility(View.GONE);
                                        imageRecyclerView.setVisibility(View.GONE);
                                    }
                                    //省钱数目
                                    saveMoney.setText("" + MathUtil.transformationDouble(getMainBean.getAll_save_money()));
                                    //优选好货
                                    goodChoiceList.clear();
                                    // The list is cleared even when the response has no good
                                    // items, and the notify below runs in both cases, so an empty
                                    // response empties this section.
                                    if (getMainBean.getGood_item() != null) {
                                        if (getMainBean.getGood_item().size() > 0) {
                                            goodChoiceList.addAll(getMainBean.getGood_item());
                                        }
                                    }
                                    // Called unconditionally after the clear, so stale rows never
                                    // stay on screen.
                                    goodChoiceAdapter.notifyDataSetChanged();
                                    //推荐好货
                                    recommendList.clear();
                                    if (getMainBean.getRecommend_items() != null) {
                                        if (getMainBean.getRecommend_items().size() > 0) {
                                            recommendList.addAll(getMainBean.getRecommend_items());
                                        }
                                    }
                                    // Same clear-then-notify pattern as the good-choice section.
                                    recommendAdapter.notifyDataSetChanged();
                                    //推荐商品
                                    itemsList.clear();
                                    if (getMainBean.getItems() != null) {
                                        if (getMainBean.getItems().size() > 0) {
                                            // Replaces the bottom grid with page 1. Later pages
                                            // are appended by requestLikeData.
                                            itemsList.addAll(getMainBean.getItems());
                                        }
                                    }
                                    itemsAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            //错误信息
                            ToastHelper.INSTANCE.shortToast(context, hn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    //更新获取喜欢好物数据
    private void requestLikeData() {
        // Search and sort fields are sent empty, cid is "0", and 10 items are asked for per page.
        // For example, after a refresh the first load-more sends page "2".
        Map<String, String> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", "0");
        params.put("pagesize", "10");
        params.put("page", String.valueOf(pageIndex));
        params.put("tag", "");
        // Posts to tk_url plus "api/items" and parses the reply into ItemsBean. It passes
        // getActivity() rather than the context field, but both come from the same activity.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/items", params, getActivity(), ItemsBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew hn = (HttpResultNew) model;
                    if (hn.what == 1) {
                        refreshLayout.finishRefresh();
                        // Finishes the indicators before errcode is checked, so the load-more
                        // spinner stops whether or not the page arrived.
                        refreshLayout.finishLoadMore();
                        if (hn.getErrcode() == 200) {
                            if (hn.getData() != null) {
                                ItemsBean itemsBean = (ItemsBean) hn.getData();
                                if (itemsBean.getItem() != null) {
                                    // Appends without clearing, so each successful page extends
                                    // the grid. A response with a null item list just triggers the
                                    // notify below.
                                    itemsList.addAll(itemsBean.getItem());
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The floor of 1 keeps pageIndex from falling below the page that
                            // requestGetMain already supplied.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                            //错误信息
                            ToastHelper.INSTANCE.shortToast(context, hn.getMsg());
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * The checks are separate ifs, but a view equals at most one of these fields, so only one
     * branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v == buyShare) {
            //显示全部分类
            try {
                Intent intent = new Intent(context, CommodityGridActivity.class);
                // btnList is declared as an ArrayList, so the cast to Serializable holds. The try
                // still catches any failure in building or starting the intent.
                intent.putExtra("list", (Serializable) btnList);
                intent.putExtra("position", 0);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //品牌精选
        if (v == pinPaiJingXuan) {
            Intent intent = new Intent(context, ShakeCouponActivity.class);
            startActivity(intent);
        }
        //秒杀
        if (v == limitLayout) {
            Intent intent = new Intent(context, LimitSaleActivity.class);
            startActivity(intent);
        }
        if (v == imageListThree) {
            // These four images open fixed lists, each selected by a tag value with an empty cid,
            // and always show the sub-tab navigation.
            toCommodityList(context, "人气爆款", "tmall", "");
        }
        if (v == imageListFour) {
            toCommodityList(context, "超级划算", "popular", "");
        }
        if (v == imageListFive) {
            toCommodityList(context, "特价9.9", "9k9", "");
        }
        if (v == imageListSix) {
            toCommodityList(context, "今日上新", "today", "");
        }
    }

    //距离明天零点的毫秒数
    public long getCountDownNum() {
        // Moves a Calendar one day ahead and zeroes hour, minute, second and millisecond to get
        // the next local midnight. For example, at 22:30:00.000 the result is 1.5 hours, or
        // 5,400,000 ms. Calendar.add also rolls over month and year ends.
        long time = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Subtracts a fresh currentTimeMillis rather than the Calendar's creation time, which
        // differs from it by only the few milliseconds spent above.
        time = calendar.getTimeInMillis() - System.currentTimeMillis();
        return time;
    }

    //请求弹出的小红包
    private void requestPop() {
        // Posts to tk_url plus "api/pop" and parses the reply into PopBean. Any successful reply
        // with data shows a new ad dialog, so each refresh can show one.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/pop", null, context, PopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel model) {
                if (model instanceof HttpResultNew) {
                    HttpResultNew httpResultNew = (HttpResultNew) model;
                    if (httpResultNew.what == 1) {
                        if (httpResultNew.getErrcode() == 200) {
                            if (httpResultNew.getData() != null) {
                                final PopBean popBean = (PopBean) httpResultNew.getData();
                                //弹出小红包
                                adDialog(popBean);
                                //复制到剪贴板
                                if (!TextUtils.isEmpty(popBean.getClipboard())) {
                                    // Copies the reply's clipboard text only when it is non-empty,
                                    // so an empty value leaves the clipboard as it was.
                                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(popBean.getClipboard());
                                }
                            }
                        }
                    }
                }
            }
        }, 1, true);
    }

    //设置广告图
    private void adDialog(final PopBean popBean) {
        // A new CustomDialog is made and shown on every call, and the field is reassigned. The
        // views are looked up after show, from that dialog.
        adDialog = new CustomDialog(context, R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();
        ImageView adImage = (ImageView) adDialog.getView(R.id.ad_image);
        LinearLayout adText = (LinearLayout) adDialog.getView(R.id.ad_text);
        LinearLayout adImageLayout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);
        //设置内容
        adDialog.setText(R.id.ad_content, popBean.getContent());
        // pop_mode "0" shows the text layout with cancel and confirm buttons. Any other value,
        // including null, shows the image layout with a close button.
        if ("0".equals(popBean.getPop_mode())) {
            //图片
            adImageLayout.setVisibility(View.GONE);
            //文字
            adText.setVisibility(View.VISIBLE);
            //设置点击事件
            adDialog.setOnItemClickListener(R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    String urlString = popBean.getUrl();
                    // An empty URL only shows a toast, even for url_mode "2", which reads
                    // click_param instead of the URL.
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        // url_mode "0" opens the in-app web view and "1" opens the system browser.
                        // "2" opens a tag list using the text after '#' in click_param; for
                        // example "itemlist_tag#abc" gives tag "abc". Other modes do nothing after
                        // the dialog closes.
                        if ("0".equals(popBean.getUrl_mode())) {
                            TaoShopHelper.INSTANCE.openWebView(context, "", urlString);
                        } else if ("1".equals(popBean.getUrl_mode())) {
                            TaoShopHelper.INSTANCE.openSystemWebView(context, urlString);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                toCommodityList(context, popBean.getLabel(), popBean.getClick_param().split("#")[1], "");
                            }
                        }
                    } else {
                        ToastHelper.INSTANCE.shortToast(context, "网页地址不能为空");
                    }
                }
            });
        } else {
            //图片
            adImageLayout.setVisibility(View.VISIBLE);
            //设置透明，不去背景
            adImageLayout.getBackground().setAlpha(0);
            //文字
            adText.setVisibility(View.GONE);
            //加载图片
            Glide.with(context).load(popBean.getPic()).into(adImage);
            //设置点击事件
            adDialog.setOnItemClickListener(R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image follows the same url_mode routing as the text dialog's
                    // confirm button.
                    adDialog.dismiss();
                    String urlString = popBean.getUrl();
                    if (!TextUtils.isEmpty(popBean.getUrl())) {
                        if ("0".equals(popBean.getUrl_mode())) {
                            TaoShopHelper.INSTANCE.openWebView(context, "", urlString);
                        } else if ("1".equals(popBean.getUrl_mode())) {
                            TaoShopHelper.INSTANCE.openSystemWebView(context, urlString);
                        } else if ("2".equals(popBean.getUrl_mode())) {
                            if (popBean.getClick_param().startsWith("itemlist_tag")) {
                                toCommodityList(context, popBean.getLabel(), popBean.getClick_param().split("#")[1], "");
                            }
                        }
                    } else {
                        ToastHelper.INSTANCE.shortToast(context, "网页地址不能为空");
                    }
                }
            });
            adDialog.setOnItemClickListener(R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button only dismisses the dialog; it does not open anything.
                    adDialog.dismiss();
                }
            });
        }
    }

    //过滤列表
    private List<TopBtnBean> getBtnList(List<TopBtnBean> getBtnList) {
        // Keeps only buttons whose click_param starts with "itemlist", copying each into a new
        // TopBtnBean. For example, params "itemlist_class#3", "url#x" and "itemlist_tag#y" give a
        // list of two.
        List<TopBtnBean> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < getBtnList.size(); i++) {
            if (getBtnList.get(i).getClick_param().startsWith("itemlist")) {
                TopBtnBean bean = new TopBtnBean();
                bean.setBtn_label(getBtnList.get(i).getBtn_label());
                bean.setBtn_img(getBtnList.get(i).getBtn_img());
                bean.setClick_class(getBtnList.get(i).getClick_class());
                bean.setClick_url(getBtnList.get(i).getClick_url());
                bean.setClick_param(getBtnList.get(i).getClick_param());
                list.add(bean);
            }
        }
        return list;
    }

    //点击位置
    private int getPosition(String clickLabel, List<TopBtnBean> topBtnForms) {
        // Returns the index of the first button whose label equals clickLabel, or 0 when none
        // matches. For example, labels [A, B, B] with "B" give 1.
        int position = 0;
        for (int i = 0; i < topBtnForms.size(); i++) {
            int j = i;
            if (clickLabel.equals(topBtnForms.get(j).getBtn_label())) {
                position = j;
                break;
            }
        }
        return position;
    }

    //设置群组点击
    private void setGroupListener(int position) {
        if (groupList != null && groupList.size() > 0) {
            //设置点击事件
            CommonItemBean commonItemBean = new CommonItemBean();
            commonItemBean.title = groupList.get(position).label;
            commonItemBean.image = groupList.get(position).img;
            commonItemBean.clickClass = groupList.get(position).click_class;
            commonItemBean.clickParam = groupList.get(position).click_param;
            commonItemBean.clickUrl = groupList.get(position).click_url;
            commonItemClick(context, "groupList", position, commonItemBean);
        }
    }

    //设置轮播图
    private void setBannerData(List<String> imageList) {
        //设置图片加载器
        bannerView.setImageLoader(new GlideImageLoader());
        //设置banner样式
        bannerView.setBannerStyle(1);
        //设置图片集合
        bannerView.setImages(imageList);
        //设置指示器位置
        bannerView.setIndicatorGravity(6);
        //轮播图点击
        bannerView.setOnBannerListener(new OnBannerListener() {
            // Maps the carousel position into bannerList. The banner's url field becomes clickUrl
            // and its pic becomes the image.
            @Override
            public void OnBannerClick(int position) {
                //点击事件
                CommonItemBean commonItemBean = new CommonItemBean();
                commonItemBean.title = bannerList.get(position).label;
                commonItemBean.image = bannerList.get(position).pic;
                commonItemBean.clickClass = bannerList.get(position).click_class;
                commonItemBean.clickParam = bannerList.get(position).click_param;
                commonItemBean.clickUrl = bannerList.get(position).url;
                commonItemClick(context, "banner", position, commonItemBean);
            }
        });
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores any page index beyond bannerList, so the lookups below stay in range.
                if (position >= bannerList.size()) {
                    return;
                }
                //设置头部颜色渐变
                String startColor = bannerList.get(position).getColor();
                String endColor = bannerList.get(position).getColored();
                setColor(startColor, endColor);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // After start, the header is colored from the first banner so it matches before any page
        // change. The caller only gets here with a non-empty picture list.
        bannerView.start();
        //设置头部颜色渐变
        setColor(bannerList.get(0).getColor(), bannerList.get(0).getColored());
    }

    //设置banner背景渐变色
    private void setColor(String startColor, String endColor) {
        // An empty or null color falls back to white, so getColor always receives a value.
        if (TextUtils.isEmpty(startColor)) {
            startColor = "#ffffff";
        }
        if (TextUtils.isEmpty(endColor)) {
            endColor = "#ffffff";
        }
        int[] colors = getColor(startColor, endColor);
        try {
            // Both activity calls go through static references, each inside its own try. If either
            // activity is not set, the exception is caught and the local gradient below is still
            // applied.
            MainActivity.mainActivity.setColor("shop", startColor, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TaoZheShopActivity.taoZheShopActivity.setColor(colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner background runs left to right from the start color to the end color.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        bannerBg.setBackground(bg);
    }

    //解析十六进制颜色值，强制不透明
    private int[] getColor(String startColor, String endColor) {
        // Removes every '#', so "#ff8800" becomes "ff8800". A value that is not hex makes
        // parseLong throw NumberFormatException. When this happens during requestGetMain, its
        // surrounding try catches it.
        if (startColor.contains("#")) {
            startColor = startColor.replace("#", "");
        }
        if (endColor.contains("#")) {
            endColor = endColor.replace("#", "");
        }
        // Parses the hex digits and forces the alpha byte to 0xFF, so a six-digit value such as
        // "ff8800" becomes 0xFFFF8800. An eight-digit value is parsed as a long, so its alpha byte
        // is also replaced by 0xFF.
        int int_startColor = (int) Long.parseLong(startColor, 16) | 0xFF000000;
        int int_endColor = (int) Long.parseLong(endColor, 16) | 0xFF000000;
        return new int[]{int_startColor, int_endColor};
    }

    /**
     * The null check lets callers use this before initView has assigned bannerView.
     */
    public void startAutoPlay() {
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    /**
     * Null-guarded like startAutoPlay, so it is harmless before the view exists.
     */
    public void stopAutoPlay() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    //点击事件
    private void commonItemClick(Context context, String type, int position, CommonItemBean commonItemBean) {
        // Runs two switches on click_class. The first handles web, share and douquan targets. The
        // second handles "view", which opens commodity lists or details depending on the caller's
        // type and the click_param prefix.
        String title = commonItemBean.title;

        String click_class = commonItemBean.clickClass;

        String clickParam = commonItemBean.clickParam;
        //判断点击事件

        switch (click_class) {
            // Nothing happens here for "view"; the second switch below handles it.
            case "view":

                break;
            case "url":
            // "url" and "webview" both open the in-app web view, with click_param as the address.
            case "webview":
                TaoShopHelper.INSTANCE.openWebView(context, "", clickParam);
                break;
            case "systemurl":
                TaoShopHelper.INSTANCE.openSystemWebView(context, clickParam);
                break;
            case "share":
                //会员特权
                Intent intent1 = new Intent(context, TelraLorActivity.class);
                intent1.putExtra("showBack", "show");
                startActivity(intent1);
                break;
            case "douquan":
                //抖券
                Intent intent2 = new Intent(context, ShakeCouponActivity.class);
                startActivity(intent2);
                break;
        }
        //商品列表跳转
        switch (click_class) {
            case "view":
                //按钮点击
                if ("btn".equals(type)) {
                    Intent btnIntent = new Intent(context, CommodityGridActivity.class);
                    List<TopBtnBean> list = new ArrayList<>();
                    list.clear();
                    list.addAll(getBtnList(btnList));
                    btnIntent.putExtra("list", (Serializable) list);
                    btnIntent.putExtra("position", getPosition(btnList.get(position).getBtn_label(), list));
                    String clickValue = "";
                    if (btnList.get(position).getClick_param().startsWith("itemlist_class")) {
                        clickValue = btnList.get(position).getClick_param().split("#")[1];
                        btnIntent.putExtra("cid", clickValue);
                    } else if (btnList.get(position).getClick_param().startsWith("itemlist_tag")) {
                        clickValue = btnList.get(position).getClick_param().split("#")[1];
                        btnIntent.putExtra("tag", clickValue);
                    }
                    //添加标识判断是否需要显示导航
                    String isShowSubTab;
                    // Only the values "0", "99" and "100" turn on sub-tab navigation. For example,
                    // "itemlist_class#99" puts cid "99" and isShowSubTab "yes", while
                    // "itemlist_tag#abc" puts tag "abc" and "no".
                    if ("0".equals(clickValue) || "99".equals(clickValue) || "100".equals(clickValue)) {
                        isShowSubTab = "yes";
                    } else {
                        isShowSubTab = "no";
                    }
                    btnIntent.putExtra("isShowSubTab", isShowSubTab);
                    startActivity(btnIntent);
                } else if ("mainBanner".equals(type)) {
                    //按钮
                    Intent btnIntent = new Intent(context, CommodityGridActivity.class);
                    List<TopBtnBean> list = new ArrayList<>();
                    list.clear();
                    list.addAll(getBtnList(btnList));
                    btnIntent.putExtra("list", (Serializable) list);
                    btnIntent.putExtra("position", 0);
                    String cid = "0";
                    String tag = "";
                    if (clickParam.startsWith("itemlist_class")) {
                        cid = clickParam.split("#")[1];
                        btnIntent.putExtra("cid", cid);
                    } else if (clickParam.startsWith("itemlist_tag")) {
                        tag = clickParam.split("#")[1];
                        btnIntent.putExtra("tag", tag);
                    }
                    //添加标识判断是否需要显示导航
                    String isShowSubTab = "no";
                    btnIntent.putExtra("isShowSubTab", isShowSubTab);
                    startActivity(btnIntent);
                } else {
                    // For other types, such as "banner", the click_param prefix picks the target:
                    // "itemlist_class" opens a list by cid, "itemdetail" opens a detail page by
                    // item id, and "itemlist_tag" opens a list by tag, each taking the text after
                    // '#'.
                    if (clickParam.startsWith("itemlist_class")) {
                        String[] strings = clickParam.split("#");
                        toCommodityList(context, title, "", strings[1]);
                    } else if (clickParam.startsWith("itemdetail")) {
                        String[] strings = clickParam.split("#");
                        toCommodityDetail(context, strings[1]);
                    } else if (clickParam.startsWith("itemlist_tag")) {
                        String[] split = clickParam.split("#");
                        toCommodityList(context, title, split[1], "");
                    }
                }
                break;
        }
    }

    //跳转商品列表
    private void toCommodityList(Context context, String title, String tag, String cid) {
        // Every list opened this way shows the sub-tab navigation. Callers pass an empty string
        // for whichever of tag or cid they do not use.
        Intent intent = new Intent(context, CommodityGridActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        intent.putExtra("cid", cid);
        intent.putExtra("isShowSubTab", "yes");
        startActivity(intent);
    }

    /**
     * Starts the detail page with item_id as the only extra.
     */
    private void toCommodityDetail(Context context, String item_id) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("item_id", item_id);
        startActivity(intent);
    }
}
