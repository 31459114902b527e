/*
 * Shows one member-privilege subcategory as a single-column list whose title and id arrive as
 * intent extras. Rows are loaded from the api/classthird2 endpoint with that id, and tapping a row
 * opens a web view for it. The adapter is built on dataList itself, so each refresh clears that
 * list and the network callback appends into it before notifying the adapter. The refresh layout's
 * callbacks start the request, and the response handler stops both refresh and load-more
 * indicators.
 */
package com.telralor.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.telralor.adapter.HomeTwoAdapter
import com.telralor.bean.ClassThird3Bean
import com.telralor.bean.DataBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_home_two.*

/**
 * 会员特权二级页面
 */
class HomeTwoActivity: BaseActivity() {

    private var mAdapter: HomeTwoAdapter? = null
    private var getTitle: String = ""
    private var getId: String = ""
    // The adapter renders this same list instance, so item-click positions index straight into it
    // and changes here show after a notify call.
    private var dataList = ArrayList<DataBean>()
    private var pageIndex = 1
    // Keeps a second load-more from starting while one is pending; it is cleared when a load-more
    // starts and set again when any HttpResultNew response arrives.
    private var isLoadMore = true

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        backLayout?.visibility = View.VISIBLE
        // A grid with a span count of 1 lays items out as a plain vertical list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        // A missing or empty extra keeps the empty-string default, so the request then sends an
        // empty id.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")
        }
        centerText?.text = getTitle

        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = HomeTwoAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                TaoShopHelper.openWebView(mBaseActivity(), dataList[position].title,dataList[position].thirdid)
            }
        })
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        // Only pull-to-refresh is turned on here; the load-more listener below is still
        // registered.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh starts from scratch with page 1 and no old rows, so results replace
                // rather than append: 10 rows on screen and 4 returned leaves 4.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestClassThird2()
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                if (isLoadMore) {
                    pageIndex += 1
                    isLoadMore = false
                    requestClassThird2()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestClassThird2() {
        val map = HashMap<String, String>()
        map["id"] = getId

        val activity = mBaseActivity()
        val stringName1 = getString(R.string.diy4)
        val stringName2 = getString(R.string.diy5)
        val url = getString(R.string.tk_url) + "api/classthird2"
        HttpUtils.post(stringName1, stringName2, url, map, activity, ClassThird3Bean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew<*>) {
                        // For any HttpResultNew, including error codes, the indicators stop and
                        // the load-more guard is re-armed, so loading does not stay stuck after a
                        // reply.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        isLoadMore = true
                        // Rows are appended only when what is 1 and errcode is 200. Any other
                        // errcode shows the server's msg as a toast, and other what values are
                        // ignored.
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                if (model.data != null) {
                                    val getData = model.data as ClassThird3Bean
                                    if (getData.data != null) {
                                        if (getData.data.isNotEmpty()) {
                                            dataList.addAll(getData.data)
                                        }
                                        // Notified even for an empty page, so a list cleared by
                                        // refresh redraws as empty.
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), model.msg)
                            }
                        }
                    }
                }
            }, 1, true)
    }

    override fun getLayoutResource(): Int = R.layout.activity_home_two

}
