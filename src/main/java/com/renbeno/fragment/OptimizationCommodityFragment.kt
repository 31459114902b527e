/*
 * Lists a store's commodities in a one-column list, loaded ten per page from the
 * "need5/commodityofstore" endpoint for the store id passed in through transmitData. initData
 * binds the adapter to dataList first and then sets up the refresh layout, which starts an
 * automatic refresh. Refresh empties the list and restarts at page 1, and load-more advances the
 * page. Both call requestCommodityOfStore, whose response appends to dataList and closes the
 * refresh animations. Tapping a row opens VolumeDetailsActivity with that commodity's id.
 */
package com.renbeno.fragment

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.adapter.OptimizationCommodityAdapter
import com.renbeno.bean.CommodityOfStoreBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quaderia.activity.VolumeDetailsActivity

import java.util.ArrayList
import java.util.HashMap

/**
 * Paged list of a store's commodities, for the store id passed in through [transmitData].
 */
class OptimizationCommodityFragment : BaseFragment() {
    private var adapter: OptimizationCommodityAdapter? = null
    private var getMzAgentId = ""
    private val dataList = ArrayList<CommodityOfStoreBean>()
    /**
     * One-based page number; refresh resets it to 1, so the first load-more asks for page 2.
     */
    private var pageIndex = 1
    /**
     * Blocks a second load-more while one is pending; every response sets it back to true.
     */
    private var isLoadMore = true
    override fun getLayout(): Int = R.layout.fragment_optimization_commodity

    override fun transmitData(map: Map<*, *>?) {
        if (map != null) {
            try {
                // A missing "id" key becomes the string "null" through Kotlin's toString on null,
                // and that string is then sent as mz_agentid.
                getMzAgentId = map["id"].toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(activity, 1)
    }

    override fun initData() {
        setAdapter()
        initRefresh()
    }

    override fun setListener() {

    }

    private fun setAdapter() {
        adapter = OptimizationCommodityAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // position indexes dataList, the same list the adapter displays, so the id always matches
        // the tapped row.
        adapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(
                    Intent(mBaseActivity(), VolumeDetailsActivity::class.java)
                            .putExtra("itemId", dataList[position].id)
            )

        }
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The list is emptied and the adapter notified before the first page is requested
            // again.
            dataList.clear()
            adapter?.notifyDataSetChanged()
            pageIndex = 1
            requestCommodityOfStore(getMzAgentId)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestCommodityOfStore(getMzAgentId)
            }
        }
    }

    private fun requestCommodityOfStore(mzAgentId: String) {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["pagesize"] = "10"
        map["mz_agentid"] = mzAgentId
        map["page"] = pageIndex.toString()
        HttpRequest.getSingle().post("need5/commodityofstore", map, CommodityOfStoreBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Reset first, so an error response does not block further load-more gestures.
                isLoadMore = true
                // view?. skips these calls if the fragment's view is gone; both are called because
                // this callback serves refresh and load-more alike.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // A non-zero errcode is dropped without a message, leaving the list as it was.
                if (result.errcode == 0) {
                    val list = result.data as ArrayList<CommodityOfStoreBean>
                    // An empty page adds nothing, though the adapter is still notified.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

}
