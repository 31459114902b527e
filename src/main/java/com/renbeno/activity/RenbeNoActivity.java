/*
 * Builds a nearby-merchants screen: a location line, a scrolling bulletin, a banner carousel, a
 * module grid taken from the cached user info, and two panels switched by two header texts.
 * onCreate runs initView, setListener and initData in that order, because the listeners attach to
 * views found in initView and refreshData then fills those views. Server posts for banners,
 * classes and merchant data answer asynchronously, and each callback fills its list and views only
 * when errcode is 0. The class list drives the second panel, which gets one MerchantItemFragment
 * tab per class, and the ScrollableLayout is kept pointed at the fragment of the selected tab.
 */
package com.renbeno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.fennetia.activity.ExchangeZonesActivity;
import com.google.android.material.tabs.TabLayout;
import com.bralevo.R;
import com.quaderia.activity.QuadeRiaActivity;
import com.landalix.activity.OilActivity;
import com.member.activity.MemberActivity;
import com.bralevo.activity.SimpleGridViewAdapter;
import com.telralor.activity.TelraLorActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.textview.MyTextView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Module;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.renbeno.adapter.MerchantTabLayoutAdapter;
import com.renbeno.bean.CouponClassBean;
import com.renbeno.bean.GetBannerBean;
import com.renbeno.bean.NewMzacctBean;
import com.renbeno.fragment.MerchantCouponFragment;
import com.renbeno.fragment.MerchantDetailsFragment;
import com.renbeno.fragment.MerchantDynamicsFragment;
import com.renbeno.fragment.MerchantItemFragment;
import com.renbeno.fragment.StoreDetailsFragment;
import com.renbeno.util.GaoDeMapUtil;
import com.beltara.utils.UserBalanceHelper;
import com.lanbefen.activity.RechargeCenterActivity;
import com.utils.MapHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every view and list as a field, so the asynchronous callbacks below can write into views
 * that were found earlier in initView or setLayoutOneData.
 */
