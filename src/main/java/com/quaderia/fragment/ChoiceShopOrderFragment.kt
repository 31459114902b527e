/*
 * Shows one tab of the user's shop orders as a paged, pull-to-refresh list. transmitData turns the
 * tab name into a type code, and initData then wires the view model observers, the adapter and the
 * refresh layout. Refresh and load-more both call requestSuperChangeList, and the list observer
 * appends each page to dataList, the same list the adapter displays. A successful delete triggers
 * an automatic refresh, while row taps and the logistics button open web pages built from the
 * home_url resource.
 */
package com.quaderia.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.quaderia.adapter.ChoiceShopOrderAdapter
import com.quaderia.bean.SuperChangeListBean
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import kotlinx.android.synthetic.main.fragment_choice_shop_order.*

class ChoiceShopOrderFragment  :
    BaseFragment() {

    private var mAdapter: ChoiceShopOrderAdapter? = null
    private var ntsViewModel: NtsViewModel? = null
    // Type code sent with every list request; it stays empty if transmitData never receives a map.
    private var getType = ""
    // The adapter holds this same instance, so it is changed in place and followed by
    // notifyDataSetChanged.
    private var dataList = arrayListOf<SuperChangeListBean>()
    private var pageIndex = 1
    // Blocks a second load-more while one is in flight; it is cleared when a page is requested and
    // set again when any list result arrives.
    private var isLoadMore = true
    override fun getLayout() = R.layout.fragment_choice_shop_order

    override fun setListener() {

    }

    override fun transmitData(map: MutableMap<*, *>?) {
        map?.run {
            try {
                // A missing "name" key becomes the text "null", so it and any other unknown name
                // map to "3".
                getType = when (map["name"].toString()) {
                    "全部" -> "0"
                    "待支付" -> "1"
                    "待发货" -> "2"
                    else -> "3"
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
    }
    override fun initData() {
        // The observers and adapter must exist before initRefresh, whose listeners send requests
        // and rely on both.
        initViewModel()
        initAdapter()
        initRefresh()
    }

    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        ntsViewModel?.requestSuperChangeListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // Both indicators are stopped on every result, since either a refresh or a
                // load-more may have started the request.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore=true
                if (null != result && 0 == result.errcode) {
                    result.data?.run {
                        // An empty page leaves dataList unchanged but still notifies the adapter.
                        var data = this as ArrayList<SuperChangeListBean>
                        if (data.isNotEmpty()) {
                            dataList.addAll(data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Any failure, including a null result, keeps the current rows, steps a
                    // load-more's page back and shows a toast.
                    if (pageIndex > 1) {
                        // A failed load-more of page 3 sets pageIndex back to 2, so the next
                        // load-more asks for page 3 again.
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }

        })
        ntsViewModel?.requestSuperOrderDelResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // The message is toasted for success and failure alike; on success autoRefresh
                // runs the refresh listener, which reloads page 1.
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                if (null!=result){
                    if ( 0 == result.errcode) {
                        refreshLayout?.autoRefresh()
                    }
                }
            }

        })
    }

    private fun initAdapter() {
        mAdapter = ChoiceShopOrderAdapter(dataList)
        recyclerView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            var orderInfo = "${getString(R.string.home_url)}goldshop/supertlement/order_id/${dataList[position].order_id}"
            TaoShopHelper.openWebView(mBaseActivity(), "", orderInfo)
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cancelTextView -> {
                    // Sends the cached account and password with the order to delete; the outcome
                    // arrives through the delete observer in initViewModel.
                    ntsViewModel?.requestSuperOrderDel(
                        mBaseActivity(),
                        userName = UserDataCache.getSingle().account,
                        passWord = UserDataCache.getSingle().password,
                        orderId = dataList[position].order_id
                    )
                }
            }
            when (view.id) {
                R.id.viewLogisticsText -> {
                    var orderInfo = "${getString(R.string.home_url)}supershop/courier/oid/${dataList[position].id}"
                    TaoShopHelper.openWebView(mBaseActivity(), "", orderInfo)
                }
            }
        }
    }
    private fun initRefresh() {
        // Refresh resets the page and clears the rows before requesting, so the observer's append
        // starts a fresh list.
        refreshLayout?.initSmartRefreshLayout(onRefreshListener ={
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            ntsViewModel?.requestSuperChangeList(userName = UserDataCache.getSingle().account, passWord = UserDataCache.getSingle().password,pageIndex.toString(),type=getType)
        },onLoadMoreListener = {
            if (isLoadMore){
                // The page is advanced before the request, and the list observer steps it back if
                // that page fails.
                pageIndex++
                isLoadMore=false
                ntsViewModel?.requestSuperChangeList(userName = UserDataCache.getSingle().account, passWord = UserDataCache.getSingle().password,pageIndex.toString(),type=getType)
            }

        })
    }
}
