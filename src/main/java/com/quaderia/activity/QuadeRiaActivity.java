/*
 * Builds a shop screen with a banner carousel, a scrolling text line, category tabs that each page
 * to their own fragment, and two paged product grids. Setup runs in a fixed order: initView, then
 * setListener, then initData, and initData calls requestData, which starts the banner request and
 * the category request. The category callback rebuilds titleList and the tab fragments, then
 * requests both product columns for the first category. Selecting a tab requests both columns
 * again for that category. The static instance is used as the Context in listeners and callbacks,
 * and isRefreshData controls whether refreshData reloads anything.
 */
package com.quaderia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennetia.adapter.TabLayoutAdapter;
import com.fennetia.bean.GetClassBean;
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
import com.quaderia.adapter.GridViewAdapter;
import com.quaderia.adapter.ViewPagerAdapter;
import com.quaderia.bean.BannerBean;
import com.quaderia.bean.GetProductOneBean;
import com.quaderia.bean.GetSuperBannerBean;
import com.quaderia.bean.SuperChangeListOneBean;
import com.quaderia.bean.SuperCommodityBean;
import com.quaderia.fragment.QuadeRiaFragment;
import com.utils.LogHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuadeRiaActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Holds the current instance. initView sets it, and click handlers and HTTP callbacks pass it
	 * as the Context for intents and toasts.
	 */
	@SuppressLint("StaticFieldLeak")
    public static QuadeRiaActivity quadeRiaActivity ;
	
	private LinearLayout backLayout;
	private TextView centerTextView;
	private LinearLayout rightLayout;
	private TextView rightTextView;
	
	private EditText searchInput;
	private TextView searchBtn;
	
	private MyViewPagerBanners myViewPagerBanners;
	private ViewPager viewPager;
	
	/**
	 * Defaults to "hide". The back button is shown only when the intent's showBack extra is
	 * exactly "show".
	 */
	private String getShowBack = "hide";
	private String getTitle = "自营商城";
	
	private MyText textView;
	
	private List<GetClassBean> titleList = new ArrayList<GetClassBean>();
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TabLayout tabLayout;
	private TabLayoutAdapter tabLayoutAdapter; 
	
	// 判断是否已获取数据
	private boolean isRefreshData = false;
	
	private TextView one_title,two_title;
	// 自定义ViewPager下的滚动GridView
	private ViewPager oneViewPager,twoViewPager;
	// 每页显示的GridView数量
	private int onePageSize = 3;
	// ViewPager下的GridView
	private List<View> onePagerList;
	// 总的页数
	private int onePageCount;
	// 当前页数
	private int oneCurIndex = 0;
	private LayoutInflater oneInflater;
	
	// 每页显示的GridView数量
	private int twoPageSize = 3;
	// ViewPager下的GridView
	private List<View> twoPagerList;
	// 总的页数
	private int twoPageCount;
	// 当前页数
	private int twoCurIndex = 0;
	private LayoutInflater twoInflater;
	
	/**
	 * initView must run first, because setListener and initData work on the views it finds.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_super_volume_1);
		initView();
		setListener();
		initData();
	}
	
	private void initView(){
		// Assigned before anything else, so every later listener and callback has a non-null
		// Context.
		quadeRiaActivity = this;
		backLayout = findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
		centerTextView = findView(raltero.gxfc2015.xin99.com.R.id.centerTextView);
		rightLayout = findView(raltero.gxfc2015.xin99.com.R.id.rightLayout);
		rightTextView = findView(raltero.gxfc2015.xin99.com.R.id.rightTextView);
		rightTextView.setVisibility(View.VISIBLE);
		
		myViewPagerBanners = findView(R.id.exchange_zones_banner);
		// Copies the banner's existing layout params, then sets the width to the screen width and
		// the height to half of it. A 1080 px wide screen gives a 1080x540 banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
		params.width = GlobalData.getInstance().screenData.getScreenWidth();
		params.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
		myViewPagerBanners.setLayoutParams(params);
		textView = findView(R.id.exchange_zones_text);
		tabLayout = findView(R.id.exchange_zones_tablayout);
		viewPager = findView(raltero.gxfc2015.xin99.com.R.id.viewPager);
		oneViewPager = findView(R.id.view_pager_one_layout);
		twoViewPager = findView(R.id.view_pager_two_layout);
		one_title = findView(R.id.view_pager_one_title);
		two_title = findView(R.id.view_pager_two_title);
		searchInput = findView(raltero.gxfc2015.xin99.com.R.id.searchInput);
		searchBtn = findView(raltero.gxfc2015.xin99.com.R.id.searchBtn);
	}
	
	private void setListener(){
		backLayout.setOnClickListener(
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightLayout.setOnClickListener(
			new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							startActivity(
								new Intent(quadeRiaActivity,ChoiceShopOrderActivity.class)
							);
					}
				}
		);
		// Both requests use titleList at the tab's position, because the tabs come from an adapter
		// built on that same list. Any exception, such as an index past the end, is printed and
		// then ignored.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				try {
					requestGetSuperItemColumnse(titleList.get(tab.getPosition()).id,"1");
                    requestGetSuperItemColumnse(titleList.get(tab.getPosition()).id,"2");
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

		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the search button uses this listener. Empty input shows the field's hint as a toast
		// instead of opening the search screen.
		if(v == searchBtn){
			if(TextUtils.isEmpty(searchInput.getText())){
				ToastHelper.INSTANCE.shortToast(quadeRiaActivity,searchInput.getHint());
			}else{
				Intent intent = new Intent(quadeRiaActivity,VolumeSearchActivity.class);
				intent.putExtra("keyWords",searchInput.getText().toString());
				startActivity(intent);
			}

		}
	}

	/**
	 * Each extra replaces its default only when it is non-empty, so a null or "" extra keeps
	 * "hide" or the default title.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(getIntent().getStringExtra("showBack")))
			getShowBack = getIntent().getStringExtra("showBack");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("title")))
		getTitle = getIntent().getStringExtra("title");
		if("show".equals(getShowBack))
			backLayout.setVisibility(View.VISIBLE);
		else
			backLayout.setVisibility(View.GONE);
		centerTextView.setText(getTitle);
		rightTextView.setText("兑换记录");
		requestData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The banner cycle restarts on every resume and is paused in onStop, so it does not run
		// while the screen is hidden.
		if(myViewPagerBanners != null)
			myViewPagerBanners.startImageCycle();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(myViewPagerBanners != null)
			myViewPagerBanners.pushImageCycle();
	}
	
	public void requestData(){
		// Sets the flag before the requests start. The banner and class callbacks can arrive in
		// either order, because neither depends on the other.
		isRefreshData = true;
		requestGetBanner();
		requestGetClass();
	}
	
	public void refreshData(){
		// Does nothing until requestData has run once, and again after onDestroy has cleared the
		// flag.
		if(isRefreshData){
			requestData();
		}
	}
	
	public void setBannerData(final List<BannerBean> list){
		// URLs are added in list order, so the index i passed to the click handler points to the
		// same BannerBean in list. The tapped banner opens its url in a web view with an empty
		// title.
		List<String> imageUrls = new ArrayList<String>();
		for(BannerBean bean : list){
			imageUrls.add(bean.img);
		}
		myViewPagerBanners.setImageResources(imageUrls, new MyViewPagerBanners.PagerBannersListener() {
			@Override
			public void onImageClick(int i, View imageView) {
				Intent intent=new Intent(quadeRiaActivity, WebViewActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", list.get(i).url);
				startActivity(intent);
			}
		});
		// 开始轮播
		myViewPagerBanners.startImageCycle();
	}
	
	public void setMyTextData(String str){
		textView.setText(str);
		// The text view is initialised with the window manager before it starts scrolling.
		textView.init(getWindowManager());
		textView.startScroll();
	}
	
	public void requestGetBanner(){
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("username", UserDataCache.getSingle().getAccount());
		parm.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need4/getsuperbanner1", parm, GetSuperBannerBean.class,
				new HttpCallBackListener<GetSuperBannerBean>() {
					@Override
					public void onBack(HttpResult<GetSuperBannerBean> r) {
						// errcode 0 means success. The banner is replaced only when the list is
						// non-empty, and the led text is set whether or not a banner came back.
						if(r.errcode == 0){
							GetSuperBannerBean b = r.data;
							if(b != null){
								if(b.banner != null && b.banner.size()>0)
									setBannerData(b.banner);
								if(b.led != null)
									setMyTextData(b.led);
							}
						}else{
							// Any non-zero errcode only shows errmsg, and the screen keeps its
							// current content.
							ToastUtil.show(r.errmsg);
						}
					}
				});
	}

	public void requestGetClass(){
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("username", UserDataCache.getSingle().getAccount());
		parm.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need4/getsuperclass1", parm, GetClassBean.class,
				new HttpCallBackListener<List<GetClassBean>>() {
					@Override
					public void onBack(HttpResult<List<GetClassBean>> r) {
						if(r.errcode == 0){
							if(r.data != null){
								// The list is cleared and refilled in place rather than replaced,
								// because the tab listener and the adapter both read this same
								// object.
								titleList.clear();
								titleList.addAll(r.data);
								if(titleList.size()>0){
									fragmentList.clear();
									for(int i=0;i<titleList.size();i++){
										// One fragment per category, each given its classid and an
										// empty like_name before it is added, so fragment i
										// matches tab i.
										QuadeRiaFragment fragment = new QuadeRiaFragment();
										Map<String,String> map = new HashMap<String,String>();
										map.put("classid", titleList.get(i).id);
										map.put("like_name", "");
										fragment.transmitData(map);
										fragmentList.add(fragment);
									}
									// With two or fewer categories the tabs are fixed and fill the
									// width. With more, they scroll.
									if(titleList.size() <= 2){
										tabLayout.setTabMode(TabLayout.MODE_FIXED);
									}else{
										tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
									}
									tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(),titleList,fragmentList);
									viewPager.setOffscreenPageLimit(1);
									viewPager.setAdapter(tabLayoutAdapter);
									// Links the tabs to the pager, so the tab labels and tab count
									// come from tabLayoutAdapter.
									tabLayout.setupWithViewPager(viewPager);
									// Shows the first category. The two requests below then fill
									// both product columns for titleList index 0.
									viewPager.setCurrentItem(0);
									tabLayoutAdapter.notifyDataSetChanged();
                                    // 请求填充ViewPager-1
                                    requestGetSuperItemColumnse(titleList.get(0).id,"1");
                                    // 请求填充ViewPager-2
                                    requestGetSuperItemColumnse(titleList.get(0).id,"2");
								}
							}
						}else{
							// An empty data list leaves the tabs and fragments unchanged, while a
							// failure only shows a toast.
							ToastHelper.INSTANCE.shortToast(quadeRiaActivity,r.errmsg);
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		isRefreshData = false;
		super.onDestroy();
	}
	
	/**
	 * Always asks for page 1 with 20 items and an empty like_name. columnse is final so the
	 * callback can choose which column to fill.
	 */
	public void requestGetSuperItemColumnse(String classId , final String columnse){
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("username", UserDataCache.getSingle().getAccount());
		parm.put("password", UserDataCache.getSingle().getPassword());
		parm.put("classid", classId);
		parm.put("columnse", columnse);
		parm.put("like_name", "");
		parm.put("page", "1");
		parm.put("pagesize", "20");
		HttpRequest.getSingle().post("need4/getsuperitemcolumnse", parm, GetProductOneBean.class,
				new HttpCallBackListener<GetProductOneBean>() {
					@Override
					public void onBack(HttpResult<GetProductOneBean> r) {
						if(r.errcode == 0){
							GetProductOneBean bean = r.data;
							// "1" fills the first title and grid. Any other value fills the
							// second.
							if("1".equals(columnse)){
								one_title.setText(bean.title);
								initOneData(bean.item);
							}else{
								two_title.setText(bean.title);
								initTwoData(bean.item);
							}
						}else{
							ToastUtil.show(r.errmsg);
						}
					}
				});
	}
	private void initOneData(final List<SuperCommodityBean> list) {
		// 总数量除以每页数量,就是总页数(当然不一定是整数,如果是有小数,总页数加1)
		oneInflater = LayoutInflater.from(this);

		// Page count is the item count divided by page size, rounded up. For example, 7 items with
		// 3 per page gives ceil(2.33) = 3 pages holding 3, 3 and 1 items. An empty list gives 0
		// pages and an empty pager.
		onePageCount = (int) Math.ceil(list.size() * 1.0 / onePageSize);

		onePagerList = new ArrayList<View>();
		// Reset because the new adapter starts at page 0, so stale positions from an earlier list
		// are not used.
		oneCurIndex = 0;

		for (int i = 0; i < onePageCount; i++) {
			GridView gridView = (GridView) oneInflater.inflate(
					R.layout.layout_grid_view, oneViewPager, false);
			// Each GridView gets the whole list plus its page index and page size.
			gridView.setAdapter(new GridViewAdapter(this, list, i, onePageSize));
			onePagerList.add(gridView);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Turns a position within the page into a list index using the currently
					// selected page. For example, position 1 on page index 2 gives 1 + 2 * 3 = 7.
					int pos = position + oneCurIndex * onePageSize;
					LogHelper.INSTANCE.i("data===", "===pos===" + pos);
					LogHelper.INSTANCE.i("data===", "===id===" + list.get(pos).id);
					Intent intent = new Intent(quadeRiaActivity, VolumeDetailsActivity.class);
					intent.putExtra("itemId", list.get(pos).id);
					startActivity(intent);
				}
			});
		}

		oneViewPager.setAdapter(new ViewPagerAdapter(onePagerList));
		// Keeps oneCurIndex in step with the visible page. The click mapping above depends on
		// this.
		oneViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				oneCurIndex = arg0;
			}
		});
	}

	/**
	 * Does the same as initOneData but for the second grid, using its own pager, page size, page
	 * list and current index.
	 */
	private void initTwoData(final List<SuperCommodityBean> list) {
		// 总数量除以每页数量,就是总页数(当然不一定是整数,如果是有小数,总页数加1)

		twoInflater = LayoutInflater.from(this);

		// Same rounding up as the first grid. For example, 4 items with 3 per page gives 2 pages.
		twoPageCount = (int) Math.ceil(list.size() * 1.0 / twoPageSize);

		twoPagerList = new ArrayList<View>();
		twoCurIndex = 0;

		for (int i = 0; i < twoPageCount; i++) {
			GridView gridView = (GridView) twoInflater.inflate(
					R.layout.layout_grid_view, twoViewPager, false);
			gridView.setAdapter(new GridViewAdapter(this, list, i, twoPageSize));
			twoPagerList.add(gridView);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Uses twoCurIndex, the page selected in the second pager. For example,
					// position 0 on page 1 gives index 3.
					int pos = position + twoCurIndex * twoPageSize;
					LogHelper.INSTANCE.i("data===", "===pos===" + pos);
					LogHelper.INSTANCE.i("data===", "===id===" + list.get(pos).id);
					Intent intent = new Intent(quadeRiaActivity, VolumeDetailsActivity.class);
					intent.putExtra("itemId", list.get(pos).id);
					startActivity(intent);
				}
			});
		}

		twoViewPager.setAdapter(new ViewPagerAdapter(twoPagerList));
		// Keeps twoCurIndex in step with the second pager's selected page.
		twoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				twoCurIndex = arg0;
			}
		});
	}
	
	/**
	 * findViewById
	 */
	protected <V> V findView(int id) {
		// The cast to V is unchecked. A type mismatch shows up as a ClassCastException where the
		// caller assigns the result.
		return (V) findViewById(id);
	}
	
	/**
	 * Requests page 1 of 10 entries filtered by type and mold. On success it opens a web view,
	 * with an empty title, at the home_url string resource followed by the returned data value.
	 */
	public void requestSuperChangeList(String type ,String mold ){
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("username", UserDataCache.getSingle().getAccount());
		parm.put("password", UserDataCache.getSingle().getPassword());
		parm.put("page", "1");
		parm.put("pagesize", "10");
		parm.put("type", type);
		parm.put("mold", mold);
		HttpRequest.getSingle().post("need4/superchangelist1", parm, SuperChangeListOneBean.class,
				new HttpCallBackListener<SuperChangeListOneBean>() {
					@Override
					public void onBack(HttpResult<SuperChangeListOneBean> r) {
						if(r.errcode == 0){
							final SuperChangeListOneBean b = r.data;
							TaoShopHelper.INSTANCE.openWebView(quadeRiaActivity, "", getString(R.string.home_url) + b.data);
						}else{
							ToastUtil.show(r.errmsg);
						}
					}
				});
	}
}
