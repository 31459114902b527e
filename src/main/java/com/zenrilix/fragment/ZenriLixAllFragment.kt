/*
 * Runs a shop screen with a banner, three time-slot tabs of limited commodities, and a paged
 * two-column item grid sorted by one of three toggled columns. initData registers the ViewModel
 * observers first, then builds the adapters and refresh listeners; setChoiceTitleStatus then calls
 * autoRefresh, which loads page 1, while the banner and time-list requests run alongside. The
 * observers fill the lists handed to the adapters at construction and then notify them. pageIndex
 * and isLoadMore are shared between the refresh listeners and the item observer, and a countdown
 * runs until the next local midnight.
 */
package com.zenrilix.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.BaseFragment
import com.zenrilix.activity.ZenriLixCommodityDetailActivity
import com.zenrilix.adapter.ExchangeCommodityGridAdapter
import com.zenrilix.adapter.LimitCommodityHorizontalAdapter
import com.zenrilix.bean.GetBannerBannerBean
import com.zenrilix.bean.GetBannerBean
import com.zenrilix.bean.GetItemBean
import com.zenrilix.bean.TimeListBean
import com.zenrilix.bean.TimeListItemBean
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.google.android.material.appbar.AppBarLayout
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_exchange_shop_all.*
import java.sql.Timestamp
import java.util.Calendar

class ZenriLixAllFragment : BaseFragment() {
    private var mAdapter : ExchangeCommodityGridAdapter?=null
    private var limitAdapter : LimitCommodityHorizontalAdapter?=null
    private var ntsViewModel: NtsViewModel? = null
    /**
     * Class filter sent with every item request; a map without "classId" gives the string "null",
     * because toString on a null value returns that.
     */
    private var getClassId = ""
    /**
     * Sort code "0" to "5", two codes per column: the even code shows the down icon and the odd
     * code shows the up icon.
     */
    private var getOrderType = "0"
    /**
     * Per-column toggles choosing the next code. Column one starts false, so its first click sends
     * "1" and sets the flag true, and the next click sends "0".
     */
    private var getIsUpOne = false
    private var getIsUpTwo = false
    private var getIsUpThree = false
    /**
     * Kept in the same order as the banner image list, so a banner click index maps straight to
     * its url.
     */
    val bannerDataList = arrayListOf<GetBannerBannerBean>()
    /**
     * Every time slot from the time-list response; limitDataList holds only the items of the
     * selected slot.
     */
    private var limitAllDataList = arrayListOf<TimeListBean>()
    private var limitDataList = arrayListOf<TimeListItemBean>()
    private var dataList = arrayListOf<GetItemBean>()
    private var pageIndex = 1
    /**
     * Gate that allows a single load-more request at a time; only the item observer opens it
     * again.
     */
    private var isLoadMore = true

    override fun getLayout(): Int = R.layout.fragment_exchange_shop_all

    override fun transmitData(map: MutableMap<*, *>?) {
        if(map !=null){
            try {
                getClassId = map["classId"].toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        // The height is computed as screenWidth * 17 / 50 with the multiplication first; for a
        // width of 1080 it is 18360 / 50, which truncates to 367 px.
        val param = LinearLayout.LayoutParams(bannerView?.layoutParams)
        param.height = GlobalData.getInstance().screenData.screenWidth * 17/50
        bannerView?.layoutParams = param
        limitRecyclerView?.initRecyclerView(mBaseActivity(),spanCount = 1)?.isFocusable = false
        recyclerView?.initRecyclerView(mBaseActivity(),spanCount = 2)
    }

    override fun setListener() {
        // The three tabs map to slot indexes 0, 1 and 2 in limitAllDataList.
        limitLayoutOne?.setOnClickListener {
            setLimitData(0)
        }
        limitLayoutTwo?.setOnClickListener {
            setLimitData(1)
        }
        limitLayoutThree?.setOnClickListener {
            setLimitData(2)
        }
        choiceLayoutOne?.setOnClickListener {
            if(getIsUpOne){
                setChoiceTitleStatus("0")
            }else{
                setChoiceTitleStatus("1")
            }
            getIsUpOne = !getIsUpOne
        }
        choiceLayoutTwo?.setOnClickListener {
            if(getIsUpTwo){
                setChoiceTitleStatus("2")
            }else{
                setChoiceTitleStatus("3")
            }
            getIsUpTwo = !getIsUpTwo
        }
        choiceLayoutThree?.setOnClickListener {
            if(getIsUpThree){
                setChoiceTitleStatus("4")
            }else{
                setChoiceTitleStatus("5")
            }
            getIsUpThree = !getIsUpThree
        }
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener{
            // The offset is 0 when the bar is expanded and falls to minus totalScrollRange when it
            // is fully collapsed, so the back-to-top image shows only in the fully collapsed
            // state.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                val maxScroll = appBarLayout.totalScrollRange
                val offsetAbs = Math.abs(i)
                if(offsetAbs == maxScroll){
                    backTopImage.showViews()
                }else{
                    backTopImage.goneViews()
                }
            }
        })
        backTopImage?.setOnClickListener {
            scrollToTop()
        }
    }

