/*
 * Shows a merchant page for the cached user's agent. initView sizes the banner and sets up two
 * grids, and initData binds adapters to this class's own lists before sending one request. On
 * success, the request's callback fills the banner, the button grid, the header texts, the
 * recommended-coupon list and four tab pages. The lists are fields shared with the adapters and
 * click listeners, so the callback clears and refills them in place and then notifies the adapter
 * instead of swapping lists. Banner autoplay follows onResume and onPause.
 */
package com.renbeno.activity

import android.content.Intent
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ixbevan.initBanner
import com.ixbevan.initTabLayout
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.adapter.NearbyMerchantCouponFiveAdapter
import com.renbeno.adapter.NearbyMerchantOneBtnAdapter
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.bean.MzBannerBean
import com.renbeno.bean.NearbyMerchantCommonBean
import com.renbeno.bean.NewMzacctBean
import com.renbeno.bean.NewMzacctPersonalBean
import com.renbeno.fragment.LatestActivitiesFragment
import com.renbeno.fragment.MerchantMessageFragment
import com.renbeno.fragment.NearbyMerchantCouponOneFragment
import com.renbeno.fragment.OptimizationCommodityFragment
import com.renbeno.util.GaoDeMapUtil
import com.renbeno.util.NearbyMerchantCommonClickHelpr
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.MapHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_nearby_merchant_one.*

class NearbyMerchantOneActivity : BaseActivity() {

    // Banner entries from the latest response; the banner's click handler indexes into this list
    // by position, so it must stay in the same order as the image list handed to the banner.
    val bannerDataList = ArrayList<MzBannerBean>()
    // Backing list of btnAdapter and read by its click listener; it is refilled in place so the
    // adapter keeps seeing the same instance.
    val btnDataList = ArrayList<NewMzacctPersonalBean>()
    // Backing list of couponAdapterOne; it holds only coupons whose is_rec is "1".
    val couponDataListOne = ArrayList<MerchantCouponBean>()
    // Tab pages, paired by index with titleDataList in CommonTabLayoutAdapter, so the four pages
    // must line up with the four titles.
    val fragmentsList = ArrayList<Fragment>()
    var btnAdapter: NearbyMerchantOneBtnAdapter? = null
    var couponAdapterOne: NearbyMerchantCouponFiveAdapter ?= null
    // Agent id read in initData; it is sent with the request and passed to the first three tab
    // fragments.
    var getMzAgentId = ""
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    // Tab titles; the title at index i labels the page at fragmentsList[i].
    private val titles = arrayOf("优选商品","优惠券","最新活动","商家信息")

    override fun getLayoutResource(): Int {
        return R.layout.activity_nearby_merchant_one
    }

    override fun setListener() {

    }

