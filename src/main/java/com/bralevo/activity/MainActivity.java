/*
 * Runs the app's main screen: a legacy TabHost with five bottom tabs, each embedding another
 * activity, plus a custom bottom bar that drives tab switching. onCreate reads branding values
 * from the user cache. It then makes sure a token is stored, first fetching one from the config
 * endpoint if none is, and requests home data. The tabs are built by initTabWidget only after that
 * home response arrives. In parallel it checks for a newer app version and fetches a popup to show
 * in a dialog. The brand_caidan status string chooses tab four's activity, label, icons and status
 * bar colour in four separate if-chains, so those chains must be changed together.
 */
package com.bralevo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.nornero.activity.TaoZheShopActivity;
import com.zenrilix.activity.ZenriLixActivity;
import com.zenrilix.activity.ZenriLixCommodityDetailActivity;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.util.UpdateManager;
import com.main.bean.GetPopBean;
import com.member.activity.MemberActivity;
import com.telralor.activity.TelraLorActivity;
import com.renbeno.activity.NearbyMerchantCouponDetailsActivity;
import com.renbeno.activity.NearbyMerchantOneActivity;
import com.renbeno.activity.NearbyMerchantTwoActivity;
import com.landalix.activity.OilActivity;
import com.landalix.bean.HomeBean;
import com.beltara.activity.PersonalCenterActivity;
import com.quaderia.activity.QuadeRiaActivity;
import com.quaderia.activity.VolumeDetailsActivity;
import com.bralavik.bean.LoginBean;
import com.utils.GlideHelper;
import com.utils.StatusBarHelper;
import com.utils.StatusBarUtil;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the two static fields below that hold this Activity instance.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Stays null until initTabWidget runs; requestHome's callback treats null as meaning the tabs
     * have not been built yet.
     */
    private TabHost mTabHost = null;
    /**
     * Bottom bar container, found in initTabWidget or lazily by setVisibility if that is called
     * before the tabs exist.
     */
    private View bottomLayout;
    private LinearLayout bottomLayoutOne, bottomLayoutTwo, bottomLayoutThree, bottomLayoutFour, bottomLayoutFive;
    private ImageView bottomImageOne, bottomImageTwo, bottomImageThree, bottomImageFour, bottomImageFive;
    private TextView bottomTextOne, bottomTextTwo, bottomTextThree, bottomTextFour, bottomTextFive;
    private LinearLayout rootTopLayout;
    /**
     * Kept as a field so the popup's click listeners can dismiss the dialog they belong to.
     */
    private CustomDialog popDialog;

    //拨号
    private static final String TAB_MENU1 = "拨号";
    //淘商城
    private static final String TAB_MENU2 = "淘商城";
    //品牌精选
    private static final String TAB_MENU3 = "品牌精选";
    //发现
    private static final String TAB_MENU4 = "发现";
    //个人中心
    private static final String TAB_MENU5 = "个人中心";

    /**
     * Static handle to the most recently created instance, overwritten on every onCreate and
     * returned by getActivity.
     */
    private static MainActivity context;
    public static MainActivity mainActivity;

    /**
     * Returns the instance set in the latest onCreate, or null if none has run yet.
     */
    public static MainActivity getActivity() {
        return context;
    }

    /**
     * spare_url from the home response; when tab four's status is "0", an empty value makes that
     * tab open OilActivity instead of a web page.
     */
    private String getSpareUrl = "";
    /**
     * Read once in onCreate from the cached agent data; getBottomFourStatus is matched against
     * "0", "1" and "3" to "6", and any other value, including null, falls to each chain's final
     * else.
     */
    private String getBottomImageThreeNormal = "", getBottomImageThreeChecked = "", getBottomTextThree = "", getBottomFourStatus = "";
    /**
     * Index last passed to selectTab; setColor applies the shop gradient only while this is 0.
     */
    private int getCurrentPosition = 0;
    /**
     * Tab currently highlighted; onClick un-highlights this one before highlighting the tapped
     * tab, and it is written into the saved instance state.
     */
    private int index = 0;
    /**
     * Never reassigned in this class, so setColor always takes its "1" branch.
     */
    private String showType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static references are set first, so code that reaches this activity through them
        // during the rest of startup sees this instance.
        mainActivity = this;
        context = this;
        // The dial module receives onCreate with the saved state before this activity inflates its
        // own layout.
        ModuleManager.getInstance().getDialCall().onCreate(savedInstanceState, this);
        setContentView(R.layout.activity_main);
        // rootTopLayout is the header strip whose background the status bar helpers and setColor
        // change per tab.
        rootTopLayout = findViewById(raltero.gxfc2015.xin99.com.R.id.rootTopLayout);

        //获取底部图标三的普通和点击图标
        getBottomImageThreeNormal = UserDataCache.getSingle().getMzAgent().brand_ico3;
        // brand_ico3 is the unselected tab-three icon URL and brand_ico2 the selected one;
        // selectTab swaps between them.
        getBottomImageThreeChecked = UserDataCache.getSingle().getMzAgent().brand_ico2;
        getBottomTextThree = UserDataCache.getSingle().getMzAgent().appname;
        // brand_caidan is the tab-four status string used by initTabWidget, onClick and selectTab.
        getBottomFourStatus = UserDataCache.getSingle().getMzAgent().brand_caidan;

        // A stored token means the home data can be requested straight away; otherwise a token is
        // fetched first and requestHome runs from that callback.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "token", ""))) {
            requestHome();
        } else {
            // The config request identifies the user by account name and the device's unique sign.
            Map<String, String> params = new HashMap<>();
            params.put("n_username", UserDataCache.getSingle().getAccount());
            params.put("n_imei", GlobalData.getInstance().deviceData.getUniqueSign());
            HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getconfig",
                    params, context, LoginBean.class, new INetListenner() {
                        @Override
                        public void onResult(IBaseModel iBaseModel) {
                            // Only an HttpResultNew with what == 1 is handled; any other result
                            // leaves requestHome uncalled, so no tabs are built on this path.
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew resultNew = (HttpResultNew) iBaseModel;
                                if (resultNew.what == 1) {
                                    if (resultNew.getErrcode() == 200) {
                                        if (resultNew.getData() != null) {
                                            LoginBean loginBean = (LoginBean) resultNew.getData();
                                            // The token is stored so later launches skip this
                                            // request; the app config is stored as JSON and its
                                            // hot search words separately.
                                            PreferenceUtils.setPrefString(context, "token", loginBean.getToken());
                                            PreferenceUtils.setPrefString(context, "userInfo", new Gson().toJson(loginBean.getApp_config()));
                                            PreferenceUtils.setPrefString(context, "hot_search", loginBean.getApp_config().getHot_search());
                                            requestHome();
                                        }
                                    } else {
                                        // A non-200 code only shows the server message; the tabs
                                        // are not built on this path.
                                        ToastHelper.INSTANCE.shortToast(context, resultNew.getMsg());
                                    }
                                }
                            }
                        }
                    }, 1, true);
        }
        // The status bar colour is set at once, independent of either network request.
        StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);

        //版本更新检查
        updateCheck();

        //首页弹窗
        requestPop();
    }

    /**
     * Posts an empty parameter map to the home endpoint and, once a result arrives, calls
     * initTabWidget from exactly one of the success branch, the non-200 branch or the trailing
     * null check.
     */
    private void requestHome() {
        HashMap params = new HashMap();
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/home",
                params, context, HomeBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew resultNew = (HttpResultNew) iBaseModel;
                            if (resultNew.what == 1) {
                                if (resultNew.getErrcode() == 200) {
                                    if (resultNew.getData() != null) {
                                        HomeBean homeBean = (HomeBean) resultNew.getData();
                                        getSpareUrl = homeBean.spare_url;
                                        // The tab host is built only after the home response
                                        // arrives, because tab four may need spare_url. If the
                                        // request fails before reaching this point, or succeeds
                                        // with null data, the tabs are built below with no spare URL.
                                        initTabWidget();
                                    }
                                } else {
                                    // A non-200 reply clears the spare URL, so a status "0" tab
                                    // four opens OilActivity.
                                    getSpareUrl = "";
                                    initTabWidget();
                                }
                            }
                        }
                        // Covers results that are not HttpResultNew, have what other than 1, or
                        // return 200 with null data; a non-null mTabHost means a branch above has
                        // already built the tabs.
                        if (mTabHost == null) {
                            // No usable home data arrived, so the tabs use the fallback.
                            getSpareUrl = "";
                            initTabWidget();
                        }
                    }
                }, 1, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go to the dial module together with this class so it can route them.
        ModuleManager.getInstance().getDialCall().onNewIntent(intent, MainActivity.class);
    }

    /**
     * Adds five tabs in fixed order, tagged TAB_MENU1 to TAB_MENU5, then wires the bottom bar and
     * selects tab 0. Tab positions 0 to 4 must match the cases in selectTab. It relies on the
     * branding fields from onCreate and on getSpareUrl having been set by requestHome.
     */
    private void initTabWidget() {
        mTabHost = getTabHost();
        //底部tab标签1.拨号
        TabHost.TabSpec spec = mTabHost.newTabSpec(TAB_MENU1).setIndicator(TAB_MENU1);
        // The first tab, tagged TAB_MENU1, hosts TaoZheShopActivity, and onClick also calls that
        // activity's static instance.
        Intent itemIntent = new Intent(this, TaoZheShopActivity.class);
        spec.setContent(itemIntent);
        mTabHost.addTab(spec);

        //底部tab标签2.淘商城
        TabHost.TabSpec spec2 = mTabHost.newTabSpec(TAB_MENU2).setIndicator(TAB_MENU2);
        Intent itemIntent2 = new Intent(this, ZenriLixActivity.class);
        spec2.setContent(itemIntent2);
        mTabHost.addTab(spec2);

        //底部tab标签3.品牌精选
        TabHost.TabSpec spec3 = mTabHost.newTabSpec(TAB_MENU3).setIndicator(TAB_MENU3);
        Intent itemIntent3 = new Intent(this, QuadeRiaActivity.class);
        // Tab three receives the cached app name as its title, the same text shown under its
        // bottom icon.
        itemIntent3.putExtra("title", getBottomTextThree);
        spec3.setContent(itemIntent3);
        mTabHost.addTab(spec3);

        //底部tab标签4.发现
        if ("0".equals(getBottomFourStatus)) {   //有备用网页地址则打开网页，否则打开加油页
            // An empty or null spare URL falls to the OilActivity branch below.
            if (!TextUtils.isEmpty(getSpareUrl)) {
                TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
                Intent itemIntent4 = new Intent(context, WebViewActivity.class);
                itemIntent4.putExtra("url", getSpareUrl);
                // The "hide" extras are passed for WebViewActivity's back and more controls when
                // it runs as a tab.
                itemIntent4.putExtra("showBack", "hide");
                itemIntent4.putExtra("showMore", "hide");
                spec4.setContent(itemIntent4);
                mTabHost.addTab(spec4);
            } else {
                TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
                Intent itemIntent4 = new Intent(context, OilActivity.class);
                itemIntent4.putExtra("showBack", "hide");
                spec4.setContent(itemIntent4);
                mTabHost.addTab(spec4);
            }
        } else if ("1".equals(getBottomFourStatus)) {
            // Status "1" embeds ZenriLixActivity, the same activity as tab two.
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, ZenriLixActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        } else if ("3".equals(getBottomFourStatus)) {
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, QuadeRiaActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        } else if ("4".equals(getBottomFourStatus)) {
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, MemberActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        } else if ("5".equals(getBottomFourStatus)) {
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, TelraLorActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        } else if ("6".equals(getBottomFourStatus)) {
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, NearbyMerchantOneActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        } else {
            // Any unmatched status, for example "2", empty or null, embeds
            // NearbyMerchantTwoActivity.
            TabHost.TabSpec spec4 = mTabHost.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4);
            Intent itemIntent4 = new Intent(context, NearbyMerchantTwoActivity.class);
            spec4.setContent(itemIntent4);
            mTabHost.addTab(spec4);
        }


        //底部tab标签5.个人中心
        TabHost.TabSpec spec5 = mTabHost.newTabSpec(TAB_MENU5).setIndicator(TAB_MENU5);
        Intent itemIntent5 = new Intent(this, PersonalCenterActivity.class);
        spec5.setContent(itemIntent5);
        mTabHost.addTab(spec5);

        // Bottom views are looked up only after the tabs are added; findView infers each view's
        // type from the field it is assigned to.
        bottomLayout = findView(R.id.bottomLayout);
        bottomLayoutOne = findView(R.id.bottomLayoutOne);
        bottomLayoutTwo = findViewById(R.id.bottomLayoutTwo);
        bottomLayoutThree = findView(R.id.bottomLayoutThree);
        bottomLayoutFour = findView(R.id.bottomLayoutFour);
        bottomLayoutFive = findView(R.id.bottomLayoutFive);
        bottomImageOne = findViewById(R.id.bottomImageOne);
        bottomImageTwo = findViewById(R.id.bottomImageTwo);
        bottomImageThree = findView(R.id.bottomImageThree);
        bottomImageFour = findView(R.id.bottomImageFour);
        bottomImageFive = findView(R.id.bottomImageFive);
        bottomTextOne = findView(R.id.bottomTextOne);
        bottomTextTwo = findView(R.id.bottomTextTwo);
        bottomTextThree = findView(R.id.bottomTextThree);
        bottomTextFour = findView(R.id.bottomTextFour);
        bottomTextFive = findView(R.id.bottomTextFive);
        bottomLayoutOne.setOnClickListener(this);
        bottomLayoutTwo.setOnClickListener(this);
        bottomLayoutThree.setOnClickListener(this);
        bottomLayoutFour.setOnClickListener(this);
        bottomLayoutFive.setOnClickListener(this);

        // Initial unselected icons; tab three's icon is loaded from the cached URL instead of a
        // bundled resource.
        bottomImageOne.setImageResource(R.mipmap.shopping_normal);
        bottomImageTwo.setImageResource(R.mipmap.exchange_shop_normal);
        setRoundPicture(bottomImageThree, getBottomImageThreeNormal);
        // Label and icon mirror the tab-four branch above; for example, status "4" gives the label
        // 会员, the member icon and MemberActivity as content.
        if ("0".equals(getBottomFourStatus)) {
            bottomTextFour.setText("加油");
            bottomImageFour.setImageResource(R.mipmap.oil_normal);
        } else if ("1".equals(getBottomFourStatus)) {
            bottomTextFour.setText("兑换商城");
            bottomImageFour.setImageResource(R.mipmap.my_shop_normal);
        } else if ("3".equals(getBottomFourStatus)) {
            bottomTextFour.setText("自营商城");
            bottomImageFour.setImageResource(R.mipmap.my_shop_normal);
        } else if ("4".equals(getBottomFourStatus)) {
            bottomTextFour.setText("会员");
            bottomImageFour.setImageResource(R.mipmap.member_normal);
        } else if ("5".equals(getBottomFourStatus)) {
            bottomTextFour.setText("优享福利");
            bottomImageFour.setImageResource(R.mipmap.member_normal);
        } else if ("6".equals(getBottomFourStatus)) {
            bottomTextFour.setText("商家");
            bottomImageFour.setImageResource(R.mipmap.merchant_normal);
        } else {
            bottomTextFour.setText("联盟商家");
            bottomImageFour.setImageResource(R.mipmap.merchant_normal);
        }
        bottomImageFive.setImageResource(R.mipmap.personal_center_normal);

        //品牌精选控制图标显示时间
        dateCompare();

        // Highlights tab 0's icon and text, then shows its content, so the bar and the visible tab
        // start in step.
        selectTab(0, 1);
        mTabHost.setCurrentTabByTag(TAB_MENU1);
        // The app name from the cache becomes tab three's label.
        bottomTextThree.setText(getBottomTextThree);

    }

    /**
     * Takes a View visibility constant such as View.GONE; the lazy lookup lets it work even before
     * initTabWidget has run.
     */
    public void setVisibility(int id) {
        if (bottomLayout == null) {
            bottomLayout = findViewById(R.id.bottomLayout);
        }
        bottomLayout.setVisibility(id);
    }

    /**
     * Shows tab three only once the current time has reached a fixed instant parsed in the
     * device's default time zone. If parsing fails, currentMillis stays 0, the difference is
     * non-negative and the tab is shown. A hidden tab three cannot be tapped.
     */
    private void dateCompare() {
        SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentMillis = 0L;
        try {
            Date endDate = FORMAT.parse("2020-10-6 12:00:00");
            currentMillis = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (System.currentTimeMillis() - currentMillis >= 0) {
            bottomLayoutThree.setVisibility(View.VISIBLE);
        } else {
            bottomLayoutThree.setVisibility(View.GONE);
        }
    }

    /**
     * Un-highlights the tab in index first, then highlights the tapped one. For example, with
     * index 2 and a tap on tab four, selectTab(2, 0) restores the normal brand icon and grey text,
     * and selectTab(3, 1) sets tab four's checked icon and sets index to 3.
     */
    @Override
    public void onClick(View v) {
        selectTab(index, 0);
        switch (v.getId()) {
            case R.id.bottomLayoutOne:
                //tab1.拨号
                selectTab(0, 1);
                mTabHost.setCurrentTabByTag(TAB_MENU1);
                // Every tab tap asks the user cache to refresh its data.
                refreshData();
                try {
                    // Tab one's static instance is null until that activity exists; any exception
                    // from its refresh is printed and swallowed so the tab switch still completes.
                    if (TaoZheShopActivity.taoZheShopActivity != null) {
                        TaoZheShopActivity.taoZheShopActivity.refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bottomLayoutTwo:
                //tab2.淘商城
                selectTab(1, 1);
                mTabHost.setCurrentTabByTag(TAB_MENU2);
                refreshData();
                //淘商城的tab不用透明
                StatusBarHelper.INSTANCE.setTopBbackGround(context, rootTopLayout, R.mipmap.common_title_image_bg);
                break;
            case R.id.bottomLayoutThree:
                //tab3.品牌精选
                selectTab(2, 1);
                mTabHost.setCurrentTabByTag(TAB_MENU3);
                refreshData();
                // Tab three uses the same header background image as tab two.
                StatusBarHelper.INSTANCE.setTopBbackGround(context, rootTopLayout, R.mipmap.common_title_image_bg);
                break;
            case R.id.bottomLayoutFour:
                //tab4.发现
                selectTab(3, 1);
                mTabHost.setCurrentTabByTag(TAB_MENU4);
                refreshData();
                // Statuses "0", "1" and "3" to "6" all use the main colour; only an unmatched
                // status turns the status bar white.
                if ("0".equals(getBottomFourStatus)) {
                    //发现的tab是纯色的，不用透明
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else if ("1".equals(getBottomFourStatus)) {
                    //发现的tab是纯色的，不用透明
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else if ("3".equals(getBottomFourStatus)) {
                    //发现的tab是纯色的，不用透明
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else if ("4".equals(getBottomFourStatus)) {
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else if ("5".equals(getBottomFourStatus)) {
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else if ("6".equals(getBottomFourStatus)) {
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.main_color);
                } else {
                    StatusBarHelper.INSTANCE.setTopColor(context, R.color.white);
                }
                break;
            case R.id.bottomLayoutFive:
                //tab5.个人中心
                selectTab(4, 1);
                mTabHost.setCurrentTabByTag(TAB_MENU5);
                refreshData();
                // The personal centre tab gets its own header background image.
                StatusBarHelper.INSTANCE.setTopBbackGround(context, rootTopLayout, R.mipmap.personal_center_top_bg);
                break;
            default:
                break;
        }
    }

    /**
     * type 0 draws the tab unselected (gray_9 text, normal icon) and any other type draws it
     * selected (main_color text, checked icon). Both getCurrentPosition and index are set to the
     * given index even when un-highlighting; an index outside 0 to 4 changes no view but is still
     * stored.
     */
    private void selectTab(int index, int type) {
        getCurrentPosition = index;
        int currentColor = type == 0 ? getResources().getColor(R.color.gray_9) : getResources().getColor(R.color.main_color);
        switch (index) {
            case 0:
                int currentImage = type == 0 ? R.mipmap.shopping_normal : R.mipmap.shopping_checked;
                bottomImageOne.setImageResource(currentImage);
                bottomTextOne.setTextColor(currentColor);
                break;
            case 1:
                int currentImage1 = type == 0 ? R.mipmap.exchange_shop_normal : R.mipmap.exchange_shop_checked;
                bottomImageTwo.setImageResource(currentImage1);
                bottomTextTwo.setTextColor(currentColor);
                break;
            case 2:
                if (type == 0) {
                    // Tab three's icon comes from the cached URLs, not a bundled resource, so
                    // changing it means loading an image again.
                    setRoundPicture(bottomImageThree, getBottomImageThreeNormal);
                } else {
                    setRoundPicture(bottomImageThree, getBottomImageThreeChecked);
                }
                bottomTextThree.setTextColor(currentColor);
                break;
            case 3:
                int currentImage3;
                // Uses the same status-to-icon mapping as initTabWidget; "3" and "1" share the
                // shop icons, "5" and "4" share the member icons.
                if ("0".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.oil_normal : R.mipmap.oil_checked;
                } else if ("1".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.my_shop_normal : R.mipmap.my_shop_checked;
                } else if ("3".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.my_shop_normal : R.mipmap.my_shop_checked;
                } else if ("4".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.member_normal : R.mipmap.member_checked;
                } else if ("5".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.member_normal : R.mipmap.member_checked;
                } else if ("6".equals(getBottomFourStatus)) {
                    currentImage3 = type == 0 ? R.mipmap.merchant_normal : R.mipmap.merchant_checked;
                } else {
                    currentImage3 = type == 0 ? R.mipmap.merchant_normal : R.mipmap.merchant_checked;
                }
                bottomImageFour.setImageResource(currentImage3);
                bottomTextFour.setTextColor(currentColor);
                break;
            case 4:
                int currentImage4 = type == 0 ? R.mipmap.personal_center_normal : R.mipmap.personal_center_checked;
                bottomImageFive.setImageResource(currentImage4);
                bottomTextFive.setTextColor(currentColor);
                break;
        }
        this.index = index;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the highlighted tab index is saved, under the key "index".
        outState.putInt("index", index);
    }

    /**
     * Called with a type, a hex colour string and gradient colours. Type "shop" paints a
     * left-to-right gradient on rootTopLayout, and makes the window transparent, only while tab 0
     * is current. Other types set the status bar colour with an alpha argument of 50 for white and
     * 0 otherwise. Color.parseColor throws IllegalArgumentException for an unparsable string.
     */
    public void setColor(String type, String color, int[] gradient) {
        if ("1".equals(showType)) {
            if ("shop".equals(type)) { //接受淘商城的分段颜色
                if (getCurrentPosition == 0) {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient);
                    rootTopLayout.setBackground(gd);
                    StatusBarUtil.setTransparentForWindow(MainActivity.this);
                }
            } else {
                // Only the exact strings "#ffffff" and "#FFFFFF" count as white; "#FfFfFf" would
                // get alpha 0.
                if ("#ffffff".equals(color) || "#FFFFFF".equals(color)) {
                    com.jaeger.library.StatusBarUtil.setColor(MainActivity.this, Color.parseColor(color), 50);
                } else {
                    com.jaeger.library.StatusBarUtil.setColor(MainActivity.this, Color.parseColor(color), 0);
                }
            }
        } else {
            // This branch ignores type and the gradient and only sets the status bar colour.
            if ("#ffffff".equals(color) || "#FFFFFF".equals(color)) {
                com.jaeger.library.StatusBarUtil.setColor(MainActivity.this, Color.parseColor(color), 50);
            } else {
                com.jaeger.library.StatusBarUtil.setColor(MainActivity.this, Color.parseColor(color), 0);
            }
        }
    }

    //版本更新检测
    private void updateCheck() {
        // Sends the account name and "android" to the version endpoint; this client treats errcode
        // 0 as success, unlike the 200 that HttpUtils results use.
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("os", "android");
        HttpRequest.getSingle().post("apisc/clientVersion", params, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
            @Override
            public void onBack(HttpResult<VersionInfo> result) {
                if (result.errcode == 0) {
                    final VersionInfo info = result.data;
                    // Any positive server version is cached with the raw response text, even when
                    // it is not newer than the installed one.
                    if (info.version > 0) {
                        AppCache.getSingle().setVersionInfo(result.text, info);
                        //如果是强制更新
                        if (info.version > AppInfoUtil.getInstance().getVersionCode() && "1".equals(info.forced)) {
                            // The storage read and write permissions are requested first; the
                            // update prompt is created only when every requested permission is
                            // granted.
                            XXPermissions.with(context)
                                    .constantRequest()
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new OnPermission() {

                                        @Override
                                        public void hasPermission(List<String> permissionL, boolean isAll) {
                                            if (isAll) {
                                                UpdateManager manager = new UpdateManager(context, info.msg, info.url);
                                                manager.updatePrompt(false);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> permissionL, boolean quick) {
                                            ToastHelper.INSTANCE.shortToast(context, "请打开权限后再使用");
                                            XXPermissions.gotoPermissionSettings(context);
                                        }
                                    });

                        } else if (info.version > AppInfoUtil.getInstance().getVersionCode() && "0".equals(info.forced)) {
                            //如果不是强制更新
                            XXPermissions.with(context)
                                    .constantRequest()
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(new OnPermission() {

                                        @Override
                                        public void hasPermission(List<String> permissionL, boolean isAll) {
                                            if (isAll) {
                                                UpdateManager manager = new UpdateManager(context, info.msg, info.url);
                                                manager.updatePrompt(true);
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> permissionL, boolean quick) {
                                            ToastHelper.INSTANCE.shortToast(context, "请打开权限后再使用");
                                            XXPermissions.gotoPermissionSettings(context);
                                        }
                                    });

                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to the user cache, passing this activity as context.
     */
    private void refreshData() {
        UserDataCache.getSingle().refreshData(context);
    }

    /**
     * The unchecked cast means a wrong target type fails with ClassCastException at the
     * assignment, not here.
     */
    private <V> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * Posts the account name, password and an empty id to the popup endpoint; errcode 0 with
     * non-null data opens the dialog, and any other errcode shows errmsg as a toast.
     */
    private void requestPop() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("id", "");
        HttpRequest.getSingle().post("apisc/pop", params, GetPopBean.class, new HttpCallBackListener<GetPopBean>() {
            @Override
            public void onBack(HttpResult<GetPopBean> result) {
                if (result.errcode == 0) {
                    GetPopBean bean = result.data;
                    if (bean != null) {
                        popDialog(bean);
                    }
                } else {
                    ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                }
            }
        });
    }

    /**
     * The dialog is shown first and its child views are looked up afterwards. The popup's id is
     * stored under "isRed" as soon as it is displayed, whether or not the user taps it.
     */
    private void popDialog(final GetPopBean popBean) {
        popDialog = new CustomDialog(context, R.layout.dialog_pop);
        popDialog.setGravity(Gravity.CENTER);
        popDialog.show();

        LinearLayout rootLayout = (LinearLayout) popDialog.getView(raltero.gxfc2015.xin99.com.R.id.rootLayout);
        TextView titleTextView = (TextView) popDialog.getView(R.id.titleTextView);
        ImageView popImageView = (ImageView) popDialog.getView(R.id.popImageView);
        TextView contentTextView = (TextView) popDialog.getView(R.id.contentTextView);
        LinearLayout cancelImageLayout = (LinearLayout) popDialog.getView(R.id.cancelImageLayout);

        titleTextView.setText(popBean.title);
        // The popup image is loaded from popBean.img through GlideHelper.
        GlideHelper.INSTANCE.loadImage(context, popImageView, popBean.img);
        contentTextView.setText(popBean.content);
        PreferenceUtils.setPrefString(context, "isRed", popBean.id);

        // The title, content and image do the same thing: open the popup's target, then dismiss
        // the dialog.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClickListener(popBean.url_type, popBean.url);
                popDialog.dismiss();
            }
        });

        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClickListener(popBean.url_type, popBean.url);
                popDialog.dismiss();
            }
        });

        popImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setClickListener(popBean.url_type, popBean.url);
                popDialog.dismiss();
            }
        });

        // The cancel area only dismisses the dialog, with no navigation.
        cancelImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog.dismiss();
            }
        });
    }

    /**
     * url_type "1" opens url in a web view with an empty title, "2" passes url as couponKey to the
     * coupon details page, and "3" passes it as itemId to the commodity detail page. Any other
     * value, including null, opens VolumeDetailsActivity with itemId; for example, type "7" with
     * url "abc" opens that page with itemId "abc".
     */
    private void setClickListener(String url_type, String url) {
        if ("1".equals(url_type)) {
            TaoShopHelper.INSTANCE.openWebView(context, "", url);
        } else if ("2".equals(url_type)) {
            Intent intent2 = new Intent(context, NearbyMerchantCouponDetailsActivity.class);
            intent2.putExtra("couponKey", url);
            startActivity(intent2);
        } else if ("3".equals(url_type)) {
            Intent intent2 = new Intent(context, ZenriLixCommodityDetailActivity.class);
            intent2.putExtra("itemId", url);
            startActivity(intent2);
        } else {
            Intent intent2 = new Intent(context, VolumeDetailsActivity.class);
            intent2.putExtra("itemId", url);
            startActivity(intent2);
        }
    }

    //加载圆角图片
    private void setRoundPicture(ImageView iv, String url) {
        // A null view is skipped, and loading errors are printed instead of thrown, so tab setup
        // and tab switching carry on without the icon.
        if (iv != null) {
            try {
                GlideHelper.INSTANCE.setRoundPicture(this, iv, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
