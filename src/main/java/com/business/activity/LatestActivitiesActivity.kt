/*
 * Shows a paged list of activities loaded from the server and lets the user open an item's details
 * or delete it. Pull-to-refresh empties the list and fetches page 1, and load-more advances
 * pageIndex and appends the next page. One response handler serves both paths: it re-enables
 * load-more, stops both refresh indicators, and on failure steps the page number back. A
 * successful delete and a return to this screen both call autoRefresh, so the list is rebuilt from
 * page 1.
 */
package com.business.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.business.adapter.LatestActivitiesAdapter
import com.business.bean.ActivityBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 最新活动
 */
class LatestActivitiesActivity : BaseActivity() {

    private var adapter: LatestActivitiesAdapter? = null
    /**
     * Backing list shared with the adapter; refresh clears it and each successful page response
     * appends to it.
     */
    private val dataList = arrayListOf<ActivityBean>()
    /**
     * One-based number of the page most recently requested.
     */
    private var pageIndex = 1           //页数
    /**
     * Blocks further load-more requests while one is in flight; only the response handler sets it
     * back to true.
     */
    private var isLoadMore = true       //是否可以加载

    override fun getLayoutResource(): Int {
        return R.layout.activity_latest_activities
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.centerText)?.text = "最新活动"
        // A span count of 1 lays the items out as a single column.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(getMBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener() {
            finish()
        }
    }

    override fun initData() {
        setAdapter()
        initRefresh()
    }

    private fun setAdapter() {
        adapter = LatestActivitiesAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The click position indexes dataList directly, so the list and the adapter must stay in
        // step.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.editText -> {
                    val intent = Intent(getMBaseActivity(), LatestActivitiesDetailsActivity::class.java)
                    intent.putExtra("mz_agentid", dataList[position].mz_agentid)
                    intent.putExtra("id", dataList[position].id)
                    startActivity(intent)
                }
                R.id.deleteText -> {
                    requestActivityDel(dataList[position].id)
                }
            }
        }
    }

    //初始化刷新
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Clearing before page 1 arrives keeps old rows from being followed by a second copy
            // of the same data.
            dataList.clear()
            adapter?.notifyDataSetChanged()
            pageIndex = 1
            requestActivity()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            if (isLoadMore) {
                // For example, moving from page 1 to 2 requests page 2; if that fails, pageIndex
                // drops back to 1, so the next load-more asks for page 2 again.
                pageIndex++
                isLoadMore = false
                requestActivity()
            }
        }
    }

    //请求活动数据列表
    private fun requestActivity() {
        val map = mutableMapOf<String, String>()
        map["username"] = UserDataCache.getSingle().account!!
        map["password"] = UserDataCache.getSingle().password!!
        // The page size is fixed at 10 rows per request.
        map["pagesize"] = "10"
        map["mz_id"] = UserDataCache.getSingle().businessLoginInfo.id
        map["page"] = pageIndex.toString()
        HttpRequest.getSingle().post("need5/activity", map, ActivityBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Reset on every response, success or error, so load-more is not blocked for good.
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (result.errcode == 0) {
                    // On errcode 0 the data is cast to a list of ActivityBean and appended after
                    // the rows already shown.
                    dataList.addAll(result.data as ArrayList<ActivityBean>)
                    adapter?.notifyDataSetChanged()
                } else if (pageIndex > 1) {
                    pageIndex--
                }
            }
        })
    }

    //请求删除活动
    private fun requestActivityDel(actId: String) {
        val map = mutableMapOf<String, String>()
        map["username"] = UserDataCache.getSingle().account!!
        map["password"] = UserDataCache.getSingle().password!!
        map["mzname"] = UserDataCache.getSingle().mzAccount!!
        map["mzpass"] = UserDataCache.getSingle().mzPassword!!
        map["act_id"] = actId
        HttpRequest.getSingle().post("need5/activitydel", map, ActivityBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    // Deletion triggers a full reload from page 1 rather than removing the row
                    // locally.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
                // The server's message is shown whether the delete succeeded or failed.
                Toast.makeText(getMBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when the screen comes back into view, so the list reflects changes made while it
        // was stopped.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }
}
