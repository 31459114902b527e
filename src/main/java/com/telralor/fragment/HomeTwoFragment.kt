/*
 * Lists items in a single column for the category id passed in through transmitData. initData
 * builds the adapter over dataList and then wires the refresh layout. A pull-to-refresh empties
 * the list and posts the id to api/classthird2, and the response callback appends the returned
 * items. The request and paging flow is the same as HomeThreeFragment's, without the header and
 * banner.
 */
package com.telralor.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseFragment
import com.bralevo.R
import com.telralor.adapter.HomeTwoAdapter
import com.telralor.bean.ClassThird3Bean
import com.telralor.bean.DataBean
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_home_two.*

class HomeTwoFragment : BaseFragment() {

    private var getId: String = ""
    // The adapter holds this same list, so every change is followed by notifyDataSetChanged.
    private var dataList = ArrayList<DataBean>()
    private var mAdapter: HomeTwoAdapter? = null
    private var pageIndex = 1
    // Cleared when a load-more starts and reset in onResult, so only one load-more request runs at
    // a time.
    private var isLoadMore = true

    override fun transmitData(map: Map<*, *>?) {
        map?.let {
            try {
                // A missing key gives the text "null", which is then sent as the id.
                getId = it["id"].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        // A span count of 1 puts one item on each row.
        recyclerView?.layoutManager = GridLayoutManager(mContext, 1)
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = HomeTwoAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList directly to open the item's thirdid with its title.
        mAdapter?.setOnItemClickListener { _, _, i ->
            TaoShopHelper.openWebView(mContext,  dataList[i].title, dataList[i].thirdid)
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        // Load-more is disabled, so the load-more listener only matters if it is enabled
        // elsewhere.
        refreshLayout?.setEnableLoadMore(false)
        // A refresh resets the page, clears the list and redraws it empty before requesting, so
        // results are never duplicated.
        refreshLayout?.setOnRefreshListener { pageIndex = 1; dataList.clear(); mAdapter?.notifyDataSetChanged(); requestClassThird2() }
        refreshLayout?.setOnLoadMoreListener { if (isLoadMore) { pageIndex++; isLoadMore = false; requestClassThird2() } }
    }

    @SuppressLint("SetTextI18n")
    private fun requestClassThird2() {
        val map = HashMap<String, String?>()
        map["id"] = getId
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url)
                + "api/classthird2", map, mContext, ClassThird3Bean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                if (model is HttpResultNew<*>) {
                    // Refresh and load-more both end for any HttpResultNew, whatever its what or
                    // errcode.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true
                    // Any what other than 1 is ignored without a message.
                    if (model.what == 1) {
                        when (model.errcode) {
                            200 -> {
                                model.data?.let {
                                    val contentBean = it as ClassThird3Bean
                                    // A null list changes nothing, while an empty list still
                                    // redraws.
                                    if (contentBean.data != null) {
                                        if (contentBean.data.isNotEmpty()) {
                                            dataList.addAll(contentBean.data)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                            else -> ToastHelper.shortToast(mContext, model.msg)
                        }
                    }
                }
            }
        }, 1, true)
    }

    override fun setListener() {}

    override fun getLayout(): Int {
        return R.layout.fragment_home_two
    }
}
