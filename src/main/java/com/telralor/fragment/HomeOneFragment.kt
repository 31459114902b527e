/*
 * Drives a home screen: a header with an image banner and a four-column grid of shortcut buttons
 * sits above a two-column list of recommended entries. initView builds the header and grids, and
 * initData then attaches the adapters and starts an automatic refresh. The refresh posts to the
 * "api/classthird" endpoint, and its reply replaces the banner, button and recommendation lists in
 * place. Taps on any of the three open a web view or a detail activity, and one button id instead
 * posts to "jyk/home" to decide where to go.
 */
package com.telralor.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.lib.view.MyViewPagerBanners
import com.telralor.activity.HomeThreeActivity
import com.telralor.activity.HomeTwoActivity
import com.telralor.adapter.HomeOneAdapter
import com.telralor.adapter.HomeOneBtnAdapter
import com.telralor.bean.BannerBean
import com.telralor.bean.BoutiqueBean
import com.telralor.bean.ClassThirdBean
import com.telralor.bean.RecommendBean
import com.landalix.activity.OilActivity
import com.landalix.bean.HomeBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.TaoShopHelper
import com.utils.ToastHelper

class HomeOneFragment : BaseFragment() {

    /**
     * Inflated once in initView and added to mAdapter as its header; initAdapter dereferences it
     * with !!, so initView has to run first.
     */
    private var headerView: View? = null
    private var bannerView: MyViewPagerBanners? = null
    private var btnRecyclerView: RecyclerView? = null
    private var mAdapter: HomeOneAdapter? = null
    private var homeOneBtnAdapter: HomeOneBtnAdapter? = null

    /**
     * Both adapters are built on these exact list instances, so a response refreshes the screen by
     * clearing and refilling them and then calling notifyDataSetChanged, never by reassigning
     * them.
     */
    private var bannerDataList = arrayListOf<BannerBean>()
    private var btnDataList = arrayListOf<BoutiqueBean>()
    private var dataList = arrayListOf<RecommendBean>()

    /**
     * Set to 1 on refresh and raised on load-more, but requestClassThird sends an empty map and
     * never reads it.
     */
    private var pageIndex = 1
    /**
     * Blocks a second load-more request until a response with what == 1 sets it back to true.
     */
    private var isLoadMore = true

    @SuppressLint("InflateParams")
    override fun initView() {

        // The header is inflated without a parent because the list adapter places it, and the
        // banner and button grid are then looked up inside it rather than in the fragment view.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_home_one, null)
        headerView.apply {

            this!!
            bannerView = findView(this, raltero.gxfc2015.xin99.com.R.id.bannerView)
            btnRecyclerView = findView(this, raltero.gxfc2015.xin99.com.R.id.btnRecyclerView)
            btnRecyclerView?.layoutManager = GridLayoutManager(mContext, 4)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mContext, 2)
    }

    override fun initData() {
        initBtnAdapter()
        initAdapter()

        initRefresh()
    }

