/*
 * Shows one merchant's detail page. initView sizes the banner and sets up the coupon list,
 * setListener wires the back button, and initData reads the showBack, title and id extras, then
 * posts one request for the merchant record. When the reply has errcode 0, that one bean fills the
 * banner, header fields, scrolling bulletin, map button and recommended coupons, then four
 * fragments are built and attached to the tab pager. On any other errcode only a toast with errmsg
 * is shown.
 */
package com.renbeno.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.adapter.NearbyMerchantCouponFiveAdapter
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.bean.MzBannerBean
import com.renbeno.bean.NewMzacctBean
import com.renbeno.fragment.LatestActivitiesFragment
import com.renbeno.fragment.MerchantMessageFragment
import com.renbeno.fragment.NearbyMerchantCouponOneFragment
import com.renbeno.fragment.OptimizationCommodityFragment
import com.renbeno.util.GaoDeMapUtil
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.MapHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.youth.banner.listener.OnBannerListener
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_merchant_details.*

/**
 * 商家信息
 */
class MerchantDetailsActivity : BaseActivity() {

    //Receiving parameters
    private var getShowBack = "show"
    private var getTitle = "商家详情" //页面标题
    // Agent id from the id extra; stays empty when the extra is missing or empty, and is used both
    // as the request parameter and as the id given to the first three tab fragments.
    private var getMzAgentId = ""
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    // Tab captions in tab order; the callback adds fragments in this same order, so reordering one
    // means reordering the other.
    private val titles = arrayOf("商品优选", "优惠券", "最新活动","商家信息")
    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
    // Rebuilt on each successful response and cleared first, so a repeated callback leaves exactly
    // one fragment per title.
    private val fragmentsList = arrayListOf<Fragment>()//页面布局

