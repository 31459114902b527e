/*
 * Shows a tabbed shop screen whose tabs come from a category request made in initData. A
 * successful, non-empty response fills titles with the category names and builds one fragment per
 * category. Index 0 always gets TodayChoicenessFragment and every later index gets an
 * OrtherFragment carrying its category. initAdapter then wires a MagicIndicator tab bar to the
 * ViewPager and starts or stops the first page's auto-play as pages change. Static fields expose
 * the instance and the category list, so setColor and refreshData can be called from outside to
 * recolour the top bar.
 */
package com.nornero.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.base.BaseActivity;
import com.nornero.adapter.ViewPagerFraAdapter;
import com.nornero.bean.ClassBean;
import com.nornero.fragment.OrtherFragment;
import com.nornero.fragment.TodayChoicenessFragment;
import com.bralevo.R;
import com.bralevo.activity.MainActivity;
import com.bralavik.activity.OrderActivity;
import com.bralavik.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TaoZheShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the running instance in initView, so other classes can reach setColor and
     * refreshData.
     */
    @SuppressLint("StaticFieldLeak")
    public static TaoZheShopActivity taoZheShopActivity;
    /**
     * Replaced wholesale by the response list on each successful request, and set to null in
     * onDestroy.
     */
    public static List<ClassBean> classBeans = new ArrayList<>();
    private LinearLayout topLayout, centerLayout, rightLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private OrtherFragment ortherFragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * One title per category, in response order; fragments is rebuilt to the same length, so tab
     * index and page index match.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * The last colours given to setColor, replayed by refreshData; null until setColor runs.
     */
    int[] colors;

    @Override
    protected void setListener() {
        centerLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The static reference is published before any view lookup.
        taoZheShopActivity = this;
        topLayout = (LinearLayout) findView(R.id.topLayout);
        centerLayout = (LinearLayout) findView(R.id.center_layout);
        rightLayout = (LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.rightLayout);
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.tao_zhe_vp);
    }

    @Override
    public void onClick(View v) {
        // Two independent identity checks; only the search area and the right area are registered
        // for clicks.
        if (v == centerLayout) {
            startActivity(new Intent(this, SearchActivity.class));
        }
        if (v == rightLayout) {
            startActivity(new Intent(this, OrderActivity.class));
        }
    }

    @Override
    protected void initData() {
        // Tabs and pages are built only after the category response arrives, so the pager stays
        // empty until then or if the request fails.
        requestMainClass();
    }

    private void initAdapter() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their own width and the bar scrolls instead of
        // splitting the width evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(getResources().getDimension(R.dimen.text_size_14));
                simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index jumps the pager straight to the tapped tab.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the title's content width and is 5 px high.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(5);
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerFraAdapter fraAdapter = new ViewPagerFraAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fraAdapter);
        // The indicator follows the pager only through these forwarded scroll, select and state
        // calls.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // Page 0 is the TodayChoicenessFragment, so auto-play runs only while it is shown.
                // Any exception from the static fragment reference is printed and ignored.
                if (position == 0) {
                    try {
                        TodayChoicenessFragment.todayChoicenessFragment.startAutoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        TodayChoicenessFragment.todayChoicenessFragment.stopAutoPlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The pager opens on the first tab each time the adapter is rebuilt.
        viewPager.setCurrentItem(0);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tao_zhe_shop;
    }

    /**
     * 获取分类数据
     */
    private void requestMainClass() {
        String url = getString(R.string.diy4);
        String token = getString(R.string.diy5);
        // The category path is appended to the base address read from resources.
        String url1 = getString(R.string.tk_url) + "api/classv2";
        HttpUtils.post(url, token, url1, null, this, ClassBean.class, new INetListenner() {

            @Override
            public void onResult(IBaseModel baseModel) {
                // The code goes on only for an HttpResultNew with what 1, errcode 200 and non-null
                // data. Anything else, for example errcode 500, leaves the screen unchanged.
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) baseModel;
                    if (httpResult.what == 1) {
                        if (httpResult.getErrcode() == 200) {
                            if (httpResult.getData() != null) {
                                classBeans = (List<ClassBean>) httpResult.getData();
                                // An empty category list keeps the previous titles and fragments
                                // as they were.
                                if (classBeans.size() != 0) {
                                    // Both lists are cleared before rebuilding, so a repeated
                                    // response does not duplicate tabs.
                                    titles.clear();
                                    for (ClassBean classBean : classBeans) {
                                        titles.add(classBean.getClass_name());
                                    }
                                    fragments.clear();
                                    fragments.add(new TodayChoicenessFragment());//第一个首页的
                                    // The loop starts at 1 because index 0 is covered by
                                    // TodayChoicenessFragment. Four categories give Today,
                                    // OrtherFragment(1), (2) and (3): four pages for four titles.
                                    for (int i = 1; i < titles.size(); i++) {
                                        ortherFragment = new OrtherFragment(i);
                                        ortherFragment.dataTransmission(classBeans.get(i));
                                        fragments.add(ortherFragment);
                                    }
                                    // Each successful response builds a new navigator and pager
                                    // adapter over the refreshed lists.
                                    initAdapter();
                                }
                            }
                        }
                    }
                }
            }
        }, 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared category list is dropped when this screen is destroyed; the next successful
        // request sets it again.
        if (classBeans != null) {
            classBeans = null;
        }
    }

    /**
     * 主界面需要回调的函数
     */
    public void setColor(int[] colors) {
        this.colors = colors;
        // The colours are painted as a left-to-right gradient behind the top bar, so topLayout
        // must already be found by initView.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        topLayout.setBackground(drawable);
    }

    //刷新数据
    public void refreshData() {
        try {
            // The stored colours are handed to the main screen under the "shop" tag; any failure
            // reaching it is printed and ignored.
            MainActivity.mainActivity.setColor("shop", "", colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
