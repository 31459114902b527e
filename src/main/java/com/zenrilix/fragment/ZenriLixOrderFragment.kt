/*
 * Shows a paged list of exchange orders, filtered by a type chosen from the tab name, with
 * pull-to-refresh, load-more, order cancelling and web views for order detail and logistics. The
 * refresh and load-more listeners send list requests through NtsViewModel, and its LiveData
 * observer appends each page to dataList, which the adapter shares. A pull-to-refresh resets the
 * page to 1 and clears the list first, and load-more asks for the next page. A successful cancel
 * triggers a refresh, so the list is reloaded from page 1.
 */
package com.zenrilix.fragment

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.adapter.ZenriLixOrderAdapter
import com.zenrilix.bean.ExchangeListBean
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel

class ZenriLixOrderFragment : BaseFragment() {
    private var mAdapter: ZenriLixOrderAdapter? = null
    private var ntsViewModel: NtsViewModel? = null

    /**
     * Order type filter sent with every list request. It stays empty until transmitData maps a tab
     * name onto it.
     */
    private var getType = ""
    /**
     * This same instance is handed to the adapter, so rows are changed by mutating it and then
     * calling notifyDataSetChanged, never by replacing it.
     */
    private var dataList = ArrayList<ExchangeListBean>()
    /**
     * One-based page number. Refresh sets it to 1, load-more increments it, and a failed response
     * steps it back.
     */
    private var pageIndex = 1
    /**
     * Gate that allows only one load-more request at a time. It is cleared when a request is sent
     * and set again when any list result arrives.
     */
    private var isLoadMore: Boolean = true

    /**
     * A null map leaves getType unchanged. A missing "name" key becomes the string "null", which
     * falls to the else branch and yields "3".
     */
    override fun transmitData(map: MutableMap<*, *>?) {
        if (map != null) {
            try {
                // Maps the tab name to the order type filter sent to the server
                getType = when (map["name"].toString()) {
                    "待支付" -> {
                        "1"
                    }
                    "待发货" -> {
                        "2"
                    }
                    "全部" -> {
                        "0"
                    }
                    else -> {
                        "3"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.initRecyclerView(mBaseActivity() as Context, spanCount = 1)
        }
    }

    /**
     * Sets up the view model observers, then the adapter over dataList, then the refresh listeners
     * that issue requests.
     */
    override fun initData() {
        initViewModel()
        initAdapter()
        initRefresh()
    }

    override fun setListener() {

    }

    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        // Every list result, whether success or failure, stops both the refresh and load-more
        // indicators and reopens the load-more gate.
        ntsViewModel?.requestExchangeListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                // On success the page is appended, so an empty page adds nothing. On failure the
                // page is stepped back, so a retry asks for the same page: page 3 fails, the index
                // returns to 2, and the next load-more requests 3 again.
                if (result != null && result.errcode == 0) {
                    if (result.data != null) {
                        (result.data as ArrayList<ExchangeListBean>).let {
                            if (it.isNotEmpty()) {
                                dataList.addAll(it)
                            }
                        }

                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity() as Context, result?.errmsg)
                }
            }
        })

        // The server message is always toasted. On success, autoRefresh fires onRefresh, which
        // reloads the list from page 1.
        ntsViewModel?.requestExchangeDelResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                ToastHelper.shortToast(mBaseActivity() as Context, result?.errmsg)
                if (result != null && result.errcode == 0 ) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
            }
        })
    }

    private fun initAdapter() {
        mAdapter = ZenriLixOrderAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The detail URL is home_url followed by the settlement path and the row's
                // order_id.
                TaoShopHelper.openWebView(
                    mBaseActivity() as Context, "",
                    getString(R.string.home_url) + "goldshop/gosettlement/order_id/" + dataList[position].order_id

                )
            }
        })

        mAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Cancelling sends the row's order_id, while the logistics link below uses the
                // row's id field.
                if (view.id == R.id.cancelTextView) {
                    ntsViewModel?.requestExchangeDel(
                        mBaseActivity() as Context, UserDataCache.getSingle().account,
                        UserDataCache.getSingle().password, dataList[position].order_id)
                }
                if (view.id == R.id.viewLogisticsText) {

                    TaoShopHelper.openWebView(
                        mBaseActivity() as Context, "",
                        getString(R.string.home_url) + "goldshop/courier/oid/" + dataList[position].id

                    )
                }
            }
        })
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let { smartRefreshLayout ->
            smartRefreshLayout.initSmartRefreshLayout(
                onRefreshListener = object : OnRefreshListener {
                    override fun onRefresh(it: RefreshLayout) {
                        // The list is cleared and the adapter notified before the request is sent,
                        // so stale rows vanish right away and the response fills an empty list.
                        pageIndex = 1
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                        ntsViewModel?.requestExchangeList(
                            UserDataCache.getSingle().account,
                            UserDataCache.getSingle().password,
                            pageIndex.toString(),
                            getType
                        )
                    }
                }, onLoadMoreListener = object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        // While a page request is pending, further load-more events are ignored,
                        // so the page index cannot skip ahead.
                        if (isLoadMore) {
                            pageIndex++
                            isLoadMore = false
                            ntsViewModel?.requestExchangeList(
                                UserDataCache.getSingle().account,
                                UserDataCache.getSingle().password,
                                pageIndex.toString(),
                                getType
                            )
                        }
                    }
                },
            )
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_exchange_shop_order
    }


}