    override fun initData() {
        // Observers must exist before any request is sent, and initRefresh must run before
        // setChoiceTitleStatus, whose autoRefresh fires the page 1 request through the refresh
        // listener.
        initViewModel()
        initLimitAdapter()
        initAdapter()
        initRefresh()
        setChoiceTitleStatus(getOrderType)
        ntsViewModel?.requestGetBanner(mBaseActivity(),UserDataCache.getSingle().account,
            UserDataCache.getSingle().password,false)
        ntsViewModel?.requestTimeList(mBaseActivity(),UserDataCache.getSingle().account,
            UserDataCache.getSingle().password,false)
        val currentTime = Calendar.getInstance()
        //当前年份
        val year = currentTime[Calendar.YEAR]
        //当前月份
        val month = currentTime[Calendar.MONTH] + 1
        //当前日期
        val date = currentTime[Calendar.DAY_OF_MONTH]
        // Counts down the milliseconds left until the next local midnight.
        countdownView?.start(getCountDownNum())
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModel(){
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        // Ends both the refresh and load-more animations on every result, and reopens isLoadMore
        // on both success and failure.
        ntsViewModel?.requestGetItemResult()?.observe(this, Observer<HttpResult<*>> { result ->
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (result != null && result.errcode == 0) {
                if (result.data != null) {
                    val collection = result.data as ArrayList<GetItemBean>
                    if (collection.isNotEmpty()) {
                        // After a refresh dataList is already empty, so page 1 fills it; later
                        // pages are appended. An empty page adds nothing but still notifies the
                        // adapter.
                        dataList.addAll(collection)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Page 1 is never stepped below 1, so a failed refresh retries page 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        ntsViewModel?.requestGetBannerResult()?.observe(this, Observer<HttpResult<*>>{ result ->
            if (result != null && result.errcode == 0) {
                if (result.data != null) {
                    val bean = result.data as GetBannerBean
                    when{
                        // An empty banner list leaves the previous banners and click targets in
                        // place.
                        bean.banner.isNotEmpty() ->{
                            bannerDataList.clear()
                            bannerDataList.addAll(bean.banner)
                            val bannerImagePathList = arrayListOf<String>()
                            bannerImagePathList.clear()
                            if(bannerDataList.isNotEmpty()){
                                bannerDataList.forEach {
                                    bannerImagePathList.add(it.img)
                                }
                            }
                            bannerView?.initBanner(bannerImagePathList, OnBannerListener {
                                // it is the clicked banner index, valid for bannerDataList because
                                // the image paths were added in the same order.
                                TaoShopHelper.openWebView(mBaseActivity(),"商家推荐",bannerDataList[it].url)
                            })
                        }
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        ntsViewModel?.requestTimeListResult()?.observe(this, Observer<HttpResult<*>>{ result ->
            if (result != null && result.errcode == 0) {
                if (result.data != null) {
                    val collection = result.data as ArrayList<TimeListBean>
                    limitAllDataList.clear()
                    limitAllDataList.addAll(collection)
                    if(limitAllDataList.isNotEmpty()){
                        for(i in 0 until limitAllDataList.size){
                            // Slot 0 also becomes the selected slot and loads its items. Every
                            // index from 2 up writes the third title, so with more than three
                            // slots the last one's time ends up there; a time of "10" is shown as
                            // "10:00".
                            when(i){
                                0 ->{
                                    limitTimeOne?.text = limitAllDataList[i].time + ":00"
                                    setLimitData(i)
                                }
                                1 ->{
                                    limitTimeTwo?.text = limitAllDataList[i].time + ":00"
                                }
                                else ->{
                                    limitTimeThree?.text = limitAllDataList[i].time + ":00"
                                }
                            }
                        }
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

    private fun initLimitAdapter(){
        limitAdapter = LimitCommodityHorizontalAdapter(limitDataList)
        limitRecyclerView?.adapter = limitAdapter
        limitAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(),ZenriLixCommodityDetailActivity::class.java)
            // position indexes limitDataList, which holds whichever slot was last chosen in
            // setLimitData.
            intent.putExtra("itemId",limitDataList[position].id)
            startActivity(intent)
        }
    }

    private fun initAdapter(){
        mAdapter = ExchangeCommodityGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(),ZenriLixCommodityDetailActivity::class.java)
            intent.putExtra("itemId",dataList[position].id)
            startActivity(intent)
        }
    }

    private fun initRefresh(){
        // A refresh resets to page 1 and clears the grid before the request, so old rows disappear
        // even when the request then fails.
        refreshLayout?.initSmartRefreshLayout(allowAutoRefresh = false, onRefreshListener = {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            ntsViewModel?.requestGetItem(UserDataCache.getSingle().account,UserDataCache.getSingle().password,getClassId,"",getOrderType,pageIndex.toString())
        }, onLoadMoreListener = {
           if(isLoadMore){
               // The page number advances before the request and isLoadMore blocks further
               // load-more calls until the item observer sets it back to true. This happens on
               // success and on failure; on failure the observer steps the page number back, so
               // the next load-more requests the same page again.
               pageIndex++
               isLoadMore = false
               ntsViewModel?.requestGetItem(UserDataCache.getSingle().account,UserDataCache.getSingle().password,getClassId,"",getOrderType,pageIndex.toString())
           }
        })
    }

    private fun setChoiceTitleStatus(type:String){
        // Stores the code used by later refresh and load-more requests, then styles each column:
        // the column owning the code gets the main color and an arrow, and every other column goes
        // back to black_3 and the normal icon. For "3", column two is highlighted with the up
        // arrow, and columns one and three are reset.
        getOrderType = type
        when(type){
            "0","1" ->{
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.main_color))
                imageViewOne?.setBackgroundResource(if("0" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
            }
            else ->{
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
            }
        }
        when(type){
            "2","3" ->{
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.main_color))
                imageViewTwo?.setBackgroundResource(if("2" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
            }
            else ->{
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
            }
        }
        when(type){
            "4","5" ->{
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.main_color))
                imageViewThree?.setBackgroundResource(if("4" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
            }
            else ->{
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
            }
        }
        // Reloads from page 1 with the new order through the refresh listener.
        refreshLayout?.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Banner auto-play runs only while the fragment is resumed; onPause stops it.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    private fun getCountDownNum():Long{
        val calendar : Calendar = Calendar.getInstance()
        // Moving to tomorrow and zeroing the time fields gives the next local midnight. At
        // 23:30:00.000 the result is 1,800,000 ms.
        calendar.add(Calendar.DAY_OF_YEAR,1)
        calendar.set(Calendar.HOUR_OF_DAY,0)
        calendar.set(Calendar.SECOND,0)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.MILLISECOND,0)
        return calendar.timeInMillis - System.currentTimeMillis()
    }


    private fun stringToTimestamp(time: String) :String{
        // Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]. The result is
        // whole seconds as text, and a string that cannot be parsed returns "0" after the log
        // line.
        var timeStamp = 0
        try {
            val ts = Timestamp.valueOf(time)
            timeStamp = (ts.time/1000).toInt()
        } catch (e:Exception ){
            e.printStackTrace()
        }
        if(timeStamp == 0){
            LogHelper.i("data===","===String转10位时间戳失败===")
        }
        return timeStamp.toString()
    }

    private fun setLimitData(position: Int){
        // The tab highlight changes even when the index has no slot; in that case the list keeps
        // the previous slot's items.
        setLimitStatus(position)
        if(limitAllDataList.isNotEmpty() && limitAllDataList.size > position){
            limitDataList.clear()
            limitDataList.addAll(limitAllDataList[position].list)
            limitAdapter?.notifyDataSetChanged()
        }
    }

    private fun setLimitStatus(position: Int){
        // The chosen slot's title gets the checked background and the other titles lose theirs.
        limitTitleOne?.setBackgroundResource(0)
        limitTitleTwo?.setBackgroundResource(0)
        limitTitleThree?.setBackgroundResource(0)
        // An index outside 0 to 2 leaves all three titles without a background.
        when(position){
            0 ->{
                limitTitleOne?.setBackgroundResource(R.drawable.limit_title_bg_checked)
            }
            1 ->{
                limitTitleTwo?.setBackgroundResource(R.drawable.limit_title_bg_checked)
            }
            2 ->{
                limitTitleThree?.setBackgroundResource(R.drawable.limit_title_bg_checked)
            }
        }
    }
    private fun scrollToTop(){
        // Setting the behavior's offset to 0 puts the app bar back at its expanded position.
        val params = appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if(behavior is AppBarLayout.Behavior){
            val topAndBottomOffset = behavior
            topAndBottomOffset.topAndBottomOffset = 0
        }
    }
}
