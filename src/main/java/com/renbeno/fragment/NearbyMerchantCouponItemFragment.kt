/*
 * Shows a paged, single-column list of merchant coupons. The list is filtered by a keyword and
 * class id received through transmitData, and by a type chosen with the hot/nearby tabs. A tab tap
 * or pull-to-refresh goes back to page 1 and empties the shared dataList, while load-more advances
 * pageIndex. Both paths call requestCoupon, which posts the stored account, the current location
 * and the filters, then appends the returned page to dataList, the same list the adapter draws.
 * initData runs initAdapter first so that mAdapter exists before any refresh notifies it.
 */
package com.renbeno.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.activity.NearbyMerchantCouponDetailsActivity
import com.renbeno.adapter.NearbyMerchantCouponFourAdapter
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.util.GaoDeMapUtil
import com.share.activity.ExtensionActivity
import com.utils.ColorHelper
import com.utils.OpenMapPromptDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_nearby_merchant_coupon_item.*

class NearbyMerchantCouponItemFragment : BaseFragment() {

    // Built once in initAdapter over dataList itself, so changes to dataList appear after
    // notifyDataSetChanged.
    private var mAdapter: NearbyMerchantCouponFourAdapter? = null
    private var getKeyWord="" //搜索的关键词
    private var getClassId="" //分类Id
    // Shared by reference with mAdapter, and click handlers index into it by adapter position. It
    // is only cleared and appended to, because replacing it would leave the adapter drawing the
    // old list.
    private var dataList = ArrayList<MerchantCouponBean>()
    // Sent as "page". It is 1 after a refresh, raised by load-more, and lowered again when a later
    // page fails.
    private var pageIndex=1
    // Stays false while a load-more request is in flight, so repeated triggers cannot skip pages.
    // Every response sets it back to true, success or error.
    private var isLoadMore=true
    // Sent as "type", and only tab positions 0 and 1 change it.
    private var getType="0"

    override fun getLayout(): Int {
        return R.layout.fragment_nearby_merchant_coupon_item
    }

    override fun transmitData(map: Map<*, *>?) {
        if (map != null) {
            try {
                // A missing key yields the text "null", because toString is called on the nullable
                // map value.
                getKeyWord= map["keyWord"].toString()
                getClassId= map["id"].toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        // A span count of 1 makes the grid a single column.
        recyclerView?.layoutManager=GridLayoutManager(mBaseActivity(),1)
    }

    override fun setListener() {
        hotLayout?.setOnClickListener {
            setTitleChoiceStatus(0)
        }

        nearbyLayout?.setOnClickListener {
            setTitleChoiceStatus(1)
        }

        couponLayout?.setOnClickListener {
            setTitleChoiceStatus(2)
        }
    }

    override fun initData() {
        initAdapter()
        setTitleChoiceStatus(0)
        // Hides the third tab, so tapping can only select positions 0 and 1.
        couponLayout?.visibility=View.GONE
        initRefresh()
    }

    //设置切换按钮的状态
    private fun setTitleChoiceStatus(position:Int){
        // Position 0 selects hot and 1 selects nearby. The else branch only restyles the coupon
        // tab and leaves getType at its previous value.
        when(position){
            0->{
                getType="0"
                hotImage?.setBackgroundResource(R.mipmap.hot_checked)
                nearbyImage?.setBackgroundResource(R.mipmap.nearby_normal)
                couponImage?.setBackgroundResource(R.mipmap.coupon_normal)
                hotText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.hot_color))
                nearbyText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                couponText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
            }
            1->{
                getType="1"
                hotImage?.setBackgroundResource(R.mipmap.hot_normal)
                nearbyImage?.setBackgroundResource(R.mipmap.nearby_checked)
                couponImage?.setBackgroundResource(R.mipmap.coupon_normal)
                hotText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                nearbyText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.hot_color))
                couponText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
            }
            else->{
                hotImage?.setBackgroundResource(R.mipmap.hot_normal)
                nearbyImage?.setBackgroundResource(R.mipmap.nearby_normal)
                couponImage?.setBackgroundResource(R.mipmap.coupon_checked)
                hotText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                nearbyText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                couponText?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.hot_color))
            }
        }

        // Reloads from page 1 with the current getType through the refresh listener registered in
        // initRefresh.
        refreshLayout?.autoRefresh()
    }

    //初始化适配器
    private fun initAdapter(){
        mAdapter=NearbyMerchantCouponFourAdapter(dataList)
        recyclerView?.adapter=mAdapter
        mAdapter?.setOnItemClickListener{adapter, view, position ->
            //条目的点击事件
            val intentTo=Intent(mBaseActivity(),NearbyMerchantCouponDetailsActivity::class.java)
            // position indexes dataList directly, which matches the adapter because both share the
            // list.
            intentTo.putExtra("couponKey",dataList[position].coupon_key)
            startActivity(intentTo)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.shareTextView){
                //推广赚钱的点击事件
                val intentTo = Intent(mBaseActivity(), ExtensionActivity::class.java)
                intentTo.putExtra("couponKey",dataList[position].coupon_key)
                startActivity(intentTo)
            }

            // Opens a map prompt from the current location to this coupon's coordinates, passed as
            // lng then lat.
            if(view.id==R.id.distanceTextView){
                //定位的点击事件
                OpenMapPromptDialogHelper.openMapPromptDialog(mBaseActivity(), GaoDeMapUtil.getInstance().location,dataList[position].lng,dataList[position].lat)
            }
        }
    }

    //初始化刷新加载更多
    private fun initRefresh(){
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)

        refreshLayout?.setOnRefreshListener{
            // Resets the page and empties the list before the request, so the response starts a
            // fresh list instead of being appended to old pages.
            pageIndex=1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestCoupon(GaoDeMapUtil.getInstance().getLatitude.toString(),GaoDeMapUtil.getInstance().getLongitude.toString(),getKeyWord,getClassId,getType)
        }

        refreshLayout?.setOnLoadMoreListener {
            if(isLoadMore){
                // Example: after page 2 has loaded this makes 3. If page 3 fails, the callback
                // steps back to 2, so the next load-more asks for 3 again.
                pageIndex++
                isLoadMore=false
                requestCoupon(GaoDeMapUtil.getInstance().getLatitude.toString(),GaoDeMapUtil.getInstance().getLongitude.toString(),getKeyWord,getClassId,getType)
            }
        }
    }

    private fun requestCoupon(lat:String,lng:String,keyword:String,classId:String,type:String){
        val map=HashMap<String,String>()
        map["username"]=UserDataCache.getSingle().account
        map["password"]=UserDataCache.getSingle().password
        // Ten items per page, with pageIndex counting pages from 1.
        map["pagesize"]="10"
        map["page"]=pageIndex.toString()
        map["mz_agentid"]=""
        map["lat"]=lat
        map["lng"]=lng
        map["type"]=type //0-热门,1-周边
        map["keyword"]=keyword
        map["class_id"]=classId

        HttpRequest.getSingle().post("need5/coupon",map,MerchantCouponBean::class.java,object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Both indicators are closed because the same callback serves refresh and
                // load-more.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore=true
                if(result.errcode==0){
                    // Treats data as the parsed list of MerchantCouponBean, and an empty page
                    // leaves dataList unchanged.
                    val temp=result.data as List<MerchantCouponBean>
                    if(temp.isNotEmpty()) dataList.addAll(temp)
                    mAdapter?.notifyDataSetChanged()
                }else{
                    // Page 1 is never lowered, so a later refresh asks for page 1 again after a
                    // failed one.
                    if(pageIndex>1) pageIndex--
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }
        })
    }
}