    override fun initView() {

        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.white))

        // Banner is full screen width with a 2:1 aspect ratio
        val linearParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        linearParams.width = GlobalData.getInstance().screenData.screenWidth
        // Example: a 1080-pixel-wide screen gives a 1080 by 540 banner; an odd width such as 1081
        // also gives 540, because the division is on integers.
        linearParams.height = GlobalData.getInstance().screenData.screenWidth / 2
        bannerView?.layoutParams = linearParams

        // Four columns for the button grid; the coupon list below uses one column, which lays out
        // like a vertical list.
        btnRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 4)
        btnRecyclerView?.isFocusable = false
        couponRecyclerViewOne?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        couponRecyclerViewOne?.isFocusable = false

    }

    override fun initData() {

        // Both adapters are created before the request is sent, so the callback can notify them
        // once it has refilled their lists.
        initBtnAdapter()
        initCouponOneAdapter()

        // The mzAgent id of the cached user decides which merchant this page loads.
        getMzAgentId = UserDataCache.getSingle().mzAgent.id
        requestNewMzacct(getMzAgentId)
    }

    private fun initBtnAdapter() {

        btnAdapter = NearbyMerchantOneBtnAdapter(btnDataList)
        btnRecyclerView?.adapter = btnAdapter
        // Copies the tapped entry's moduleselect, name and url into a NearbyMerchantCommonBean and
        // passes it, with this activity, to NearbyMerchantCommonClickHelpr.commonItemClick.
        btnAdapter?.setOnItemClickListener { _, _, position ->

            val nearbyMerchantCommonBean = NearbyMerchantCommonBean()
            nearbyMerchantCommonBean.action = btnDataList[position].moduleselect
            nearbyMerchantCommonBean.name = btnDataList[position].name
            nearbyMerchantCommonBean.url = btnDataList[position].url

            NearbyMerchantCommonClickHelpr.commonItemClick(mBaseActivity(),nearbyMerchantCommonBean)
        }

    }

    private fun initCouponOneAdapter() {

        couponAdapterOne = NearbyMerchantCouponFiveAdapter(couponDataListOne)
        couponRecyclerViewOne?.adapter = couponAdapterOne
        // Opens the coupon detail screen with the tapped coupon's coupon_key under the extra
        // "couponKey"; position indexes couponDataListOne, so only recommended coupons are
        // reachable from this list.
        couponAdapterOne?.setOnItemClickListener { _, _, position ->

            val intentCoupon = Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java)
            intentCoupon.putExtra("couponKey", couponDataListOne[position].coupon_key)
            startActivity(intentCoupon)

        }
    }

    // Posts the cached account, the password and the agent id to need5/newmzacct and expects a
    // NewMzacctBean back. An errcode of 0 fills the page; any other code shows errmsg as a short
    // toast and changes nothing on screen.
    private fun requestNewMzacct(mzAgentId: String) {
        val parameter = HashMap<String,String>()
        parameter["username"] = UserDataCache.getSingle().account
        parameter["password"] = UserDataCache.getSingle().password
        parameter["mz_agentid"] = mzAgentId

        HttpRequest.getSingle().post("need5/newmzacct",parameter,NewMzacctBean::class.java,object :HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0){
                    val newMzacctBean = result.data as NewMzacctBean

                    bannerDataList.clear()
                    bannerDataList.addAll(newMzacctBean.mzbanner!!)
                    // initBanner is called only when at least one entry arrived; the image list is
                    // built from each entry's ico, in list order.
                    if (!bannerDataList.isNullOrEmpty()){

                        val banner = ArrayList<String>()
                        for (item in bannerDataList){
                            banner.add(item.ico!!)
                        }
                        bannerView?.initBanner(banner, OnBannerListener {
                            // A type of "1" opens the coupon detail for that entry's coupon_key;
                            // any other type opens the entry's url in a web view with an empty
                            // title.
                            if ("1" == bannerDataList[it].type){
                                val intentCoupon = Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java)
                                intentCoupon.putExtra("couponKey", bannerDataList[it].coupon_key)
                                startActivity(intentCoupon)
                            }else{
                                TaoShopHelper.openWebView(mBaseActivity(),"",bannerDataList[it].url!!)
                            }
                        })
                    }

                    btnDataList.clear()
                    btnDataList.addAll(newMzacctBean.personal!!)
                    // notifyDataSetChanged runs only when at least one button entry arrived.
                    if (!btnDataList.isNullOrEmpty()){
                        btnAdapter?.notifyDataSetChanged()
                    }

                    GlideHelper.loadImage(mBaseActivity(),merchantHeadImage,newMzacctBean.brand_ico)
                    merchantNameText?.text = newMzacctBean.appname
                    merchantCallNumber?.text = newMzacctBean.hotcall
                    // Tapping the hotline number dials newMzacctBean.hotcall through
                    // IntentHelper.systemCall.
                    merchantCallNumber?.setOnClickListener {
                        IntentHelper.systemCall(mBaseActivity(),newMzacctBean.hotcall)
                    }
                    hotNumberText?.text = newMzacctBean.popularity

                    ledTextView?.text = newMzacctBean.bulletin
                    // The bulletin text is assigned first, then the view gets the window manager
                    // through init, and only after that does startScroll run.
                    ledTextView?.init(windowManager)
                    ledTextView?.startScroll()

                    addressTextView?.text = newMzacctBean.address
                    // Opens a browser map from the current location held by GaoDeMapUtil to the
                    // merchant's lng and lat.
                    goToLayout?.setOnClickListener {

                        MapHelper.openBrowserMap(mBaseActivity(),
                            GaoDeMapUtil.getInstance().location,
                            newMzacctBean.location.lng,newMzacctBean.location.lat)

                    }

                    // Only recommended coupons are shown in the top list
                    couponDataListOne.clear()
                    if (!newMzacctBean.rec.isEmpty()){

                        // Example: if rec holds three coupons with is_rec values "1", "0" and "1",
                        // the first and third are kept, in that order.
                        for (i in 0 until newMzacctBean.rec!!.size){
                            if ("1" == newMzacctBean.rec!![i].is_rec){
                                couponDataListOne.add(newMzacctBean.rec!![i])
                            }
                        }
                    }
                    if (!couponDataListOne.isNullOrEmpty()){
                        couponAdapterOne?.notifyDataSetChanged()
                    }

                    // Cleared before rebuilding, so a repeated successful response does not append
                    // a second set of four pages.
                    fragmentsList.clear()

                    val optimizationCommodityFragment = OptimizationCommodityFragment()
                    val managementOptimizationCommodityFragment = HashMap<String, Any?>()
                    // The first three fragments receive only the agent id under "id"; the fourth
                    // receives the whole response under "data".
                    managementOptimizationCommodityFragment["id"] = getMzAgentId
                    optimizationCommodityFragment.transmitData(managementOptimizationCommodityFragment)
                    fragmentsList.add(optimizationCommodityFragment)

                    val nearbyMerchantCouponOneFragment = NearbyMerchantCouponOneFragment()
                    val merchantCouponOneFragment = HashMap<String, Any?>()
                    merchantCouponOneFragment["id"] = getMzAgentId
                    nearbyMerchantCouponOneFragment.transmitData(merchantCouponOneFragment)
                    fragmentsList.add(nearbyMerchantCouponOneFragment)

                    val latestActivitiesFragment = LatestActivitiesFragment()
                    val fragment = HashMap<String, Any?>()
                    fragment["id"] = getMzAgentId
                    latestActivitiesFragment.transmitData(fragment)
                    fragmentsList.add(latestActivitiesFragment)

                    val merchantMessageFragment = MerchantMessageFragment()
                    val merchantMessage = HashMap<String, Any?>()
                    merchantMessage["data"] = newMzacctBean
                    merchantMessageFragment.transmitData(merchantMessage)
                    fragmentsList.add(merchantMessageFragment)

                    // Called after all four pages are added, so the tab adapter is built over the
                    // complete fragment list.
                    initTabLayout()

                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // Builds one title bean per entry in titles, wraps the titles and fragmentsList in a
    // CommonTabLayoutAdapter on the ViewPager, links the TabLayout to it and selects page 0.
    fun initTabLayout() {

        titleDataList.clear()
        for (i in titles.indices) {
            val tab = CommonTabLayoutTitleBean()
            tab.titleName = titles[i]
            titleDataList.add(tab)
        }

        tabLayout?.initTabLayout(
            mBaseActivity(),
            titleDataList.size)

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)

        // Keeps one page on each side of the current page alive, alongside the current page
        // itself.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = commonTabLayoutAdapter
        tabLayout?.setupWithViewPager(viewPager)

        viewPager?.currentItem = 0
        commonTabLayoutAdapter?.notifyDataSetChanged()


    }

    override fun onResume() {
        super.onResume()
        // Autoplay runs only while the activity is in the foreground, and onPause stops it again.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

}
