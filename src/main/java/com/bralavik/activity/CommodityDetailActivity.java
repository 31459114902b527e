/*
 * Shows one commodity's detail page for the item id passed in the launching intent. initData fires
 * three independent POST requests (detail, dynamic purchase messages, pop-up ad), and each
 * callback fills its own views. The detail response also stores detailBean, getItemType and isBuy,
 * which later clicks read to route to a shop app or to gate the exchange flow. An exchange request
 * (iniDuiHuan) either opens the returned coupon link or, when isShare is set, chains into
 * requestGetShare and CreateShareActivity. Favorite toggling goes through tkHttp, and onRestart
 * re-requests the detail so prices and favorite state are current on return.
 */
package com.bralavik.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.share.ShareFriendsActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.beltara.bean.DoFavoriteBean;
import com.bralavik.bean.DetailBean;
import com.sydatix.bean.ExchangeBean;
import com.bralavik.bean.DynamicMsgBean;
import com.bralavik.bean.GetShareBean;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.PopBean;
import com.bralavik.utils.TextViewHelper;
import com.utils.GlideHelper;
import com.utils.JingDongHelper;
import com.utils.StatusBarUtil;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;
import com.solbevel.common.RequestWrappers;
import com.solbevel.common.RequestWrappersKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One OnClickListener serves every view registered in setListener, and onClick tells them apart by
 * comparing the clicked view by reference.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg; // 返回按钮
    private ImageView shareImg; // 分享按钮
    private MyViewPagerBanners banners; // banner图片容器
    private ViewFlipper flipper; // 动态文字
    private TextView commodityTitleText, sub_title;// 商品标题
    private TextView commodityPriceText;// 当前价格
    private TextView oldPriceText;// 原价
    private TextView commondityCouponText; // 优惠券价格
    private RelativeLayout look_layout;// 查看商品
    private MyGridView likeView;// 猜你喜欢列表
    private LinearLayout feed_back; // 商品反馈


    private LinearLayout goods_share, goods_exchange; // 分享商品，兑换商品
    /**
     * The exchange button shares the exchange branch of onClick with goods_exchange.
     */
    private TextView exchangeBtn;
    private TextView timeTextView; // 有效期
    private LinearLayout collection_layout; // 收藏
    /**
     * ivFavorite and tvFavorite are repainted together by refreshFavorite, never set separately.
     */
    private ImageView ivFavorite;
    private TextView tvFavorite;
    /**
     * Filled by the detail callback with "返¥" followed by the detail's my_membalacne value.
     */
    private TextView fan_price;

    /**
     * Each detail response sets this layout to GONE.
     */
    private RelativeLayout upgrade_layout;
    /**
     * Text comes from the cached user's agent data (upgrade_vip_money), not from the detail
     * response.
     */
    private TextView shareCommodityText;
    private TextView upgrade_price; // 升级

    /**
     * Replaced in initData by the "item_id" extra, which is null if the launching intent lacks it.
     * It is sent with the detail, dynamic, exchange, share, feedback and favorite requests and
     * reused on restart.
     */
    public String getItemId = "";// 从上个活动中携带过来的商品ID
    /**
     * Stays null until the first successful detail response. The look_layout and exchange branches
     * of onClick read it inside try blocks, so a click before the data arrives ends in a caught
     * exception and does nothing.
     */
    private DetailBean detailBean; // 详情数据
    /**
     * Cleared and refilled from the image list on each detail response, then handed to the banner.
     */
    private List<String> bannerList = new ArrayList<>(); // banner轮播图
    /**
     * Only ever appended to. Because the dynamic request is made once in initData, it holds one
     * response's entries.
     */
    private List<DynamicMsgBean> testList = new ArrayList<>(); // 动态文字数据
    /**
     * Number of flipper entries built from testList. One view is inflated per entry.
     */
    private int count; // 记录动态文字的条目

    /**
     * This is the same list instance the like adapter wraps, so the adapter sees changes once
     * notifyDataSetChanged is called.
     */
    private List<ItemBean> likeList = new ArrayList<>();// 猜你喜欢商品列表
    private CommonAdapter<ItemBean> likeAdapter;// 猜你喜欢适配器

    /**
     * Read in the iniDuiHuan callback when the response arrives. Shared with the exchange buttons,
     * which reset it to false.
     */
    private boolean isShare = false; // 判断是购买还是分享

    /**
     * Replaced by a new dialog each time adDialog runs.
     */
    private CustomDialog adDialog;

    /**
     * Starts at 2, so exchange clicks do nothing until a detail response sets it. 0 shows the
     * confirm dialog first; 1 sends the exchange request at once.
     */
    private int isBuy = 2;

    /**
     * Set from the detail's collection flag and from each favorite response, then rendered by
     * refreshFavorite.
     */
    private boolean isFavorite = false;

    /**
     * Empty until the detail arrives. The routing code treats "0" and "1" alike, "2" and "3" each
     * get their own opener, and any other value opens nothing.
     */
    private String getItemType = "";

    /**
     * The order is needed: views must be found before listeners are attached, and both must exist
     * before initData starts requests whose callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralevo.R.layout.activity_commodity_detail);

        LinearLayout rootTopLayout  = (LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout);
        // Puts the shared title background image behind the top bar container.
        rootTopLayout.setBackground(ContextCompat.getDrawable(this, com.bralevo.R.mipmap.common_title_image_bg));

        // Makes the status bar transparent so the top layout's background shows beneath it.
        StatusBarUtil.setTransparentForWindow(this);

        initView();

        setListener();

        initData();
    }


    private void initView() {
        backImg = (ImageView) findView(com.bralevo.R.id.title_back);
        shareImg = (ImageView) findView(com.bralevo.R.id.share_btn);

        banners = (MyViewPagerBanners) findView(com.bralevo.R.id.commodity_detail_banner);
        // Copies the banner's current params, then sets width and height both to the screen width,
        // so the banner is a square. On a 1080 px wide screen it becomes 1080×1080.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(banners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth();
        banners.setLayoutParams(params);

        flipper = (ViewFlipper) findView(com.bralevo.R.id.flipper);
        // An alpha of 100 out of 255 leaves the flipper background about 39% opaque, so the banner
        // shows through behind the scrolling text.
        flipper.getBackground().setAlpha(100);  //0~255透明度值

        commodityTitleText = (TextView) findView(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
        sub_title = (TextView) findView(com.bralevo.R.id.commodity_detail_sub_title);
        commodityPriceText = (TextView) findView(com.bralevo.R.id.commodityPriceText);
        oldPriceText = (TextView) findView(com.bralevo.R.id.oldPriceText);
        commondityCouponText = (TextView) findView(com.bralevo.R.id.commondityCouponText);
        look_layout = (RelativeLayout) findView(com.bralevo.R.id.commodity_detail_look_layout);
        likeView = (MyGridView) findView(com.bralevo.R.id.commodity_detail_like);
        // Stops the nested grid from taking focus inside the page.
        likeView.setFocusable(false);
        feed_back = (LinearLayout) findView(com.bralevo.R.id.commodity_detail_feed_back);
        goods_share = (LinearLayout) findView(com.bralevo.R.id.commodity_detail_goods_share);
        goods_exchange = (LinearLayout) findView(com.bralevo.R.id.commodity_detail_goods_exchange);
        exchangeBtn = (TextView) findView(com.bralevo.R.id.exchangeBtn);
        timeTextView = (TextView) findView(raltero.gxfc2015.xin99.com.R.id.timeTextView);
        collection_layout = (LinearLayout) findView(com.bralevo.R.id.commodity_detail_collection_layout);
        ivFavorite = (ImageView) findView(com.bralevo.R.id.iv_favorite);
        tvFavorite = (TextView) findView(com.bralevo.R.id.tv_favorite);
        fan_price = (TextView) findView(com.bralevo.R.id.commodity_detail_fan_price);

        upgrade_layout = (RelativeLayout) findView(com.bralevo.R.id.commodity_detail_upgrade_layout);
        shareCommodityText = (TextView) findView(com.bralevo.R.id.shareCommodityText);
        upgrade_price = (TextView) findView(com.bralevo.R.id.commodity_detail_upgrade_price);
    }

    /**
     * Every clickable view routes to this activity's onClick. upgrade_layout is registered, but
     * onClick has no branch for it.
     */
    private void setListener() {
        backImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        look_layout.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        goods_share.setOnClickListener(this);
        goods_exchange.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);
        collection_layout.setOnClickListener(this);
        upgrade_layout.setOnClickListener(this);
    }

    /**
     * initLikeAdapter runs before requestDetail so the adapter exists when the detail callback
     * calls notifyDataSetChanged. The three requests are independent, and their callbacks may
     * arrive in any order.
     */
    private void initData() {
        getItemId = getIntent().getStringExtra("item_id");

        initLikeAdapter();

        /*获取商品详细参数*/
        requestDetail(getItemId);

        /*获取动态文字数据*/
        requestDynamicMsg(getItemId);

        /*获取弹出框数据*/
        requestPop();
    }

    /**
     * Rebuilt on each exchangeDialog call. The field lets the button listeners dismiss the dialog
     * that is currently shown.
     */
    private CustomDialog exchangeDialog;

    /**
     * The branches are separate if statements rather than else-if. This works because each
     * compares the clicked view by reference, and a view matches only one branch.
     */
    @Override
    public void onClick(View view) {

        if (view == collection_layout) {
            doFavorite();
        }

        // Closes this page only. Earlier detail pages opened from the recommendation grid stay on
        // the back stack.
        if (view == backImg) {
            finish();
        }

        // Opens the item's detail_url in the shop app chosen by getItemType. It does nothing when
        // the URL is empty or the type is unknown.
        if (view == look_layout) {
            try {
                String detail_url = detailBean.getDetail_url();
                if (!TextUtils.isEmpty(detail_url)) {
                    if ("0".equals(getItemType) || "1".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openTaoBaoApp(context, "商品详情", detail_url);
                    }
                    if ("2".equals(getItemType)) {
                        JingDongHelper.Companion.getInstance().openJingDongApp(context, "商品详情", detail_url);
                    }
                    if ("3".equals(getItemType)) {
                        TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "商品详情", detail_url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (view == feed_back) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            intent.putExtra("item_id", getItemId);
            startActivity(intent);
        }

        // Opens the share screen with no extras, so it does not receive this item's id.
        if (view == goods_share) {
            Intent intent = new Intent(context, ShareFriendsActivity.class);
            startActivity(intent);
        }

        // Sets the share mode before the exchange request. Its response then leads to
        // requestGetShare instead of opening the shop app.
        if (view == shareImg) {
            isShare = true;
            iniDuiHuan(getItemId);
        }

        // With isBuy 0, the confirm dialog shows detailBean's configmsg, and the exchange request
        // only runs after confirm. With 1 it runs at once. Any other value, including the initial
        // 2, does nothing.
        if (view == goods_exchange || view == exchangeBtn) {
            try {
                isShare = false;
                if (isBuy == 0) {
                    exchangeDialog(detailBean.getConfigmsg());
                } else if (1 == isBuy) {
                    iniDuiHuan(getItemId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the recommendation grid adapter over likeList. The three-argument convert does the
     * binding, and the two-argument overload is left empty.
     */
    private void initLikeAdapter() {
        likeAdapter = new CommonAdapter<ItemBean>(context, likeList, com.bralevo.R.layout.item_commodity_grid_s, true) {
            @SuppressLint({"SetTextI18n"})
            @Override
            public void convert(ViewHolder holder, ItemBean bean, int position) {
                // Keeps whatever binding the base adapter does before this row's fields are set.
                super.convert(holder, bean, position);

                ImageView image = (ImageView) holder.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView);
                // Loads the master image through the helper, using the activity's context rather
                // than the adapter's.
                GlideHelper.INSTANCE.loadImage(CommodityDetailActivity.this.context, image, bean.getMaster_image());
                TextView title = (TextView) holder.getView(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
                // The item type decides which icon is placed before the title text.
                title.setText(
                        TextViewHelper.setLeftImage(
                                CommodityDetailActivity.this.context,
                                bean.getItem_type(),
                                bean.getTitle()
                        )
                );
                // For example, an end_price of 9.9 shows "抵扣价¥9.9".
                holder.setText(raltero.gxfc2015.xin99.com.R.id.nowPriceText, "抵扣价¥" + bean.getEnd_price());
                TextView oldPrice = (TextView) holder.getView(com.bralevo.R.id.oldPriceText);
                // setFlags replaces all paint flags with exactly strike-through and anti-alias,
                // rather than adding to the ones already set.
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 给原价加一个横线
                // The price label is prefixed with the shop name for this row's item type, so rows
                // from different shops read differently.
                String shopAppName = TaoShopHelper.INSTANCE.getShopAppName(bean.getItem_type());
                oldPrice.setText(shopAppName + "价¥" + bean.getOld_price());

                // 月售
                holder.setText(raltero.gxfc2015.xin99.com.R.id.commoditySalesNumber, "月销" + bean.getSales());
                holder.setText(com.bralevo.R.id.commondityCouponText, "¥" + bean.getCoupon_price());
            }

            @Override
            public void convert(ViewHolder holder, ItemBean item) {

            }
        };
        likeView.setAdapter(likeAdapter);

        // Tapping a recommendation starts another instance of this activity with that item's id,
        // so detail pages stack and back returns to this one.
        likeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id", likeList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * The banner click listener is empty, so tapping a banner image does nothing.
     */
    private void setBannerData(List<String> list) {
        banners.setImageResources(list, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int pager, View view) {
            }
        });
    }

    /**
     * 获取商品详细参数接口
     */
    private void requestDetail(String item_id) {
        // The detail endpoint needs only the item id. A null id from a missing extra is sent
        // as-is.
        Map<String, String> params = new HashMap<>();
        params.put("item_id", item_id);
        // 网络请求
        HttpUtils.post(
                getString(com.bralevo.R.string.diy4),
                getString(com.bralevo.R.string.diy5),
                getString(com.bralevo.R.string.tk_url) + "api/detailv2",
                params,
                this,
                DetailBean.class,
                new INetListenner() {

                    // The data is applied only when the result is a HttpResultNew with what == 1,
                    // errcode 200 and non-null data. A non-200 errcode shows the server message,
                    // and any other what value is dropped silently.
                    @SuppressLint({"SetTextI18n"})
                    @Override
                    public void onResult(IBaseModel obj) {
                        if (obj instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) obj;
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    if (hrn.getData() != null) {
                                        // Casting to DetailBean works because DetailBean.class was
                                        // given to HttpUtils.post as the response type.
                                        detailBean = (DetailBean) hrn.getData();

                                        /*轮播图*/
                                        try {
                                            // bannerList is emptied first, but setBannerData runs
                                            // only when images are present. A response with no
                                            // images therefore leaves the banner showing what it
                                            // had before.
                                            bannerList.clear();
                                            if (detailBean.getImages() != null && detailBean.getImages().size() > 0) {
                                                List<String> listBanner = new ArrayList<>();
                                                listBanner.clear();
                                                for (int i = 0; i < detailBean.getImages().size(); i++) {
                                                    listBanner.add(detailBean.getImages().get(i).getImg());
                                                }
                                                bannerList.addAll(listBanner);
                                                setBannerData(bannerList);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Stored before the text fields so later clicks and the
                                        // exchange callback route by the type from the newest
                                        // detail.
                                        getItemType = detailBean.getItem_type();
                                        try {
                                            // 商品名称
                                            commodityTitleText.setText(
                                                    TextViewHelper.setLeftImage(
                                                            context,
                                                            getItemType,
                                                            detailBean.getTitle()
                                                    )
                                            );
                                            // 副标题
                                            sub_title.setText(detailBean.getRecommend_msg());
                                            // 当前价格
                                            commodityPriceText.setText("¥" + detailBean.getEnd_price());
                                            // 原价
                                            oldPriceText.setText(TaoShopHelper.INSTANCE.getShopAppName(getItemType) + "价：¥"
                                                    + detailBean.getOld_price() + "  月销：" + detailBean.getSales() + "笔");
                                            // 优惠券金额
                                            commondityCouponText.setText(detailBean.getCoupon_price() + "");
                                            // 有效期
                                            timeTextView.setText("有效期：" + detailBean.getCoupon_begin() + "-" + detailBean.getCoupon_end());
                                            // 返利金额
                                            fan_price.setText("返¥" + detailBean.getMy_membalacne());

                                            // This line is last in the try because it depends on
                                            // the cached agent. If anything earlier throws, the
                                            // fields after it in the block are left unset.
                                            shareCommodityText.setText("分享赚¥"+ UserDataCache.getSingle().getMzAgent().upgrade_vip_money+"元");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (detailBean.getIs_keep() == 0) {
                                            upgrade_layout.setVisibility(View.GONE);
                                        } else {
                                            upgrade_layout.setVisibility(View.GONE);
                                        }
                                        // The favorite state is re-read from each detail response,
                                        // including the one sent from onRestart, so it matches the
                                        // server after returning to the page.
                                        isFavorite = detailBean.collection == 1;
                                        refreshFavorite();
                                        try {
                                            // 猜你喜欢
                                            likeList.clear();
                                            if (detailBean.getRecommend_list() != null && detailBean.getRecommend_list().size() > 0) {
                                                likeList.addAll(detailBean.getRecommend_list());
                                                likeAdapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // isBuy is updated last. If reading it throws, the
                                            // previous value is kept and the exchange buttons
                                            // behave as before.
                                            isBuy = detailBean.getIs_buy();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A non-200 errcode shows the server's message as a short
                                    // toast, and nothing on the page changes.
                                    Toast.makeText(context, hrn.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                },
                1,
                true
        );
    }

    /**
     * 获取动态文字的数据
     */
    private void requestDynamicMsg(String item_id) {
        // Asks for recent purchase messages for this item. They feed the ViewFlipper.
        Map<String, String> params = new HashMap<>();
        params.put("item_id", item_id);
        // 网络请求
        HttpUtils.post(
                getString(com.bralevo.R.string.diy4),
                getString(com.bralevo.R.string.diy5),
                getString(com.bralevo.R.string.tk_url) + "api/dynamicmsg",
                params,
                this,
                DynamicMsgBean.class,
                new INetListenner() {

                    // Uses the same result checks as the detail callback: HttpResultNew, what ==
                    // 1, errcode 200, non-null data.
                    @Override
                    public void onResult(IBaseModel obj) {
                        if (obj instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) obj;
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    if (hrn.getData() != null) {
                                        // The cast relies on HttpUtils returning a list of
                                        // DynamicMsgBean for this response type.
                                        testList.addAll((List<DynamicMsgBean>) hrn.getData());
                                        List<String> dynamicList = new ArrayList<>();
                                        if (testList != null && testList.size() > 0) {
                                            flipper.setVisibility(View.VISIBLE);
                                            dynamicList.clear();
                                            for (int i = 0; i < testList.size(); i++) {
                                                // 获取用户名
                                                String name = testList.get(i).getUsername().toString();
                                                // Adding at index i to a list that already holds i
                                                // entries appends, so entries keep the response
                                                // order.
                                                dynamicList.add(i, "用户：" + name + "  " + times(testList.get(i).getCreated().toString()) + "购买了此商品");
                                            }
                                            // One flipper child is inflated per message, each
                                            // showing its line in tv_content.
                                            count = testList.size();
                                            for (int i = 0; i < count; i++) {
                                                View view = View.inflate(context, com.bralevo.R.layout.item_flipper, null);
                                                TextView tv = (TextView) view.findViewById(com.bralevo.R.id.tv_content);
                                                tv.setText(dynamicList.get(i).toString());
                                                flipper.addView(view);
                                            }
                                        } else {
                                            // With no messages the flipper is hidden, so its
                                            // half-transparent background does not show over the
                                            // banner.
                                            flipper.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                                }
                            }
                        }
                    }
                },
                1,
                true
        );
    }

    /**
     * 兑换商品
     */
    private void iniDuiHuan(String item_id) {
        // The exchange request sends only the item id. The result's coupon link is used for buying
        // or for sharing, depending on isShare.
        Map<String, String> params = new HashMap<>();
        params.put("item_id", item_id);
        // 网络请求
        HttpUtils.post(
                getString(com.bralevo.R.string.diy4),
                getString(com.bralevo.R.string.diy5),
                getString(com.bralevo.R.string.tk_url) + "api/exchange",
                params,
                this,
                ExchangeBean.Data.class,
                new INetListenner() {
                    // On success the server message is toasted before the data is looked at, so it
                    // shows in both buy and share mode.
                    @Override
                    public void onResult(IBaseModel obj) {
                        if (obj instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) obj;
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                                    if (hrn.getData() != null) {
                                        ExchangeBean.Data bean = (ExchangeBean.Data) hrn.getData();
                                        // isShare is read when the response arrives, not when the
                                        // request was sent. The share button sets it true, the
                                        // exchange buttons set it false.
                                        if (!isShare) {
                                            if (bean != null) {
                                                // 手动复制淘口令到剪贴板
                                                if (bean.getClipboard() != null) {
                                                    // The clipboard text is copied before the shop app
                                                    // is opened, so it is already there when the user
                                                    // switches apps.
                                                    copy(bean.getClipboard());
                                                }
                                                try {
                                                    String url = bean.getCoupon_url2();
                                                    if (!TextUtils.isEmpty(url)) {
                                                        // Uses the same type routing as the look_layout
                                                        // click, but opens coupon_url2 instead of
                                                        // detail_url.
                                                        if ("0".equals(getItemType) || "1".equals(getItemType)) {
                                                            TaoShopHelper.INSTANCE.openTaoBaoApp(context, "兑换商品", url);
                                                        }
                                                        if ("2".equals(getItemType)) {
                                                            JingDongHelper.Companion.getInstance().openJingDongApp(context, "兑换商品", url);
                                                        }
                                                        if ("3".equals(getItemType)) {
                                                            TaoShopHelper.INSTANCE.openPinDuoDuoApp(context, "兑换商品", url);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            if (bean != null) {
                                                // Passes the exchange result's coupon_url2 as the
                                                // share request's "tburl" parameter.
                                                requestGetShare(getItemId, bean.getCoupon_url2());
                                            }
                                        }
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                                }
                            }
                        }
                    }
                },
                1,
                true
        );
    }

    /**
     * 获取分享内容
     */
    private void requestGetShare(String item_id, String tburl) {
        // Both the item id and the link from the exchange response are sent. The server builds the
        // share content from them.
        Map<String, String> params = new HashMap<>();
        params.put("item_id", item_id);
        params.put("tburl", tburl);
        // 网络请求
        HttpUtils.post(
                getString(com.bralevo.R.string.diy4),
                getString(com.bralevo.R.string.diy5),
                getString(com.bralevo.R.string.tk_url) + "api/getsharev4",
                params,
                this,
                GetShareBean.class,
                new INetListenner() {

                    // On success it opens CreateShareActivity with the GetShareBean under "info".
                    // putExtra only accepts it because the bean is Serializable or Parcelable.
                    @Override
                    public void onResult(IBaseModel obj) {
                        if (obj instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) obj;
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    if (hrn.getData() != null) {
                                        GetShareBean bean = (GetShareBean) hrn.getData();
                                        Intent intent = new Intent(context, CreateShareActivity.class);
                                        intent.putExtra("info", bean);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastHelper.INSTANCE.shortToast(context, hrn.getMsg());
                                }
                            }
                        }
                    }
                },
                1,
                true
        );
    }

    /**
     * 兑换弹框
     */
    private void exchangeDialog(String content) {
        // Each call builds and shows a new dialog, then fills exchange_content with the server's
        // configmsg text.
        exchangeDialog = new CustomDialog(context, com.bralevo.R.layout.dialog_exchange);
        exchangeDialog.setGravity(Gravity.CENTER);
        exchangeDialog.show();
        exchangeDialog.setText(com.bralevo.R.id.exchange_content, content);

        exchangeDialog.setOnItemClickListener(com.bralevo.R.id.exchange_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. No request is sent.
                exchangeDialog.dismiss();
            }
        });
        exchangeDialog.setOnItemClickListener(com.bralevo.R.id.exchange_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.dismiss();
                // Confirm closes the dialog, then sends the exchange request. isShare was already
                // set to false by the button click.
                iniDuiHuan(getItemId);
            }
        });
    }

    /**
     * 秒级时间戳转化为时分秒
     */
    public String times(String ms) {
        // The input is seconds since the epoch. It is multiplied by 1000 for Date and formatted in
        // the device's default time zone, and only the time of day is kept. For example, "90061"
        // gives 25 h 1 m 1 s, shown in UTC as 01:01:01. A value that does not parse as an int
        // throws NumberFormatException.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Long timeLong = Long.valueOf(ms).longValue();
        int time = Integer.parseInt(ms);
        return formatter.format(new Date(time * 1000L));
    }

    /**
     * 复制到剪贴板
     */
    private void copy(String content) {
        // Replaces whatever text the system clipboard held with the given content.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    // 监听退出后，重新加载
    @Override
    protected void onRestart() {
        // Runs each time the activity comes back from the stopped state, for example after the
        // shop app or share screen. Only the detail is re-requested. The dynamic request appends
        // to the flipper, so repeating it here would duplicate entries.
        super.onRestart();
        /*获取商品详细参数*/
        requestDetail(getItemId);
    }

    /**
     * 请求弹出框
     */
    private void requestPop() {
        // 网络请求
        HttpUtils.post(
                getString(com.bralevo.R.string.diy4),
                getString(com.bralevo.R.string.diy5),
                getString(com.bralevo.R.string.tk_url) + "api/pop",
                null,
                this,
                PopBean.class,
                new INetListenner() {
                    // The pop request sends no parameters. On success it shows the ad dialog and,
                    // when the text is non-empty, writes the pop's clipboard text. Failures show
                    // nothing.
                    @Override
                    public void onResult(IBaseModel obj) {
                        if (obj instanceof HttpResultNew) {
                            HttpResultNew hrn = (HttpResultNew) obj;
                            if (hrn.what == 1) {
                                if (hrn.getErrcode() == 200) {
                                    if (hrn.getData() != null) {
                                        PopBean bean = (PopBean) hrn.getData();
                                        // The dialog is shown before the clipboard write, so an
                                        // empty clipboard value still shows the ad.
                                        adDialog(bean);
                                        if (!TextUtils.isEmpty(bean.getClipboard())) {
                                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(bean.getClipboard());
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                1,
                true
        );
    }

    /**
     * 广告弹框
     */
    private void adDialog(final PopBean bean) {
        // Builds a centered dialog and sets the content text in both modes. Only the visible
        // layout and click targets depend on pop_mode.
        adDialog = new CustomDialog(context, com.bralevo.R.layout.dialog_ad);
        adDialog.setGravity(Gravity.CENTER);
        adDialog.show();
        ImageView img = (ImageView) adDialog.getView(com.bralevo.R.id.ad_image);
        LinearLayout text = (LinearLayout) adDialog.getView(com.bralevo.R.id.ad_text);
        LinearLayout image_layout = (LinearLayout) adDialog.getView(com.bralevo.R.id.ad_image_layout);
        adDialog.setText(com.bralevo.R.id.ad_content, bean.getContent());
        // pop_mode "0" shows the text layout with cancel and confirm buttons. Any other value
        // shows the image layout, where tapping the image acts as confirm and ad_close dismisses.
        if ("0".equals(bean.getPop_mode())) {
            image_layout.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            adDialog.setOnItemClickListener(com.bralevo.R.id.ad_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
            adDialog.setOnItemClickListener(com.bralevo.R.id.ad_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    // Nothing happens unless url is non-empty, even in mode "2", which uses
                    // click_param. url_mode "0" opens the in-app WebViewActivity, "1" hands the
                    // URL to the system with ACTION_VIEW, and "2" opens a commodity grid.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        if ("0".equals(bean.getUrl_mode())) {
                            Intent it0 = new Intent(context, WebViewActivity.class);
                            it0.putExtra("url", bean.getUrl());
                            startActivity(it0);
                        } else if ("1".equals(bean.getUrl_mode())) {
                            Intent action = new Intent();
                            action.setAction(Intent.ACTION_VIEW);
                            action.setData(Uri.parse(bean.getUrl()));
                            startActivity(action);
                        } else if ("2".equals(bean.getUrl_mode())) {
                            if (bean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityGridActivity.class);
                                // Both title and tag take the text after the first "#".
                                // "itemlist_tag#shoes" gives "shoes" for both. Without a "#",
                                // index [1] throws ArrayIndexOutOfBoundsException.
                                intent.putExtra("title", bean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", bean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            image_layout.setVisibility(View.VISIBLE);
            // Alpha 0 makes the image container's background fully transparent, so only the loaded
            // picture is visible.
            image_layout.getBackground().setAlpha(0);
            text.setVisibility(View.GONE);
            // Loads the pop picture URL asynchronously into the dialog's ImageView after the
            // dialog is already showing.
            Glide.with(context).load(bean.getPic()).into(img);
            // In image mode the picture itself is the confirm target. The routing by url_mode is
            // the same as the text-mode confirm button.
            adDialog.setOnItemClickListener(com.bralevo.R.id.ad_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        if ("0".equals(bean.getUrl_mode())) {
                            Intent it0 = new Intent(context, WebViewActivity.class);
                            it0.putExtra("url", bean.getUrl());
                            startActivity(it0);
                        } else if ("1".equals(bean.getUrl_mode())) {
                            Intent action = new Intent();
                            action.setAction(Intent.ACTION_VIEW);
                            action.setData(Uri.parse(bean.getUrl()));
                            startActivity(action);
                        } else if ("2".equals(bean.getUrl_mode())) {
                            if (bean.getClick_param().startsWith("itemlist_tag")) {
                                Intent intent = new Intent(context, CommodityGridActivity.class);
                                // Same split as in text mode: the part after the first "#" becomes
                                // both title and tag, and a missing "#" throws.
                                intent.putExtra("title", bean.getClick_param().split("#")[1]);
                                intent.putExtra("tag", bean.getClick_param().split("#")[1]);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // The close button only dismisses the dialog. No navigation happens.
            adDialog.setOnItemClickListener(com.bralevo.R.id.ad_close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adDialog.dismiss();
                }
            });
        }
    }

    /**
     * The same request is sent whatever the current state. The new state is taken from the
     * response, so the server decides whether this adds or removes the favorite.
     */
    private void doFavorite() {
        RequestWrappersKt.tkHttp(new Function1<RequestWrappers, Unit>() {
            @Override
            public Unit invoke(RequestWrappers wrappers) {

                // Relative path. tkHttp supplies the rest of the request setup.
                wrappers.setUrl("api/collection");
                Map<String, String> params = new HashMap<>();
                params.put("item_id", getItemId);
                wrappers.setParams(params);
                wrappers.onSuccess(new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        // The raw JSON string is parsed with Gson into DoFavoriteBean.
                        DoFavoriteBean bean = new Gson().fromJson(s, DoFavoriteBean.class);
                        // Only a data type of "success" marks the item as favorited. Any other
                        // type shows it as not favorited.
                        isFavorite = bean.getData().getType().equals("success");
                        refreshFavorite();
                        return null;
                    }
                });
                // Returns null as the Unit result for the Kotlin builder lambda.
                return null;
            }
        });
    }

    /**
     * Favorited shows red text with the checked icon. Otherwise it shows gray_80 text with the
     * plain icon.
     */
    private void refreshFavorite() {
        if (isFavorite) {
            tvFavorite.setTextColor(Color.parseColor("#FF0002"));
            ivFavorite.setImageResource(com.bralevo.R.drawable.w_favorite_checked);
        } else {
            tvFavorite.setTextColor(getResources().getColor(com.bralevo.R.color.gray_80));
            ivFavorite.setImageResource(com.bralevo.R.drawable.w_favorite);
        }
    }
}
