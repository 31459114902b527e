/*
 * Shows a paged list of push-message history and opens a detail screen when an entry is tapped.
 * initData reads optional intent extras for the back button and the title, then builds the adapter
 * over the shared dataList and starts the refresh layout. Pull-to-refresh and load-more both call
 * requestPopList, which posts the stored account credentials with pageIndex and a page size of 10
 * and appends the returned entries to dataList.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.base.BaseActivity
import com.zenrilix.activity.ZenriLixCommodityDetailActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.activity.NearbyMerchantCouponDetailsActivity
import com.beltara.adapter.SystemMessageAdapter
import com.beltara.bean.PopListBean
import com.quaderia.activity.VolumeDetailsActivity
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_system_message.*

class SystemMessageActivity : BaseActivity() {
    private var mAdapter: SystemMessageAdapter? = null
    private var getShowBack: String = "show" ///是否显示返回按钮
    private var getTitle: String = "消息中心" ///标题
    private var dataList: ArrayList<PopListBean> = ArrayList()
    private var pageIndex = 1
    // Guards load-more so that a second request cannot start until onBack resets it to true.
    private var isLoadMore = true

    companion object {
        /**
         * lateinit, so reading it before initView has run throws; the weak reference does not keep
         * a finished activity alive.
         */
        lateinit var mActivity: WeakReference<SystemMessageActivity>
    }

    override fun initView() {
        mActivity = WeakReference(this@SystemMessageActivity)
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.common_title_image_bg)

        ///内容列表
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        ////返回按钮监听
        backLayout?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        ///获取传过来的数据
        if (intent.getStringExtra("showBack").isNullOrEmpty().not()) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (intent.getStringExtra("title").isNullOrEmpty().not()) {
            getTitle = intent.getStringExtra("title")!!
        }

        ///显示还是隐藏
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        ///应用标题
        centerTextView?.text = getTitle

        initAdapter()///初始化适配器
        initRefresh()///初始化刷新
    }

    private fun initAdapter() {
        mAdapter = SystemMessageAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The url field means a different thing for each url_type: a web address, a coupon key or
        // an item id. Any other url_type does nothing on tap.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            when (dataList[i].url_type) {
                ////跳转网页
                "1" -> {
                    TaoShopHelper.openWebView(mBaseActivity(), "", dataList[i].url)
                }
                ////跳转优惠券
                "2" -> {
                    val intent = Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java)
                    intent.putExtra("couponKey", dataList[i].url)
                    startActivity(intent)
                }
                ///兑换商城
                "3" -> {
                    val intent = Intent(mBaseActivity(), ZenriLixCommodityDetailActivity::class.java)
                    intent.putExtra("itemId", dataList[i].url)
                    startActivity(intent)
                }
                ///分销商城
                "4" -> {
                    val intent = Intent(mBaseActivity(), VolumeDetailsActivity::class.java)
                    intent.putExtra("itemId", dataList[i].url)
                    startActivity(intent)
                }
            }
        }
    }

    ///初始化刷新
    private fun initRefresh() {
        refreshLayout?.autoRefresh()//自动刷新
        refreshLayout?.setEnableLoadMore(true)//启用底部加载更多

        ///下拉刷新监听
        refreshLayout?.setOnRefreshListener {
            // Clearing the list and notifying before the request makes the first page replace old
            // rows instead of being appended to them.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestPopList()
        }

        ///上拉加载监听
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                // The page is advanced before the request. On failure, onBack steps it back.
                pageIndex++//页数加1
                isLoadMore = false
                requestPopList()
            }
        }
    }

    ////获取PUSH历史
    private fun requestPopList() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        HttpRequest.getSingle().post("apisc/poplist", map, PopListBean::class.java, object : HttpCallBackListener<Any> {
            // Ends both refresh and load-more indicators and re-enables load-more on every
            // response, whether it succeeded or not.
            override fun onBack(mResult: HttpResult<Any>) {
                refreshLayout?.finishRefresh()///结束刷新
                refreshLayout?.finishLoadMore()///加载更多完成
                isLoadMore = true

                if (mResult.errcode == 0) {
                    var resultData: ArrayList<PopListBean> = mResult.data as ArrayList<PopListBean>
                    // An empty page adds nothing, and later load-more calls keep requesting higher
                    // pages.
                    if (!resultData.isNullOrEmpty()) {
                        dataList.addAll(resultData)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // Rolling the page back lets the next load-more retry the same page. For
                    // example, a failed page 3 leaves pageIndex at 2, so the next load-more
                    // requests 3 again. Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), mResult.errmsg)
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_system_message
    }
}