    /**
     * Clicks go by the tapped item's fields: id 140 posts requestHome, an empty fid opens thirdid
     * in a web view, listtype "1" starts HomeTwoActivity and any other listtype starts
     * HomeThreeActivity; the activities receive title plus fid under the key "id".
     */
    private fun initBtnAdapter() {
        homeOneBtnAdapter = HomeOneBtnAdapter(btnDataList)
        btnRecyclerView?.adapter = homeOneBtnAdapter
        homeOneBtnAdapter?.setOnItemClickListener { adapter, view, position ->

            // Button 140 opens the home entry instead of a category
            if (btnDataList[position].id.toInt() == 140){
                requestHome()
            }else {
                if (btnDataList[position].fid.isEmpty()) {
                    TaoShopHelper.openWebView(mContext, btnDataList[position].title, btnDataList[position].thirdid)
                } else {
                    if (btnDataList[position].listtype == "1") {
                        val intent = Intent(context, HomeTwoActivity::class.java)
                        intent.putExtra("title", btnDataList[position].title)
                        intent.putExtra("id", btnDataList[position].fid)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, HomeThreeActivity::class.java)
                        intent.putExtra("title", btnDataList[position].title)
                        intent.putExtra("id", btnDataList[position].fid)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Recommendation taps follow the same fid and listtype routing as the buttons, but without the
     * special id check.
     */
    private fun initAdapter() {

        mAdapter = HomeOneAdapter(dataList)
        mAdapter?.addHeaderView(headerView!!)

        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->

            if (dataList[position].fid.isEmpty()) {
                TaoShopHelper.openWebView(mContext, dataList[position].title, dataList[position].thirdid)
            } else {
                if (dataList[position].listtype == "1") {
                    val intent = Intent(context, HomeTwoActivity::class.java)
                    intent.putExtra("title", dataList[position].title)
                    intent.putExtra("id", dataList[position].fid)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, HomeThreeActivity::class.java)
                    intent.putExtra("title", dataList[position].title)
                    intent.putExtra("id", dataList[position].fid)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * autoRefresh fires the refresh listener, so the first load comes through it. Load-more is
     * disabled here, so its listener only runs if something turns load-more back on.
     */
    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {

            autoRefresh()
            setEnableLoadMore(false)
            setOnRefreshListener {
                // The list is emptied and redrawn before the request, so old entries do not stay
                // on screen while it is in flight.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestClassThird()
            }
            setOnLoadMoreListener {
                if (isLoadMore) {
                    pageIndex += 1
                    isLoadMore = false
                    requestClassThird()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestClassThird() {

        val map = HashMap<String, Any>()

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/classthird", map, mContext, ClassThirdBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                if (model is HttpResultNew<*>) {
                    when (model.what) {
                        1 -> {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                            isLoadMore = true
                            // On errcode 200 each section is replaced only if its field is
                            // non-null: a null field keeps what is shown, and an empty list clears
                            // it. Any other errcode shows msg as a short toast.
                            if (model.errcode == 200) {

                                model.data?.apply {

                                    val classThirdBean = model.data as ClassThirdBean

                                    classThirdBean.banner?.let {
                                        bannerDataList.clear()
                                        if (it.isNotEmpty()) {
                                            bannerDataList.addAll(classThirdBean.banner)
                                        }

                                        // Image URLs are collected in the order of bannerDataList,
                                        // so a banner position is also an index into that list.
                                        // For example, three beans give three images, and tapping
                                        // position 2 opens bannerDataList[2].url.
                                        val imgList = arrayListOf<String>()
                                        imgList.clear()
                                        for (bean in bannerDataList) {
                                            imgList.add(bean.img)
                                        }
                                        // With no images the banner is not reset, so old images
                                        // can stay visible while bannerDataList is empty.
                                        // onImageClick then finds nothing through getOrNull and
                                        // does nothing.
                                        if (imgList.size > 0) {
                                            setBannerData(imgList)
                                        }

                                    }

                                    classThirdBean.boutique?.let {
                                        btnDataList.clear()
                                        if (it.isNotEmpty()) {
                                            btnDataList.addAll(classThirdBean.boutique)
                                        }
                                        homeOneBtnAdapter?.notifyDataSetChanged()
                                    }

                                    classThirdBean.recommend?.let {
                                        dataList.clear()
                                        if (it.isNotEmpty()) {
                                            dataList.addAll(classThirdBean.recommend)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mContext, model.msg)
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Banner cycling runs only while the fragment is resumed: it starts here and stops in onStop.
     */
    override fun onResume() {
        super.onResume()
        bannerView?.startImageCycle()
    }

    override fun onStop() {
        super.onStop()
        bannerView?.pushImageCycle()
    }

    /**
     * Each call passes a new click listener that reads bannerDataList when tapped, not when set,
     * so it always sees the latest data.
     */
    private fun setBannerData(imgList: List<String>) {
        bannerView?.setImageResources(imgList, object : MyViewPagerBanners.PagerBannersListener {
            override fun onImageClick(position: Int, imageView: View) {
                bannerDataList.getOrNull(position)?.let { TaoShopHelper.openWebView(mContext, "", it.url) }
            }
        })
        bannerView?.startImageCycle()
    }

    /**
     * Reached only from the id 140 button. It posts to "jyk/home", and on errcode 200 it opens
     * spare_url in a web view if that is non-empty, otherwise it starts OilActivity. Its reply
     * also stops the refresh spinners and re-arms isLoadMore, just like the list request does.
     */
    private fun requestHome() {
        val map = HashMap<String, Any>()
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/home", map, mContext, HomeBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew<*>) {
                    when (model.what) {
                        1 -> {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                            isLoadMore = true
                            if (model.errcode == 200) {
                                model.data?.apply {
                                    val homeBean = model.data as HomeBean
                                    if (!TextUtils.isEmpty(homeBean.spare_url)){
                                        TaoShopHelper.openWebView(mContext, "",homeBean.spare_url)
                                    }else{
                                        val intent = Intent(mContext, OilActivity::class.java)
                                        mContext.startActivity(intent)
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mContext, model.msg)
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Layout that BaseFragment inflates as the fragment view; initView, initAdapter and
     * initRefresh look up recyclerView and refreshLayout inside it.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_home_one
    }

    /**
     * Nothing to set here, because every listener is attached in initBtnAdapter, initAdapter and
     * initRefresh.
     */
    override fun setListener() {
    }
}
