/*
 * Shows a paged list of exchange records, filtered by one of three status tabs. Selecting a tab
 * sets the type code and starts a pull-to-refresh. The refresh listener empties the list, resets
 * to page 1 and sends a request; the load-more listener asks for the next page of the same type.
 * The single response callback stops both refresh indicators, then either appends the returned
 * page to the list the adapter shares or undoes the page step and shows the server message.
 * Tapping a row opens a web page for that record's order.
 */
package com.fennetia.activity

import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennetia.adapter.ExchangeRecordListAdapter
import com.fennetia.bean.ExchangeListBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.TaoShopHelper
import kotlinx.android.synthetic.main.activity_exchange_record_list.*

class ExchangeRecordListActivity : BaseActivity() {
    // Tab labels in display order; a tab's index decides the type code set in onTabSelected.
    private var titleList =  listOf("未付款","已付款未发货","已发货")
    // Backing list handed to the adapter; it is changed in place, so every change must be followed
    // by notifyDataSetChanged.
    private val dataList = ArrayList<ExchangeListBean>()
    private var adapter: ExchangeRecordListAdapter? = null
    // One-based page number sent as "page"; it only grows through load-more and only shrinks on a
    // failed response.
    private var pageIndex = 1
    //是否可以请求加载更多数据
    private var isLoadMore = true
    // Value sent as the "type" parameter; the default "1" matches tab 0.
    private var getType = "1"

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_record_list
    }

    override fun initView() {
        backLayout?.visibility = View.VISIBLE
        tabLayout?.setMode(QMUITabSegment.MODE_FIXED)
        tabLayout?.setHasIndicator(true)  //设置有指示器
        tabLayout?.setIndicatorWidthAdjustContent(true) //不固定指示器长度
        tabLayout?.setDefaultNormalColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_6))     //设置文字未选中的颜色
        tabLayout?.setDefaultSelectedColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))    //设置文字选中的颜色
        tabLayout?.reset()
        titleList.forEach {
            tabLayout?.addTab(QMUITabSegment.Tab(it))
        }
        tabLayout?.selectTab(0)

        tabLayout?.notifyDataChanged()
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //添加选择监听
        tabLayout?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener{
            override fun onTabSelected(index: Int) {
                // Maps tab index 0, 1, 2 to type "1", "2", "3"; any other index keeps the previous
                // type.
                when(index){
                    0->{
                        this@ExchangeRecordListActivity.getType = "1"
                    }
                    1->{
                        this@ExchangeRecordListActivity.getType = "2"
                    }
                    2->{
                        this@ExchangeRecordListActivity.getType = "3"
                    }
                }
                // The view is used without a null check here, so a missing layout throws and is
                // only logged instead of crashing the activity.
                try {
                    refreshLayout.autoRefresh()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }
        })
    }

    override fun initData() {
        centerText?.text = "兑换记录"
        setAdapter()
        initRefresh()
    }
    //适配器
    private fun setAdapter() {
        adapter = ExchangeRecordListAdapter(dataList)
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // The URL is the base string resource plus the order path plus the tapped row's
                // order_id; i indexes dataList because the adapter was built on that list.
                val url = getString(R.string.home_url)+"goldshop/gosettlement/order_id/"+dataList[i].order_id
                TaoShopHelper.openWebView(mBaseActivity(), "", url)
            }
        })
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Rows from the previous tab or page set are cleared and redrawn before the
                // request, so the list is empty until the new page arrives.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                pageIndex = 1
                requestExchangeList(getType)
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // isLoadMore blocks overlapping pages: a swipe on page 1 moves to page 2 and sets
                // the flag false, so further swipes are ignored until onBack sets it true again.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestExchangeList(getType)
                }
            }
        })
    }

    /**
     * 获取兑换列表
     */
    private fun requestExchangeList(type: String) {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"
        params["type"] = type

        HttpRequest.getSingle().post("need4/echangelist", params, ExchangeListBean::class.java, object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                // Runs before the errcode check, so a failed response also re-enables load-more
                // and stops both spinners.
                isLoadMore = true //恢复未加载状态
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()

                if (result!!.errcode == 0){
                    // The bean class passed to post is expected to make data a list of records for
                    // this cast.
                    val resultData = result.data as ArrayList<ExchangeListBean>
                    // An empty page adds nothing, and load-more stays enabled for later swipes.
                    if(resultData.isNotEmpty()){
                        dataList.addAll(resultData)
                    }
                    adapter?.notifyDataSetChanged()
                }else{
                    // This undoes the load-more step so the same page is asked for again: if page
                    // 3 fails, pageIndex drops to 2 and the next swipe requests 3. A failure on
                    // page 1 keeps it at 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    Toast.makeText(mBaseActivity,result.errmsg, Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

}
