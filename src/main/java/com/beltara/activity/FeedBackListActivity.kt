/*
 * Shows a paged list of the user's feedback entries loaded from the server, with a button to write
 * new feedback and a tap on any row to open its detail. Pull-to-refresh resets to page 1 and
 * empties the list, and load-more asks for the next page. Both paths go through
 * requestFeedBackList, whose callback appends the page into the dataList that the adapter holds.
 * Coming back to the screen (onRestart) starts a refresh, so the list is reloaded from page 1.
 */
package com.beltara.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.beltara.adapter.FeedBackListAdapter
import com.beltara.bean.FeedBackListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper
import java.lang.ref.WeakReference

class FeedBackListActivity : BaseActivity() {

    companion object{
        /**
         * Set in initView; because it is lateinit, reading it before any instance has run initView
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: WeakReference<FeedBackListActivity>
    }

    private var mAdapter: FeedBackListAdapter? = null
    /**
     * Only the exact value "show" keeps the back button visible; any other non-empty "showBack"
     * extra hides it.
     */
    private var getShowBack = "show"
    private var getTitle = "意见反馈"
    /**
     * The same list object is given to the adapter, so changing it in place and then calling
     * notifyDataSetChanged updates the rows.
     */
    private var dataList = ArrayList<FeedBackListBean>()
    /**
     * Page number sent to the server, starting at 1.
     */
    private var pageIndex = 1
    /**
     * Set to false when a load-more request is sent and back to true in the callback, so at most
     * one load-more request is in flight at a time.
     */
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_feed_back_list
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutImage(findViewById(R.id.rootTopLayout), mBaseActivity(), R.mipmap.common_title_image_bg)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener {
            finish()
        }
        val rightLayout = findViewById<LinearLayout>(R.id.rightLayout)
        rightLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), FeedBackActivity::class.java))
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if ("show" == getShowBack) {
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.visibility = View.VISIBLE
        } else {
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.visibility = View.GONE
        }
        val centerTextView = findViewById<TextView>(R.id.centerTextView)
        centerTextView?.text = getTitle
        val rightTextView = findViewById<TextView>(R.id.rightTextView)
        rightTextView?.text = "我要反馈"
        val rightLayout = findViewById<TextView>(R.id.rightTextView)
        rightLayout?.visibility = View.VISIBLE
        initAdapter()
        initRefresh()
    }

    override fun onRestart() {
        super.onRestart()
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.autoRefresh()
    }

    /**
     * 初始化
     */
    private fun initAdapter() {
        mAdapter = FeedBackListAdapter(dataList)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.adapter = mAdapter
        // position indexes straight into dataList, because the adapter was built on that list.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mBaseActivity(), FeedBackListItemActivity::class.java)
            intent.putExtra("id", dataList[position].id)
            startActivity(intent)
        }
    }

    /**
     * 刷新数据
     */
    private fun initRefresh() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.autoRefresh()
        val recyclerView = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        recyclerView?.setEnableLoadMore(true)
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh?.setOnRefreshListener {
            // Resets to the first page and clears the rows before the request, so a refresh
            // replaces the list instead of adding to it.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestFeedBackList()
        }
        val loadMore = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        loadMore?.setOnLoadMoreListener{
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestFeedBackList()
            }
        }
    }

    /**
     * 意见反馈列表
     */
    private fun requestFeedBackList() {
        // The stored account and password are sent with every page request.
        var map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["page"] = pageIndex.toString()
        // Fixed page size: pageIndex 3 asks for the third page of 10 entries.
        map["pagesize"] = "10"

        HttpRequest.getSingle().post("apisc/FeedBacklist", map, FeedBackListBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                refresh?.finishRefresh()
                val loadMore = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                loadMore?.finishLoadMore()
                // Re-enables load-more even on errors, so a failed page can be retried; pageIndex
                // steps back on errors, so the retry asks for the same page.
                isLoadMore = true
                if (result.errcode == 0){
                    // Expects the HTTP layer to have parsed data into an ArrayList; any other type
                    // makes this cast throw.
                    val list = result.data as ArrayList<FeedBackListBean>
                    // An empty page adds nothing, which leaves the rows already shown unchanged.
                    if (list.isNotEmpty()){
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    // Undoes the load-more increment (e.g. 3 back to 2) so the next try asks for
                    // the same page; after a refresh it stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
