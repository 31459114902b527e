/*
 * Shows a paged list of merchant coupons for one agent id and lets the user open a coupon, share
 * it, or open a map prompt for it. transmitData has to run before initData, because the agent id
 * it stores is sent with every request. initData binds the adapter and then arms the refresh
 * layout. Its refresh and load-more listeners both call requestCoupon, and that method's one
 * callback appends each page to dataList and closes the open indicator. pageIndex and isLoadMore
 * are the paging state shared by the listeners and that callback.
 */
package com.renbeno.fragment

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.base.BaseFragment
import com.ixbevan.initRecyclerView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.activity.NearbyMerchantCouponDetailsActivity
import com.renbeno.adapter.NearbyMerchantCouponFiveAdapter
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.util.GaoDeMapUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.share.activity.ExtensionActivity
import com.utils.LogHelper
import com.utils.OpenMapPromptDialogHelper
import com.utils.ToastHelper

/**
 * describe:
 * 附近商家 优惠券 fragment
 */
class NearbyMerchantCouponOneFragment : BaseFragment() {


    //代理 id
    private var getMzAgentId = ""

    //搜索关键字
    private var getKeyWord: String = ""

    //分类id
    private var getClassId: String = ""

    //类型
    private var getType: String = ""

    //数据集合
    private var dataList = ArrayList<MerchantCouponBean>()


    /**
     * Created once in initAdapter. Every later change to dataList is followed by
     * notifyDataSetChanged on it.
     */
    private var mAdapter: NearbyMerchantCouponFiveAdapter? = null

    //当前页码
    private var pageIndex: Int = 1
    /**
     * True while no load-more request is pending. A load-more clears it when it starts, and the
     * request callback sets it back.
     */
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.fragment_nearby_merchant_coupon_one
    }


    /**
     * If the "id" key is missing, map["id"] is null and toString gives the text "null", so that
     * text becomes the agent id.
     */
    override fun transmitData(map: Map<*, *>?) {
        try {
            if (null != map) {
                getMzAgentId = map["id"].toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.couponRecyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
    }

    override fun setListener() {

    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }


    private fun initAdapter() {

        // Rows are built from dataList, and both click listeners below use the adapter position
        // directly as an index into that same list.
        mAdapter = NearbyMerchantCouponFiveAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.couponRecyclerView)?.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, view, position ->

            val intent = Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java)
            // The details screen receives only the coupon's key, under the extra name "couponKey".
            intent.putExtra("couponKey", dataList[position].coupon_key)
            startActivity(intent)

        }
        // One listener serves all child views. The clicked view's id picks the action, and any
        // other id does nothing.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->

            if (view.id == R.id.shareTextView) {
                val intent = Intent(mBaseActivity(), ExtensionActivity::class.java)
                intent.putExtra("couponKey", dataList[position].coupon_key)
                startActivity(intent)
            }

            if (view.id == R.id.distanceTextView) {
                // Passes the device's current location, then the coupon's lng and lat in that
                // order, to the map prompt.
                OpenMapPromptDialogHelper.openMapPromptDialog(mBaseActivity(), GaoDeMapUtil.getInstance().location, dataList[position].lng, dataList[position].lat)
            }
        }
    }


    private fun initRefresh() {

        // Starts the first load as soon as the screen opens, so no separate initial request is
        // made.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Refresh goes back to page 1 and empties the list before requesting, so the response
            // replaces the rows instead of extending them.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestCoupon(getMzAgentId, "${GaoDeMapUtil.getInstance().getLatitude}", "${GaoDeMapUtil.getInstance().getLongitude}", getKeyWord, getClassId, getType)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // pageIndex moves forward before the request. For example, after pages 1 and 2 are
            // shown, the next pull sends page=3. While isLoadMore is false, further pulls are
            // ignored.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestCoupon(getMzAgentId, "${GaoDeMapUtil.getInstance().getLatitude}", "${GaoDeMapUtil.getInstance().getLongitude}", getKeyWord, getClassId, getType)
            }
        }
    }


    private fun requestCoupon(mz_agentid: String, lat: String, lng: String, keyword: String, class_id: String, type: String) {

        val map = HashMap<String, String>()
        // Credentials are read from the user cache on every call, so the next request picks up a
        // changed login.
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // Every page asks for 10 coupons, and page carries the current pageIndex.
        map["pagesize"] = "10"
        map["page"] = "$pageIndex"

        map["mz_agentid"] = mz_agentid

        //经纬度
        map["lat"] = lat
        map["lng"] = lng

        map["type"] = type
        map["keyword"] = keyword
        map["class_id"] = class_id


        HttpRequest.getSingle().post("need5/coupon", map, MerchantCouponBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {

                // Both indicators are finished because this one callback answers both refresh and
                // load-more. isLoadMore is restored before the view check, so paging is not left
                // blocked when the view is gone.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                // Once the fragment's view is destroyed, the list update and the error toast are
                // skipped.
                if (view == null) return


                if (result.errcode == 0) {


                    // The response data is treated as a list of MerchantCouponBean. An empty page
                    // adds nothing, but the adapter is still notified.
                    val runDataList = result.data as List<MerchantCouponBean>
                    if (runDataList.isNotEmpty()) {
                        dataList.addAll(runDataList)
                    }

                    LogHelper.i("data===", "===size===" + dataList.size)

                    mAdapter?.notifyDataSetChanged()
                } else {

                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })

    }

}