    // Kept as a field so the banner click lambda can look entries up by position after the
    // callback has returned.
    private val bannerDataList = arrayListOf<MzBannerBean>()
    private var mAdapter: NearbyMerchantCouponFiveAdapter? = null
    // Holds only coupons whose is_rec is "1"; the adapter is built on this same list object, so it
    // is changed in place and never reassigned.
    private var couponDataList = arrayListOf<MerchantCouponBean>()
    override fun initView() {
        // Publishes a weak reference so other code can reach this activity without keeping it
        // alive; because it is lateinit, reading it before any instance has run initView throws.
        mActivity = WeakReference(this)
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.white))

        // Banner gets the full screen width and half that as height, e.g. 1080 px wide gives 1080
        // x 540; an odd width such as 1081 still gives 540 by integer division.
        val lps = LinearLayout.LayoutParams(bannerView?.layoutParams)
        lps.width = GlobalData.getInstance().screenData.screenWidth
        lps.height = (GlobalData.getInstance().screenData.screenWidth)/2
        bannerView?.layoutParams = lps

        couponRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)

    }


    override fun setListener() {
        backLayout?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
               finish()
            }
        })

    }

    override fun initData() {
        /**
         * 传入 "show" 时显示返回按钮，否则隐藏
         */
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Any value other than exactly "show" hides the back button, including a value passed
        // explicitly.
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        /**
         * 页面标题，为空时使用默认标题
         */
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        centerTextView?.text = getTitle

        // The adapter is attached before the request so the callback only has to refill
        // couponDataList and notify.
        initAdapter()

        //--------------------传值-----------------------//
//        id 品牌身份id    ------》 mz_agentid
        if(!TextUtils.isEmpty(intent.getStringExtra("id"))){
            getMzAgentId = intent.getStringExtra("id")
        }
        // An empty id is still sent, as an empty mz_agentid.
        requestNewMzacct(getMzAgentId)
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        mAdapter = NearbyMerchantCouponFiveAdapter(couponDataList)
        couponRecyclerView?.adapter = mAdapter

        mAdapter?.let {
            it.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                    startActivity(Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java).apply {
                        // Indexes couponDataList, the filtered list the adapter shows, so the key
                        // matches the tapped row.
                        putExtra("couponKey",couponDataList[position].coupon_key)
                    })
                }

            })
        }
    }

    // Sends the cached account and password together with the agent id and asks for the reply as
    // NewMzacctBean; every part of the page except the title and back button is filled from this
    // single response.
    private fun requestNewMzacct(mz_agentid:String){
        var map = hashMapOf<String,String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["mz_agentid"] = mz_agentid
        HttpRequest.getSingle().post("need5/newmzacct",map,NewMzacctBean::class.java,object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if(result.errcode==0){
                    val bean = result.data as NewMzacctBean

                    bannerDataList.clear()
                    bannerDataList.addAll(bean.mzbanner)
                    // With no banner entries initBanner is not called, and the banner keeps
                    // whatever the layout shows.
                    if(bannerDataList.isNotEmpty()){
                        val imgUrls = arrayListOf<String>()
                        bannerDataList.forEach {
                            imgUrls.add(it.ico)
                        }
                        bannerView?.initBanner(imgUrls,OnBannerListener{
                            val type = bannerDataList[it].type //1优惠券  0h5
                            // Only the exact string "1" opens coupon details; every other type,
                            // including empty, opens the entry's url in a web view.
                            if(type == "1"){
                                startActivity(Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java).apply {
                                    putExtra("couponKey",bannerDataList[it].coupon_key)
                                })
                            }else{
                                TaoShopHelper.openWebView(mBaseActivity(),"",bannerDataList[it].url)
                            }
                        })
                    }

                    GlideHelper.loadImage(mBaseActivity(),merchantHeadImage,bean.brand_ico)

                    merchantNameText?.text = bean.appname

                    merchantCallNumber?.text = bean.hotcall
                    // Tapping the number passes hotcall to the system call helper.
                    merchantCallNumber?.setOnClickListener {
                        IntentHelper.systemCall(mBaseActivity(),bean.hotcall)
                    }

                    hotNumberText?.text = bean.popularity

                    ledTextView?.apply {
                        text = bean.bulletin
                        init(windowManager)
                        startScroll()
                    }

                    addressTextView?.text = bean.address

                    goToLayout?.setOnClickListener {
                        // Passes the user's current location from the map util plus the merchant's
                        // lng and lat to the browser map.
                        MapHelper.openBrowserMap(mBaseActivity(),GaoDeMapUtil.getInstance().location,bean.location.lng ,bean.location.lat )
                    }

                    // Cleared even when rec is empty; then no notify is sent and the list view is
                    // hidden instead.
                    couponDataList.clear()
                    val list = bean.rec
                    if(list.isNotEmpty()){
                        // For example, rec with is_rec values "1", "0", "1" yields two rows, kept
                        // in their original order.
                        list.forEachIndexed { index, merchantCouponBean ->
                            //1显示，其他不显示
                            if(bean.rec[index].is_rec == "1"){
                                couponDataList.add(bean.rec[index])
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                        couponRecyclerView.showViews()
                    }else{
                        couponRecyclerView.goneViews()
                    }

                    fragmentsList.clear()

                    //---------商品优选-----------
                    val an = OptimizationCommodityFragment()
                    val maap = hashMapOf<String,String>()
                    maap["id"] = getMzAgentId
                    an.transmitData(maap)
                    fragmentsList.add(an)

                    //---------优惠券-----------
                    val n = NearbyMerchantCouponOneFragment()
                    val mm = hashMapOf<String,String>()
                    mm["id"] = getMzAgentId
                    n.transmitData(mm)
                    fragmentsList.add(n)

                    //---------最新活动-----------
                    val m = LatestActivitiesFragment()
                    val m2 = hashMapOf<String,String>()
                    m2["id"] = getMzAgentId
                    m.transmitData(m2)
                    fragmentsList.add(m)

                    //---------商家信息-----------
                    val n2 = MerchantMessageFragment()
                    val m1 = hashMapOf<String, Any>()
                    // The merchant info tab receives the whole parsed bean under data, not the id
                    // like the other three tabs.
                    m1["data"] = bean
                    n2.transmitData(m1)
                    fragmentsList.add(n2)

                    initTabLayout()
                }else{
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }

        })
    }

    /**
     * 初始化 TabLayout
     */
    private fun initTabLayout() {
        // Cleared first because every successful response calls this method again.
        titleDataList.clear()
        for (i in titles.indices) {
            val bean = CommonTabLayoutTitleBean()
            bean.titleName = titles[i]
            titleDataList.add(bean)
        }

        // The tab count comes from titleDataList, which holds one entry per caption.
        tabLayout?.initTabLayout(mBaseActivity(),titleDataList.size,
            selectedIconId =  R.color.main_color)

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // Keeps one page on each side of the current page alive.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = commonTabLayoutAdapter
        // Called after the adapter is set, so the tabs are built from the pager's pages.
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.currentItem = 0
        // Notifies the adapter after the pager is attached so it reflects the rebuilt fragment
        // list.
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_merchant_details
    }

    override fun onResume() {
        super.onResume()
        // Banner autoplay runs only while the activity is in the foreground: started here and
        // stopped in onPause.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }
    companion object{
        lateinit var mActivity: WeakReference<MerchantDetailsActivity>
    }
}
