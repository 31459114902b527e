/*
 * Shows one category's items in a two-column grid under a header that holds an image banner. The
 * title and id intent extras supply the screen title and the category key. initData reads the
 * extras, then wires the adapter and the refresh layout, whose automatic refresh calls
 * requestClassThird2. That request posts the id to api/classthird2. A successful reply appends the
 * returned items to dataList and, when present, replaces the banner with the single returned
 * image. The banner starts cycling in onResume and after new images arrive, and pushImageCycle is
 * called in onStop.
 */
package com.telralor.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.view.MyViewPagerBanners
import com.telralor.adapter.HomeThreeAdapter
import com.telralor.bean.ClassThird3Bean
import com.telralor.bean.DataBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper

/**
 * 首页分类栏_GridView
 */
class HomeThreeActivity : BaseActivity() {
    private var headerView: View? = null
    private var bannerView: MyViewPagerBanners? = null
    private var getTitle = ""
    private var getId = ""
    private var bannerDataList = arrayListOf<String>()

    private var mAdapter: HomeThreeAdapter? = null
    private var dataList = arrayListOf<DataBean>()
    /**
     * Same refresh and load-more handshake as elsewhere, but the request sends only id, so
     * pageIndex does not change what is fetched.
     */
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_home_three
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        setTitleLayoutColor(this@HomeThreeActivity, ColorHelper.getColor(this, R.color.main_color))
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        // Inflated with no parent because it is attached as the list header in initAdapter; the
        // banner is looked up inside it.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_home_three, null)
        bannerView = findView(headerView!!, raltero.gxfc2015.xin99.com.R.id.bannerView) as MyViewPagerBanners
        // Two spans give a two-column grid.
        findViewById<RecyclerView>(R.id.recyclerView)?.apply { layoutManager = GridLayoutManager(mBaseActivity(), 2) }
    }

    override fun initData() {
        // TextUtils.isEmpty is true for null, so the !! on the second read holds; missing or empty
        // extras keep the empty defaults.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = HomeThreeAdapter(dataList)
        // Relies on initView having inflated headerView; otherwise the !! throws.
        mAdapter?.addHeaderView(headerView!!)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // A click opens a web view with the clicked item's title and thirdid.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            TaoShopHelper.openWebView(mBaseActivity(), dataList[position].title, dataList[position].thirdid)
        }
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        // Load more is off, so only pull-to-refresh and the automatic refresh trigger requests.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // The list is emptied first because the response handler only appends.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestClassThird2()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex += 1
                isLoadMore = false
                requestClassThird2()
            }
        }
    }

    /**
     * 二级分类列表
     */
    @SuppressLint("SetTextI18n")
    private fun requestClassThird2() {
        val map = HashMap<String,String>()
        map["id"] = getId

        HttpUtils.post(getString(R.string.diy4),
                getString(R.string.diy5),
                getString(R.string.tk_url) + "api/classthird2", map, mBaseActivity(), ClassThird3Bean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {

                // Only HttpResultNew models are handled. Within them, errcode is checked only when
                // what equals 1, and 200 is the success code here.
                if (model is HttpResultNew<*>) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true
                    val hrn: HttpResultNew<*> = model

                    if (hrn.what == 1) {

                        if (hrn.errcode == 200) {
                            if (hrn.data != null) {
                                val bean = hrn.data as ClassThird3Bean

                                // A null data list leaves the grid untouched, while an empty list
                                // still triggers a redraw.
                                if (bean.data!=null) {
                                    if (bean.data.isNotEmpty()) {
                                        dataList.addAll(bean.data)
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                }

                                if (bean.img!=null){

                                    // The list is rebuilt with only the returned image, so the
                                    // size check always passes and the banner gets one picture.
                                    bannerDataList.clear()
                                    bannerDataList.add(bean.img)
                                    if (bannerDataList.size > 0)
                                        setBannerData(bannerDataList)
                                }

                            }

                        } else {
                            ToastHelper.shortToast(mBaseActivity(), hrn.msg)
                        }
                    }
                }
            }
        }, 1, true)


    }

    override fun onResume() {
        super.onResume()
        // The ?. call skips cycling while bannerView is still null.
        bannerView?.startImageCycle()

    }

    override fun onStop() {
        super.onStop()
        bannerView?.pushImageCycle()
    }

    /**
     * 设置轮播图
     */
    private fun setBannerData(dataList: List<String>) {
        bannerView?.setImageResources(dataList, object : MyViewPagerBanners.PagerBannersListener {
            override fun onImageClick(index: Int, imageView: View?) {

            }
        })
        // Cycling starts here too, because the response can arrive after onResume has already run.
        bannerView?.startImageCycle()
    }

}
