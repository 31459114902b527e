package com.business.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.business.adapter.BannerImageAdapter
import com.business.bean.MzBannerBean
import com.business.bean.NewMzacctBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 店铺轮播图：点击修改，右上角添加
 */
class BannerImageActivity : BaseActivity() {

    private var adapter: BannerImageAdapter? = null
    /**
     * The adapter holds this same list; it is cleared and refilled in place, never replaced.
     */
    private val dataList = arrayListOf<MzBannerBean>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_banner_image
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.centerText)?.text = "轮播图"
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightText)?.text = "添加"
        // One column, so the grid lays the banners out as a vertical list.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(getMBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        // The click sits on rightLayout, while rightText is the part made visible.
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            val intent = Intent(getMBaseActivity(), EditBannerImageActivity::class.java)
            intent.putExtra("editType", "add")
            startActivity(intent)
        }
    }

    override fun initData() {
        adapter = BannerImageAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(getMBaseActivity(), EditBannerImageActivity::class.java)
            intent.putExtra("editType", "edit")
            // The banner itself is passed, so MzBannerBean must be Serializable or Parcelable for
            // this putExtra.
            intent.putExtra("data", dataList[position])
            startActivity(intent)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            requestBanner()
        }
        // autoRefresh triggers the refresh listener above, so the first load starts here.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    //请求店铺轮播图
    private fun requestBanner() {
        val map = mutableMapOf<String, String>()
        // !! throws when no account or password is cached.
        map["username"] = UserDataCache.getSingle().account!!
        map["password"] = UserDataCache.getSingle().password!!
        map["mz_agentid"] = UserDataCache.getSingle().businessLoginInfo.id
        HttpRequest.getSingle().post("need5/newmzacct", map, NewMzacctBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Ended on both outcomes, so the spinner never stays.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (result.errcode == 0) {
                    dataList.clear()
                    (result.data as NewMzacctBean).mzbanner?.let { dataList.addAll(it) }
                    adapter?.notifyDataSetChanged()
                } else {
                    Toast.makeText(getMBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    //修改或添加后回到本页时刷新
    override fun onRestart() {
        super.onRestart()
        // Called from onRestart, not onResume, so the first showing is not loaded twice next to
        // initData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }
}
