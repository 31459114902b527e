/*
 * Shows a paged, pull-to-refresh list of team members fetched from the apisy/myteamlist endpoint.
 * transmitData turns the incoming title into a direct value of "1" or "2". That value must be set
 * before initData builds the adapter, because the adapter receives the string once at construction
 * while every request reads the field again. The refresh and load-more listeners drive
 * requestMyTeamList through the shared pageIndex and isLoadMore fields. Each response replaces or
 * appends entries in dataList, the list the adapter renders, and finishes both refresh indicators.
 */
package com.member.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.adapter.MemberMyTeamFragmentAdapter
import com.member.bean.MyTeamListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper

/**
 * 团队
 */

class MemberMyTeamFragment : BaseFragment() {
    private var mAdapter: MemberMyTeamFragmentAdapter? = null
    /**
     * Sent as the direct parameter; stays empty when transmitData never sees a matching title.
     */
    private var getDirect = ""
    private var dataList = arrayListOf<MyTeamListBean>()
    /**
     * Page number sent with each request; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private var pageIndex = 1
    /**
     * Cleared while a load-more request is outstanding and set again in every callback, so one
     * page is fetched at a time: once page 2 is requested, further load-more gestures are ignored
     * until its response arrives.
     */
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.fragment_member_my_team
    }

    override fun setListener() {
    }

    @Suppress("NAME_SHADOWING")
    override fun transmitData(map: MutableMap<*, *>?) {
        if (map != null) {
            try {
                val map = map as MutableMap<String, Any>
                // A missing name becomes the text "null", and like any other unmatched title it
                // leaves getDirect unchanged.
                val titleName = map["name"].toString()
                when (titleName) {
                    "直推成员" -> {
                        getDirect = "1"
                    }
                    "团队成员" -> {
                        getDirect = "2"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply { layoutManager = GridLayoutManager(mContext, 1) }
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        // dataList is passed by reference, so later clear and addAll calls appear after
        // notifyDataSetChanged.
        mAdapter = MemberMyTeamFragmentAdapter(dataList,getDirect)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing before the request empties the screen at once; the first-page branch in
                // the callback clears again before adding.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestMyTeamList(getDirect)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if(isLoadMore){
                    pageIndex += 1
                    isLoadMore = false
                    requestMyTeamList(getDirect)
                }
            }
        })
    }

    private fun requestMyTeamList(direct: String) {
        val map = HashMap<String,String>()
        // The !! operators throw if the cached account or password is null, before any request is
        // sent.
        map["username"] = UserDataCache.getSingle().account!!
        map["password"] = UserDataCache.getSingle().password!!
        map["direct"] = direct
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        HttpRequest.getSingle().post("apisy/myteamlist", map, MyTeamListBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>) {
                        // Set again on success and on error alike, so a failed page does not block
                        // later load-more attempts.
                        isLoadMore = true
                        // view? yields null once the fragment's view is gone, which skips the
                        // indicator calls while the list update below still runs.
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        if (result.errcode == 0) {
                            val modelCode = result.data as ArrayList<MyTeamListBean>
                            if (modelCode.isNotEmpty()) {
                                // The first page replaces the list; later pages are appended.
                                // An empty page keeps what is already there.
                                if (pageIndex == 1) dataList.clear()
                                dataList.addAll(modelCode)
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            ToastHelper.shortToast(mContext, result.errmsg)
                        }
                    }
                })

    }
}