public class RenbeNoActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout backLayout;

    private EditText input_edit;
    private LinearLayout location_layout;
    private TextView location_text;
    private MyViewPagerBanners mBanners;
    /**
     * Cleared and refilled on each successful banner reply; displayBanner's click handler indexes
     * this list by carousel position.
     */
    private List<GetBannerBean> bannerList = new ArrayList<>();
    private MyTextView ledText;
    private MyGridView myGridView;
    /**
     * Empty string when the search box is empty, otherwise the box's text; it is set only by the
     * search action in setListener.
     */
    public String getKeyWords = "";
    /**
     * Copy of the cached module list, made in initView; the grid's click handler reads from the
     * cache instead, so the cache must keep the same order after initView for positions to match.
     */
    private List<Module> list = new ArrayList<>();

    private TextView text_one;
    private TextView text_two;
    private View line_one;
    private View line_two;

    private LinearLayout layout_one;
    private LinearLayout layout_two;

    //定位
    AMapLocationClient mlocationClient;

    //布局一
    private ImageView merchant_image;
    private TextView merchant_name;
    private TextView call_number;
    private TextView hot_number;
    private TextView address_text;
    private LinearLayout goto_layout;
    private TabLayout tableLayoutOne;
    private ViewPager viewPagerOne;
    private MerchantTabLayoutAdapter merchantTabLayoutAdapterOne;

    /**
     * Tab entries for panel one; each successful newmzacct reply appends four entries without
     * clearing the list first.
     */
    private List<CouponClassBean> titleListOne = new ArrayList<>();

    /**
     * Last successful newmzacct reply. It is null until that reply arrives, and the goto_layout
     * click reads its location.
     */
    private NewMzacctBean newMzacctBean;

    /**
     * Platform value from the cached user info; it is sent as mz_agentid and passed as "id" to the
     * first and third panel-one fragments.
     */
    private String getMzAgentId = "";

    //布局2
    private ScrollableLayout scrollableLayout;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private MerchantTabLayoutAdapter merchantTabLayoutAdapter;
    /**
     * Ends up holding the last fragment that addTabLayoutData created.
     */
    private MerchantItemFragment merchantItemFragment;

    /**
     * Class list from the server. addTabLayoutData reads its size to choose the tab mode, and the
     * search action rebuilds the tabs only when it is non-empty.
     */
    private List<CouponClassBean> titleList = new ArrayList<>();

    /**
     * Set to this in initView; the userexchange branch uses it as the Context for its Intent.
     */
    public static RenbeNoActivity renbeNoActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findView call in this class
        // looks up ids in it.
        setContentView(R.layout.activity_nearby_businesses);
        initView();
        setListener();
        initData();
    }

    /**
     * 获取当前所在位置
     */
    private void getLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(RenbeNoActivity.this);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Called once per location fix, every 2000 ms as set below; only error code 0
                // writes the street into location_text, so a failed fix leaves the previous text
                // in place.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        location_text.setText(amapLocation.getStreet());
                    }
                }
            }
        });
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        option.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(option);
        // Each call builds a new client and stores it in mlocationClient, and refreshData calls
        // this again every time it runs.
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client held in the field; any exception is only printed, so
        // teardown goes on.
        try {
            if (mlocationClient != null) {
                //销毁定位客户端
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Stored first so that later code, such as the userexchange branch, can reach this
        // instance through the static field.
        renbeNoActivity = this;

        backLayout = findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollableLayout = findView(R.id.scrollablelayout);
        input_edit = findView(R.id.nearby_merchant_input_edit);
        location_layout = findView(R.id.location_layout);
        location_text = findView(R.id.location_text);
        mBanners = findView(R.id.banner);
        // The params are copied from the existing ones so other settings are kept. The banner is
        // then sized to the screen width with half that height, e.g. a width of 1080 gives a 1080
        // by 540 banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mBanners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        mBanners.setLayoutParams(params);
        ledText = findView(R.id.led_text);

        myGridView = findView(R.id.shop_gv);
        // Clearing before addAll keeps the grid from showing doubled modules if initView runs
        // again.
        list.clear();
        list.addAll(UserDataCache.getSingle().getUserInfo().module);

        // An empty module list hides the grid entirely instead of showing an empty grid.
        if (list != null && list.size() > 0) {
            SimpleGridViewAdapter adapter = new SimpleGridViewAdapter(this, list);
            myGridView.setAdapter(adapter);
            myGridView.setVisibility(View.VISIBLE);
        } else {
            myGridView.setVisibility(View.GONE);
        }

        // The two header texts, their underlines and their panels are switched together by onClick
        // and by the search action.
        text_one = findView(R.id.nearby_merchant_text_one);
        text_two = findView(R.id.nearby_merchant_text_two);

        line_one = findView(R.id.nearby_merchant_line_one);
        line_two = findView(R.id.nearby_merchant_line_two);

        layout_one = findView(R.id.nearby_merchant_layout_one);
        layout_two = findView(R.id.nearby_merchant_layout_two);
    }

    private void setListener() {
        input_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; every other action returns false below
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager) input_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // An empty box stores "" instead of reading the text, so getKeyWords is never
                    // null after a search.
                    if (TextUtils.isEmpty(input_edit.getText())) {
                        getKeyWords = "";
                    } else {
                        getKeyWords = input_edit.getText().toString();
                    }

                    // Switches to panel two and rebuilds its tabs from the classes already loaded;
                    // if requestClass has not answered yet, the search only stores the keyword.
                    if (titleList != null && titleList.size() > 0) {
                        text_one.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.black_3));
                        text_two.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.nearby_merchant_text_color));

                        line_one.setVisibility(View.INVISIBLE);
                        line_two.setVisibility(View.VISIBLE);

                        layout_one.setVisibility(View.GONE);
                        layout_two.setVisibility(View.VISIBLE);

                        addTabLayoutData(titleList);
                    }
                    // Returning true consumes the search action so the editor does not handle it
                    // again.
                    return true;
                }
                return false;
            }
        });

        location_layout.setOnClickListener(this);

        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The module is read from the cache by grid position, so the adapter's list and
                // the cache must be in the same order.
                Module modules = UserDataCache.getSingle().getUserInfo().module.get(position);
                String moduleselect = modules.moduleselect;
                String mUserName = UserDataCache.getSingle().getAccount();
                // The encoded account name is built for every click, but only the cdr and
                // feedescribe branches put it into a URL.
                String myKey = EncryptionUtil.bralevoEncode(mUserName);
                Log.i("data===", "===action===" + moduleselect);
                // Dispatches on moduleselect, ignoring case; a value that matches no branch does
                // nothing.
                if ("url".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", modules.name);
                    intent.putExtra("url", modules.url);
                    startActivity(intent);
                } else if ("voucher".equalsIgnoreCase(moduleselect)) {

                    startActivity(new Intent(RenbeNoActivity.this, RechargeCenterActivity.class));

                } else if ("voucherweb".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", modules.name);
                    intent.putExtra("url", UserDataCache.getSingle().getUserInfo().app.client_pay_url);
                    startActivity(intent);
                } else if ("balance".equalsIgnoreCase(moduleselect)) {
                    UserBalanceHelper.Companion.balanceDialog(RenbeNoActivity.this);
                } else if ("lottery".equalsIgnoreCase(moduleselect)) {

                    startActivity(new Intent(RenbeNoActivity.this, OilActivity.class));

                } else if ("shoponline".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", modules.name);
                    String mOpenUrl = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    if (TextUtils.isEmpty(mOpenUrl)) {
                        // Falls back to the module's own URL when the app's shop URL is empty.
                        mOpenUrl = modules.url;
                    }
                    intent.putExtra("url", mOpenUrl);
                    startActivity(intent);
                } else if ("hotcall".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent();
                    // ACTION_DIAL only fills in the dialer with the hotline number; the user still
                    // has to place the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
                    startActivity(intent);
                } else if ("brilliantrec".equalsIgnoreCase(moduleselect)) {

                    startActivity(new Intent(RenbeNoActivity.this, QuadeRiaActivity.class));

                } else if ("adminlogin".equalsIgnoreCase(moduleselect)) {
                    startActivity(new Intent(RenbeNoActivity.this, ManagerStoreLoginActivity.class));
                } else if ("cdr".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    // The sign is the MD5 of "encodedName,uniqueSign,managerKey", and the URL path
                    // then carries the unique sign, encoded name, app id and that sign.
                    String sign = myKey + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key();
                    sign = EncryptionUtil.md5Encode(sign);
                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + myKey + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign;
                    intent.putExtra("title", modules.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("openvip".equalsIgnoreCase(moduleselect)) {
                    startActivity(new Intent(RenbeNoActivity.this, TelraLorActivity.class));
                } else if ("friendrecommend".equalsIgnoreCase(moduleselect)) {
                    // Shares the recommend message as plain text through a chooser, so the user
                    // picks the target app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
                    intent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "推荐好友"));
                } else if ("feedescribe".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    // Same scheme as the cdr branch, but the hashed string ends with the app key,
                    // and the path has no app id segment.
                    String sign = myKey + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getAppKey();
                    sign = EncryptionUtil.md5Encode(sign);
                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/u/" + myKey + "/sign/" + sign;
                    intent.putExtra("title", modules.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("feedback".equalsIgnoreCase(moduleselect)) {
                    startActivity(new Intent(RenbeNoActivity.this, FeedBackActivity.class));
                } else if ("setwhere".equalsIgnoreCase(moduleselect)) {

                    startActivity(new Intent(RenbeNoActivity.this, MemberActivity.class));

                } else if ("mzacctnear".equalsIgnoreCase(moduleselect)) {
                    Intent intent = new Intent(RenbeNoActivity.this, RenbeNoListActivity.class);
                    startActivity(intent);
                } else if ("callphone".equalsIgnoreCase(moduleselect)) {

                } else if ("userexchange".equalsIgnoreCase(moduleselect)) {
                    // Uses the static instance as Context; initView sets it to this activity.
                    Intent intent = new Intent(renbeNoActivity, ExchangeZonesActivity.class);
                    intent.putExtra("title", modules.name);
                    startActivity(intent);
                }
            }
        });

        text_one.setOnClickListener(this);
        text_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the map picker with request code 1; onActivityResult matches that code to read
        // back the chosen address.
        if (view == location_layout) {
            Intent intent1 = new Intent(this, MapActivity.class);
            startActivityForResult(intent1, 1);
        }

        // Each check compares the clicked view on its own; text_one highlights the first header,
        // shows its underline and shows panel one while hiding panel two.
        if (view == text_one) {
            text_one.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.nearby_merchant_text_color));
            text_two.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.black_3));

            line_one.setVisibility(View.VISIBLE);
            line_two.setVisibility(View.INVISIBLE);

            layout_one.setVisibility(View.VISIBLE);
            layout_two.setVisibility(View.GONE);
        }

        // The mirror case: highlights the second header and shows panel two, as the search action
        // does.
        if (view == text_two) {
            text_one.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.black_3));
            text_two.setTextColor(ContextCompat.getColor(RenbeNoActivity.this, R.color.nearby_merchant_text_color));

            line_one.setVisibility(View.INVISIBLE);
            line_two.setVisibility(View.VISIBLE);

            layout_one.setVisibility(View.GONE);
            layout_two.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        refreshData();
    }

    /**
     * Public so the screen can be reloaded: it restarts location updates, resets the bulletin, and
     * requests banners and classes again.
     */
    public void refreshData() {
        getLocation();
        setLed(UserDataCache.getSingle().getUserInfo().app.bulletin);
        requestGetBanner();//轮播图
        setLayoutTwoData();
    }

    /**
     * 因为没有instaceof 判断这个结构那就稍微简单了。
     */
    @SuppressWarnings("unchecked")
    protected <V> V findView(int id) {
        // Unchecked cast to whatever type the caller assigns the result to; a wrong target type
        // fails with ClassCastException at the call site, not here.
        return (V) findViewById(id);
    }

    private void requestGetBanner() {
        Map<String, String> mParameter = new HashMap<>();
        // Each request sends the cached account and password as form parameters.
        mParameter.put("username", UserDataCache.getSingle().getAccount());
        mParameter.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need5/getbanner", mParameter, GetBannerBean.class, new HttpCallBackListener<List<GetBannerBean>>() {
            @Override
            public void onBack(HttpResult<List<GetBannerBean>> data) {
                // Any non-zero errcode leaves the current banners untouched.
                if (data.errcode == 0) {
                    if (data.errcode == 0) {
                        bannerList.clear();
                        bannerList.addAll(data.data);
                        // An empty reply clears bannerList but does not call displayBanner, so the
                        // carousel keeps showing its earlier images.
                        if (bannerList != null && bannerList.size() > 0) {
                            displayBanner(bannerList);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Acts only on RESULT_OK with data; an empty "address" extra is ignored. A picked
                // address is shown and saved under "address", but the running location listener
                // can later overwrite the shown text with the street.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String areaCode = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(areaCode)) {
                        location_text.setText(areaCode);
                        PreferenceUtils.setPrefString(this, "address",areaCode);
                    }
                }
                break;
        }
    }

    private void setLed(String text) {
        // The text is set before init and startScroll, so the scroll is measured for the new
        // bulletin.
        ledText.setText(text);
        ledText.init(getWindowManager());
        ledText.startScroll();
    }

    private void setLayoutOneData() {
        // Finds the panel-one views; this must run before the newmzacct reply arrives, because
        // that callback writes straight into these fields.
        merchant_image = findView(R.id.personal_stores_merchant_image);
        merchant_name = findView(R.id.personal_stores_merchant_name);
        call_number = findView(R.id.personal_stores_call_number);
        hot_number = findView(R.id.personal_stores_hot_number);
        address_text = findView(R.id.personal_stores_address_text);
        goto_layout = findView(R.id.personal_stores_goto_layout);
        tableLayoutOne = findView(R.id.personal_stores_tab_layout);
        viewPagerOne = findView(R.id.personal_stores_view_pager);

        call_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number opens no dialer.
                if (!TextUtils.isEmpty(call_number.getText())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + call_number.getText()));
                    startActivity(intent);
                }
            }
        });

        goto_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The try covers this read of newMzacctBean, which stays null until a reply
                    // arrives, so such a failure is printed instead of crashing the click.
                    if (newMzacctBean.location != null) {
                        MapHelper.INSTANCE.openBrowserMap(RenbeNoActivity.this,
                                GaoDeMapUtil.getInstance().getLocation(), newMzacctBean.location.lng, newMzacctBean.location.lat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The platform value becomes the agent id for the request and, through the field, the "id"
        // given to two fragments.
        getMzAgentId = UserDataCache.getSingle().getUserInfo().platform;
        requestNewMzacct(getMzAgentId);

    }

    private void requestNewMzacct(String mzAgentId) {
        Map<String, String> mParameter = new HashMap<>();
        mParameter.put("username", UserDataCache.getSingle().getAccount());
        mParameter.put("password", UserDataCache.getSingle().getPassword());
        mParameter.put("mz_agentid", mzAgentId);

        HttpRequest.getSingle().post("need5/newmzacct", mParameter, NewMzacctBean.class, new HttpCallBackListener<NewMzacctBean>() {
            @Override
            public void onBack(final HttpResult<NewMzacctBean> data) {
                // A failed reply, or a null data field, leaves panel one as it was.
                if (data.errcode == 0) {
                    newMzacctBean = data.data;
                    if (newMzacctBean != null) {
                        //设置数据
                        Glide.with(RenbeNoActivity.this).load(newMzacctBean.brand_ico).into(merchant_image);
                        merchant_name.setText(newMzacctBean.appname);
                        call_number.setText(newMzacctBean.hotcall);
                        hot_number.setText(newMzacctBean.popularity);
                        address_text.setText(newMzacctBean.address);

                        // Fixed tab titles with ids "0" to "3"; they must line up one-to-one with
                        // the four fragments added below in the same order.
                        String[] titles = {"优选商品", "优惠券", "最新活动", "商家信息"};
                        for (int i = 0; i < titles.length; i++) {
                            CouponClassBean classBean = new CouponClassBean();
                            classBean.name = titles[i];
                            classBean.id = i + "";
                            titleListOne.add(classBean);
                        }

                        List<Fragment> fragments = new ArrayList<>();
                        MerchantDetailsFragment fragment_one = new MerchantDetailsFragment();
                        Map<String, String> params = new HashMap<>();
                        params.put("id", getMzAgentId);
                        fragment_one.transmitData(params);
                        fragments.add(fragment_one);

                        MerchantCouponFragment fragment_two = new MerchantCouponFragment();
                        // Coupons are passed only when the list is non-empty, so the coupon
                        // fragment gets nothing for a null or empty coupon list.
                        if (newMzacctBean.counpon != null && newMzacctBean.counpon.size() > 0) {
                            fragment_two.transmitDatas(newMzacctBean.counpon);
                        }
                        fragments.add(fragment_two);

                        MerchantDynamicsFragment fragment_three = new MerchantDynamicsFragment();
                        Map<String, String> params_one = new HashMap<>();
                        params_one.put("id", getMzAgentId);
                        fragment_three.transmitData(params_one);
                        fragments.add(fragment_three);

                        StoreDetailsFragment fragment_four = new StoreDetailsFragment();
                        Map<String, String> params_two = new HashMap<>();
                        params_two.put("brand_tip", newMzacctBean.brand_tip);
                        // Builds the opening-hours line, e.g. start "09:00" and end "21:00" give
                        // "营业时间  09:00-21:00".
                        params_two.put("time", "营业时间  " + newMzacctBean.start_time + "-" + newMzacctBean.end_time);
                        // Empty or null content and license are replaced by "", so the store
                        // fragment always receives both keys.
                        if (!TextUtils.isEmpty(newMzacctBean.content)) {
                            params_two.put("content", newMzacctBean.content);
                        } else {
                            params_two.put("content", "");
                        }

                        if (!TextUtils.isEmpty(newMzacctBean.license)) {
                            params_two.put("license", newMzacctBean.license);
                        } else {
                            params_two.put("license", "");
                        }

                        fragment_four.transmitData(params_two);
                        fragments.add(fragment_four);

                        merchantTabLayoutAdapterOne = new MerchantTabLayoutAdapter(getSupportFragmentManager(), titleListOne, fragments);
                        // Keeps one page on each side of the current one alive while swiping
                        // between tabs.
                        viewPagerOne.setOffscreenPageLimit(1);
                        viewPagerOne.setAdapter(merchantTabLayoutAdapterOne);
                        // setupWithViewPager takes the tab titles from the adapter, so the adapter
                        // must be set first.
                        tableLayoutOne.setupWithViewPager(viewPagerOne);
                        viewPagerOne.setCurrentItem(0);
                        merchantTabLayoutAdapterOne.notifyDataSetChanged();

                    }
                }
            }
        });
    }

    private void setLayoutTwoData() {
        // Panel two's tab views must be found before requestClass answers, because
        // addTabLayoutData uses them.
        tableLayout = findView(R.id.nearby_merchant_tab_layout);
        viewPager = findView(R.id.nearby_merchant_view_pager);

        requestClass();
    }

    private void requestClass() {
        Map<String, String> mParameter = new HashMap<>();
        mParameter.put("username", UserDataCache.getSingle().getAccount());
        mParameter.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need5/class", mParameter, CouponClassBean.class, new HttpCallBackListener<List<CouponClassBean>>() {
            @Override
            public void onBack(final HttpResult<List<CouponClassBean>> data) {
                if (data.errcode == 0) {
                    // Clearing first makes each successful reply replace the classes instead of
                    // appending; an empty reply clears them and builds no tabs.
                    titleList.clear();
                    titleList.addAll(data.data);
                    if (titleList != null && titleList.size() > 0) {
                        addTabLayoutData(titleList);
                    }
                }
            }
        });
    }

    private void addTabLayoutData(List<CouponClassBean> titleList) {
        final List<Fragment> fragments = new ArrayList<>();
        // One fragment per class, each given the class id under "id", in the same order as the
        // titles.
        for (int i = 0; i < titleList.size(); i++) {
            merchantItemFragment = new MerchantItemFragment();
            Map<String, String> params = new HashMap<>();
            params.put("id", titleList.get(i).id);
            merchantItemFragment.transmitData(params);
            fragments.add(merchantItemFragment);
        }

        // Reads the field rather than the parameter, but both callers pass the field itself. Two
        // or fewer classes get fixed tabs and three or more get scrollable tabs, e.g. 3 classes
        // give a scrollable bar.
        if (this.titleList.size() <= 2) {
            tableLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tableLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // A new adapter replaces the old one each time, so a repeated search rebuilds every
        // fragment.
        merchantTabLayoutAdapter = new MerchantTabLayoutAdapter(getSupportFragmentManager(), this.titleList, fragments);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(merchantTabLayoutAdapter);
        tableLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        merchantTabLayoutAdapter.notifyDataSetChanged();

        // Every fragment must implement ScrollableContainer. Index 0 is safe here only because
        // both callers build tabs for a non-empty list, and it matches the current item set above.
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));

        // Each tab selection points the ScrollableLayout at that tab's fragment; a failed cast or
        // bad index is only printed.
        tableLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    scrollableLayout.getHelper().
                            setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(tab.getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void displayBanner(final List<GetBannerBean> list) {
        // Image URLs are collected in list order, so a carousel position maps back to the same
        // entry in list.
        List<String> imageUrls = new ArrayList<>();
        for (GetBannerBean bean : list) {
            imageUrls.add(bean.ico);
        }
        mBanners.setImageResources(imageUrls, new MyViewPagerBanners.PagerBannersListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                // A banner with an empty url does nothing when tapped, and the web view opens with
                // an empty title.
                String url = list.get(position).url;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(RenbeNoActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        // Starts the automatic cycling as soon as the images are set.
        mBanners.startImageCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts cycling whenever the screen returns to the foreground, pairing with the pause
        // in onStop.
        mBanners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the carousel while the activity is not visible.
        mBanners.pushImageCycle();
    }

}
