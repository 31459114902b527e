/*
 * Shows a two-column grid of items for the category id passed in through transmitData, with a
 * header that holds an image banner. initView inflates the header and sets up the grid. initData
 * then builds the adapter over dataList and wires the refresh layout; the header must already
 * exist, because initAdapter dereferences it with !!. A pull-to-refresh empties dataList and posts
 * the id to api/classthird2, and the response callback appends the returned items and replaces the
 * banner with the one returned image.
 */
package com.telralor.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.lib.view.MyViewPagerBanners
import com.telralor.adapter.HomeThreeAdapter
import com.telralor.bean.ClassThird3Bean
import com.telralor.bean.DataBean
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_home_three.*

class HomeThreeFragment : BaseFragment() {

    private var headerView: View? = null
    // Sent as the "id" request field; it stays empty until transmitData supplies it.
    private var getId: String = ""
    private var bannerView: MyViewPagerBanners? = null
    // Holds at most one URL after each response, because it is cleared before the returned image
    // is added.
    private var bannerDataList = ArrayList<String>()
    // The adapter holds this same list, so every change must be followed by a notify call for the
    // grid to redraw.
    private var dataList = ArrayList<DataBean>()
    private var mAdapter: HomeThreeAdapter? = null
    private var pageIndex = 1
    // Stops overlapping load-more requests: it is cleared when a load-more starts and set back to
    // true in onResult.
    private var isLoadMore = true

    override fun transmitData(map: Map<*, *>?) {
        map?.let {
            try {
                // toString() on a missing key gives the text "null" instead of throwing, so an
                // absent id is sent as that text.
                getId = it["id"].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        // Inflated without a parent because the adapter attaches it later as its header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_home_three, null)
        bannerView = findView(headerView, raltero.gxfc2015.xin99.com.R.id.bannerView)

        recyclerView?.layoutManager = GridLayoutManager(mContext, 2)
    }

    override fun initData() {
        // initAdapter runs first so that the notify calls in the refresh callback find mAdapter
        // already set; otherwise the safe calls would silently skip them.
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = HomeThreeAdapter(dataList)
        mAdapter?.addHeaderView(headerView!!)
        recyclerView?.adapter = mAdapter
        // The click position indexes dataList directly and opens that item's thirdid in a web view
        // titled with its title.
        mAdapter?.setOnItemClickListener { _, _, i ->
            TaoShopHelper.openWebView(mContext,  dataList[i].title, dataList[i].thirdid)
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        // Load-more is switched off here, so the load-more listener below fires only if something
        // enables it again.
        refreshLayout?.setEnableLoadMore(false)
        // A refresh resets paging and empties the grid before requesting, so new results never
        // pile onto old ones.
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
                    // Both finish calls run for any HttpResultNew, so the spinner stops even when
                    // what is not 1 or errcode is an error; a result of another type leaves it
                    // running.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true
                    // Only what == 1 is handled; any other value is dropped without a toast.
                    if (model.what == 1) {
                        when (model.errcode) {
                            200 -> {
                                model.data?.let {
                                    val contentBean = it as ClassThird3Bean
                                    // A null data list leaves the grid untouched, while an empty
                                    // list still triggers a notify.
                                    if (contentBean.data != null) {
                                        if (contentBean.data.isNotEmpty()) {
                                            dataList.addAll(contentBean.data)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                    // When img is null the current banner stays as it is.
                                    contentBean.img?.let { image ->
                                        bannerDataList.clear()
                                        bannerDataList.add(image)
                                        if (bannerDataList.size > 0) {
                                            setBannerData(bannerDataList)
                                        }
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

    override fun onResume() {
        super.onResume()
        // Restarts the banner cycle on return to the fragment; it pairs with pushImageCycle in
        // onStop.
        bannerView?.startImageCycle()
    }

    override fun onStop() {
        super.onStop()
        bannerView?.pushImageCycle()
    }

    // Runs on every response that carries an image, restarting the cycle each time.
    private fun setBannerData(list: List<String?>) {
        // banner clicks are ignored
        bannerView?.setImageResources(list) { _, _ -> }
        bannerView?.startImageCycle()
    }

    override fun setListener() {}

    override fun getLayout(): Int {
        return R.layout.fragment_home_three
    }
}
