/*
 * Shows a paged, pull-to-refresh list of activities for one merchant id passed in through
 * transmitData. initData attaches the adapter to the shared dataList and then starts a refresh.
 * Each refresh or load-more posts a page request, and its callback appends the results to dataList
 * and redraws. Tapping a row opens the details screen, and tapping its image opens a photo viewer
 * on that one image.
 */
package com.renbeno.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.base.BaseFragment
import com.business.bean.ActivityBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.activity.LatestActivitiesFragmentDetailsActivity
import com.renbeno.adapter.LatestActivitiesFragmentAdapter
import com.picturebrowse.activity.PhotoViewActivity
import com.bralavik.bean.CreateShareBean
import kotlinx.android.synthetic.main.fragment_latest_activities.*
import java.util.ArrayList
import java.util.HashMap

class LatestActivitiesFragment : BaseFragment() {
    /**
     * The merchant id is sent as mz_id with every request. It stays empty if transmitData never
     * ran or got a null map.
     */
    private var getMzAgentId: String = ""
    private val dataList = ArrayList<ActivityBean>()
    private var adapter: LatestActivitiesFragmentAdapter?=null
    private var pageIndex: Int = 1
    /**
     * This flag is cleared while a load-more request is in flight and set again in onBack, so
     * repeated load-more gestures send at most one page request at a time.
     */
    private var isLoadMore:Boolean = true
    override fun transmitData(map: MutableMap<*, *>?) {
        try {
            if (map != null) {
                // A missing key gives the text "null", because toString is called on the null
                // value.
                getMzAgentId = map["id"].toString()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_latest_activities
    }

    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity() as Context,1)
    }
    override fun initData() {
        setAdapter()
        initRefresh()
    }

    private fun setAdapter() {
        adapter = LatestActivitiesFragmentAdapter(dataList)
        recyclerView.adapter = adapter
        // The position i indexes dataList directly, since the adapter was built over that same
        // list.
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == raltero.gxfc2015.xin99.com.R.id.rootLayout) {
                val intent =
                    Intent(activity as Context, LatestActivitiesFragmentDetailsActivity::class.java)
                intent.putExtra("mz_agentid", dataList[i].mz_agentid)
                intent.putExtra("id", dataList[i].id)
                startActivity(intent)
            }
            if (view.id == raltero.gxfc2015.xin99.com.R.id.imageView) {
                Log.i("data===", "===position===" + i)
                try {
                    // This local list shadows the field, so the field is reached through this.
                    val dataList = ArrayList<CreateShareBean>()
                    val bean = CreateShareBean()
                    bean.image = this.dataList[i].img
                    dataList.add(bean)
                    val intent = Intent(mContext, PhotoViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("dataList", dataList)
                    intent.putExtras(bundle)
                    intent.putExtra("currentPosition", i)
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }
    }

    private fun initRefresh() {
        refreshLayout.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        // A refresh drops all loaded rows and restarts from page 1.
        refreshLayout.setOnRefreshListener {
            dataList.clear()
            adapter?.notifyDataSetChanged()
            pageIndex = 1
            requestActivity(getMzAgentId)
        }
        refreshLayout.setOnLoadMoreListener {
            if(isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestActivity(getMzAgentId)
            }
        }
    }
    /**
     * Each request asks for ten rows, with the page number taken from pageIndex at call time.
     */
    private fun requestActivity(getMzAgentId:String) {
        val parames: MutableMap<String, String> = HashMap()
        parames["username"] = UserDataCache.getSingle().account
        parames["password"] = UserDataCache.getSingle().password
        parames["pagesize"] = "10"
        parames["mz_id"] = getMzAgentId
        parames["page"] = pageIndex.toString()
        HttpRequest.getSingle().post("need5/activity", parames, ActivityBean::class.java,object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // This runs before errcode is checked, so both spinners stop and load-more is
                // allowed again whether or not the request succeeded.
                isLoadMore = true
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if(result.errcode == 0) {
                    val dataList = result.data as ArrayList<ActivityBean>
                    // An empty page still counts as success, so pageIndex stays advanced.
                    if (dataList.isNotEmpty()) {
                        this@LatestActivitiesFragment.dataList.addAll(dataList)
                    }
                    adapter?.notifyDataSetChanged()
                } else if (pageIndex > 1) {
                    pageIndex--
                }
            }
        })
    }

    override fun setListener() {

    }
}
