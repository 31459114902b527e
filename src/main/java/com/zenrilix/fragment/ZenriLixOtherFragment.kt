/*
 * Shows a two-column grid of commodities for one category, loaded page by page and sortable by
 * three header toggles. initData wires the view model observer, the adapter and the refresh
 * layout, then selects order code "0", which starts a refresh. Refresh and load-more both request
 * pages through NtsViewModel, and one shared observer appends each result to dataList and updates
 * the adapter. pageIndex, isLoadMore and getOrderType are shared between the listeners and that
 * observer. Tapping an item opens the detail screen with that item's id, and a back-to-top button
 * appears when the grid stops scrolled away from its first item.
 */
package com.zenrilix.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.activity.ZenriLixCommodityDetailActivity
import com.zenrilix.adapter.ExchangeCommodityGridAdapter
import com.zenrilix.bean.GetItemBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import kotlinx.android.synthetic.main.fragment_exchange_shop_other.view.*

class ZenriLixOtherFragment: BaseFragment() {

    /* 获取传递过来的值：商品分类Id */
    private var getClassId = ""
    /* 获取筛选状态 */
    private var getOrderType = "0"
    // Direction flags, one per sort header; each flips after its header is tapped and picks which
    // of that header's two order codes the next tap sends.
    private var getIsUpOne = false
    private var getIsUpTwo = false
    private var getIsUpThree = false

    // Reads the category id from the map; with a null map the id stays empty, and any exception is
    // printed and swallowed.
    override fun transmitData(map: MutableMap<*, *>?) {
        try {
            map?.let {
                getClassId = it["classId"].toString()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /* 适配器 */
    private var dataList: ArrayList<GetItemBean> = java.util.ArrayList()
    // Built over dataList itself in initAdapter, so the grid changes by appending to or clearing
    // dataList and then calling notifyDataSetChanged.
    private var mAdapter: ExchangeCommodityGridAdapter? = null

    /* 下拉刷新，上拉加载 */
    private var ntsViewModel: NtsViewModel? = null
    // Page number sent with each request, starting at 1 and reset to 1 on every refresh.
    private var pageIndex = 1

    // Lets only one load-more request run at a time; it is cleared when a load-more starts and set
    // again by the result observer on success or failure.
    private var isLoadMore = true

    override fun getLayout() = R.layout.fragment_exchange_shop_other

    override fun initView() {
        /* 商品recyclerView */
        mainView.recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun setListener() {
        mainView.choiceLayoutOne?.setOnClickListener {
            // Example: the first tap sends "1" and sets the flag, and the second sends "0"; header
            // two sends "3" then "2", and header three sends "5" then "4".
            if (getIsUpOne) {
                setChoiceTitleStatus("0")
            } else {
                setChoiceTitleStatus("1")
            }
            getIsUpOne = !getIsUpOne
        }
        mainView.choiceLayoutTwo?.setOnClickListener {
            if (getIsUpTwo) {
                setChoiceTitleStatus("2")
            } else {
                setChoiceTitleStatus("3")
            }
            getIsUpTwo = !getIsUpTwo
        }
        mainView.choiceLayoutThree?.setOnClickListener {
            if (getIsUpThree) {
                setChoiceTitleStatus("4")
            } else {
                setChoiceTitleStatus("5")
            }
            getIsUpThree = !getIsUpThree
        }

        /* 商品列表滚动监听 */
        mainView.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Null when the layout manager is not a GridLayoutManager, and that case counts as
                // the first item not being visible.
                val firstItemPosition = (recyclerView.layoutManager as GridLayoutManager?)?.run {
                    findFirstVisibleItemPosition()
                }
                when (newState) {
                    // 滚动停止：如果第一个item不可见则显示回到顶部的按钮
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // For example, stopping with item 6 at the top shows the button, and
                        // stopping at item 0 hides it.
                        if (firstItemPosition == null || firstItemPosition != 0) {
                            mainView.backTopImage.showViews()
                        } else {
                            mainView.backTopImage.goneViews()
                        }
                    }
                    // 开始滚动：如果按钮显示则将其隐藏
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        mainView.backTopImage.goneViews()
                    }
                }
            }
        })
        mainView.backTopImage?.setOnClickListener { mainView.recyclerView?.smoothScrollToPosition(0) }
    }

    // The order matters because setChoiceTitleStatus ends with autoRefresh, and the refresh
    // listener it fires needs the view model and adapter already set.
    override fun initData() {
        /* 网络请求 */
        initViewModel()

        /* 初始化recyclerView */
        initAdapter()

        /* 下拉刷新，上拉加载 */
        initRefresh()

        setChoiceTitleStatus("0")
    }

    private fun initViewModel() {
        ntsViewModel = this.run {
            ViewModelProvider(this).get(NtsViewModel::class.java)
        }
        ntsViewModel?.requestGetItemResult()?.observe(this@ZenriLixOtherFragment, Observer {
            // Both indicators are stopped because the same result stream serves refresh and
            // load-more.
            mainView.refreshLayout?.finishRefresh()
            mainView.refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (it == null || it.errcode != 0) {
                // Undoes the load-more advance, so a failed page 3 leaves pageIndex at 2; page 1
                // is never taken below 1.
                if (pageIndex > 1) {
                    pageIndex -= 1
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                return@Observer
            }
            it.data?.let { data ->
                val items = data as ArrayList<GetItemBean>
                if (items.isNotEmpty()) {
                    dataList.addAll(items)
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = ExchangeCommodityGridAdapter(dataList)
        mainView.recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mBaseActivity(), ZenriLixCommodityDetailActivity::class.java)
            // position indexes dataList directly, which is the same list the adapter shows.
            intent.putExtra("itemId", dataList[position].id)
            startActivity(intent)
        }
    }

    private fun initRefresh() {
        // Refresh empties the list and asks for page 1 with the current order code; the category
        // id and the cached account and password go with every request.
        mainView.refreshLayout?.initSmartRefreshLayout(false, onRefreshListener = {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            ntsViewModel?.requestGetItem(UserDataCache.getSingle().account, UserDataCache.getSingle().password, getClassId, "", getOrderType, "$pageIndex")
        }, onLoadMoreListener = {
            if (isLoadMore) {
                // The page advances before the request and steps back if the request fails, so
                // the next load asks for the failed page again.
                pageIndex += 1
                isLoadMore = false
                ntsViewModel?.requestGetItem(UserDataCache.getSingle().account, UserDataCache.getSingle().password, getClassId, "", getOrderType, "$pageIndex")
            }
        })
    }

    // Stores the order code and gives the header that owns it the main colour, with a down arrow
    // for even codes ("0", "2", "4") and an up arrow for odd ones. It resets the other two headers
    // to normal, then triggers a refresh that reloads page 1 in the new order.
    private fun setChoiceTitleStatus(type: String) {
        getOrderType = type
        if ("0" == type || "1" == type) {
            mainView.textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            mainView.imageViewOne?.setBackgroundResource(if ("0" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            mainView.textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            mainView.imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        if ("2" == type || "3" == type) {
            mainView.textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            mainView.imageViewTwo?.setBackgroundResource(if ("2" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            mainView.textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            mainView.imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        if ("4" == type || "5" == type) {
            mainView.textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            mainView.imageViewThree?.setBackgroundResource(if ("4" == type) R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            mainView.textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            mainView.imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        mainView.refreshLayout?.autoRefresh()
    }
}
