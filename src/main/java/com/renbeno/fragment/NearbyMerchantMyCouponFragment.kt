/*
 * Shows the signed-in user's coupons in a one-column list, loaded ten at a time from the
 * "apisc/mycoupon" endpoint. The type filter arrives through transmitData. initView sets the
 * layout manager, and initData binds the adapter to the shared dataList and then wires up the
 * refresh layout. Pull-to-refresh resets pageIndex and empties the list, and load-more advances
 * pageIndex. Both go through requestMyCoupon, whose callback appends the results to dataList and
 * ends the running refresh animation. Tapping parts of a row opens the coupon detail, a map prompt
 * or a phone call.
 */
package com.renbeno.fragment

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.activity.MyCouponDetailActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.adapter.NearbyMerchantCouponThreeAdapter
import com.renbeno.bean.MyCouponBean
import com.renbeno.util.GaoDeMapUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.IntentHelper
import com.utils.LogHelper
import com.utils.OpenMapPromptDialogHelper
import com.utils.ToastHelper

import java.util.ArrayList
import java.util.HashMap

/**
 * Paged list of the user's coupons, filtered by the "type" passed in through [transmitData].
 */
class NearbyMerchantMyCouponFragment : BaseFragment() {
    private var mAdapter: NearbyMerchantCouponThreeAdapter? = null
    /**
     * Zero-based page counter sent to the server; refresh resets it to 0 and each load-more adds
     * 1.
     */
    private var pageIndex = 0
    private var getType = ""
    /**
     * Backing list shared with the adapter by reference, so it is changed in place and then
     * followed by notifyDataSetChanged instead of being replaced.
     */
    private var dataList = ArrayList<MyCouponBean>()
    /**
     * False while a load-more request is pending, so repeated load-more gestures do not skip
     * pages; every response sets it back to true.
     */
    private var isLoadMore = true
    override fun getLayout() = R.layout.fragment_nearby_merchant_my_coupon
    override fun transmitData(map: Map<*, *>?) {
        if (map != null) {
            try {
                // Kotlin's toString on a null value gives the text "null", so a map without a
                // "type" key leaves getType as that string.
                getType = map["type"].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    override fun setListener() {

    }

    private fun initAdapter() {
        mAdapter = NearbyMerchantCouponThreeAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Each branch checks the id of the tapped child view; position indexes dataList, which is
        // the same list the adapter displays.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == raltero.gxfc2015.xin99.com.R.id.rootTopLayout) {
                LogHelper.i("data===", "=====")
                startActivity(
                        Intent(mBaseActivity(), MyCouponDetailActivity::class.java)
                                .putExtra("coupon_id", dataList[position].id)
                )
            }

            if (view.id == R.id.distanceTextView) {
                // Passes the current location along with the merchant's stored longitude and
                // latitude to the map prompt dialog.
                OpenMapPromptDialogHelper.openMapPromptDialog(mBaseActivity(),
                        GaoDeMapUtil.getInstance().location,
                        dataList[position].mzacct.ext.lng,
                        dataList[position].mzacct.ext.lat)
            }

            if (view.id == raltero.gxfc2015.xin99.com.R.id.callLayout) {
                IntentHelper.systemCall(mBaseActivity(), dataList[position].mzacct.hotcall)
            }
        }

    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Clearing and notifying before the request means the list shows empty until page 0
            // returns.
            pageIndex = 0
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestMyCoupon(getType)
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // For example, after the first page (pageIndex 0), one load-more sends max_id "1".
                pageIndex++
                isLoadMore = false
                requestMyCoupon(getType)
            }
        }
    }

    private fun requestMyCoupon(type: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["pagesize"] = "10"
        // the page index is sent as max_id
        map["max_id"] = pageIndex.toString()
        map["type"] = type
        HttpRequest.getSingle().post("apisc/mycoupon", map, MyCouponBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // view?. skips the UI calls if the fragment's view is gone when the response
                // arrives; both finish calls are made because the same callback serves refresh and
                // load-more.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // Reset before errcode is checked, so a failed page still allows another load-more
                // attempt.
                isLoadMore = true
                if (result.errcode == 0) {
                    val list = result.data as List<MyCouponBean>
                    // An empty page leaves dataList unchanged, but the adapter is still notified.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }

        })

    }

}
