/*
 * Shows a paged list of exchange records that the server filters by a type and a mold. The type
 * comes from the selected tab and the mold from the intent. Selecting a tab updates getType and
 * calls autoRefresh. The refresh listener then empties dataList, resets pageIndex to 1 and calls
 * requestSuperChangeList. Load-more raises pageIndex, and the isLoadMore flag blocks a second
 * load-more until the callback clears it. A successful reply either opens a web page, when its
 * type is "url", or appends rows to dataList, which the adapter shares. The clean dialog posts the
 * current type and mold and refreshes on success.
 */
package com.quaderia.activity

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.quaderia.adapter.VolumeRecordListAdapter
import com.quaderia.bean.SuperChangeBean
import com.quaderia.bean.SuperChangeListBean
import com.quaderia.bean.SuperChangeListOneBean
import com.quaderia.bean.SuperChangeListTwoBean
import com.utils.ColorHelper
import com.utils.TaoShopHelper

class VolumeRecordListActivity:BaseActivity() {
    private var adapter: VolumeRecordListAdapter?=null
    private var promptDialog: CustomDialog?=null

    /**
     * Stays "1" unless the intent carries a non-empty "mold" extra, and it is sent unchanged with
     * every list and clean request.
     */
    private var getMold="1"

    /**
     * Holds the selected tab index plus one, so tab 0 gives "1". It starts at "1" to match the
     * selectTab(0) call in initView.
     */
    private var getType="1"
    private val titleList= listOf("未付款","已付款未发货","已发货")
    private val dataList= ArrayList<SuperChangeBean>()

    /**
     * Page numbers start at 1, and only the refresh listener resets this to 1.
     */
    private var pageIndex=1
    /**
     * Cleared when a load-more request starts and set again in the request callback, so a pull
     * made while a page is in flight is ignored.
     */
    private var isLoadMore=true

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        findViewById<LinearLayout>(R.id.backLayout)?.visibility= View.VISIBLE
        if(!TextUtils.isEmpty(intent.getStringExtra("mold"))){
            getMold=intent.getStringExtra("mold")
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.mode=QMUITabSegment.MODE_FIXED
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.defaultNormalColor=ContextCompat.getColor(mBaseActivity(), R.color.gray_6)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.defaultSelectedColor=ContextCompat.getColor(mBaseActivity(), R.color.main_color)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
        for (data in titleList){
            findViewById<QMUITabSegment>(R.id.tabLayout)?.addTab(QMUITabSegment.Tab(data))
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.selectTab(0)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.notifyDataChanged()
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager=
                GridLayoutManager(mBaseActivity,1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<QMUITabSegment>(R.id.tabLayout)?.addOnTabSelectedListener(object :QMUITabSegment.OnTabSelectedListener{
            override fun onTabSelected(index: Int) {
                when(index){
                    0->{
                        getType="1"
                    }
                    1->{
                        getType="2"
                    }
                    2->{
                        getType="3"
                    }
                }
                try {
                    // Unlike the other lookups this call is not null-safe, so any exception it
                    // raises is printed instead of propagating out of the tab callback.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                }catch (e:Exception){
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
        findViewById<TextView>(R.id.centerText)?.text="兑换记录"
        setAdapter()
        initRefresh()
    }

    private fun setAdapter(){
        // The adapter gets the same dataList instance, which is why later code changes dataList in
        // place and then only calls notifyDataSetChanged.
        adapter= VolumeRecordListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter=adapter
        adapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The position indexes dataList directly, which works because the adapter renders
                // that same list. The order id is appended to the home_url resource plus a fixed
                // path.
                val toUrl = getString(R.string.home_url) + "goldshop/supertlement/order_id/" + dataList[position].order_id
                TaoShopHelper.openWebView(
                    mBaseActivity,
                    "",
                    toUrl
                )
            }

        })
    }

    private fun initRefresh(){
        //自动刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        //上拉加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Stale rows, for example from the previously selected tab, are removed before the
                // request is sent, so they do not linger during the fetch.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                pageIndex=1
                requestSuperChangeList(getType,getMold)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Example: page 1 is shown, the first pull sets pageIndex to 2 and the flag to
                // false, and a second pull before the reply does nothing.
                if (isLoadMore){
                    pageIndex++
                    isLoadMore=false
                    requestSuperChangeList(getType,getMold)
                }
            }

        })
    }

    //type 1=未付款,2=已付款未发货,3=已发货
    private fun requestSuperChangeList(type:String,mold:String) {
        val hashMap = HashMap<String, String>()
        hashMap["username"] = UserDataCache.getSingle().account
        hashMap["password"] = UserDataCache.getSingle().password
        hashMap["page"] = pageIndex.toString()
        // With a page size of 10, page 3 asks the server for records 21 to 30.
        hashMap["pagesize"] = "10"
        hashMap["type"] = type
        hashMap["mold"] = mold
        HttpRequest.getSingle().post("need4/superchangelist1", hashMap, SuperChangeListBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                // Runs before the result is inspected, so the flag is re-armed and both spinners
                // stop whether the call succeeded or not.
                isLoadMore=true
               findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // A null result throws here, because the non-null assertion is applied before
                // errcode is read.
                if (result!!.errcode == 0) {
                    val data= result.data as SuperChangeListBean
                    // The raw response text is parsed again with Gson into a second shape chosen
                    // by data.type. For "url", its data string is appended to home_url and opened
                    // in a web view, and the list is left untouched.
                    if("url" == data.type){
                        val lastData=Gson().fromJson(result.text.toString(),SuperChangeListOneBean::class.java)
                        TaoShopHelper.openWebView(mBaseActivity(),"",getString(R.string.home_url)+lastData.data)
                    }else{
                        val lastData=Gson().fromJson(result.text.toString(),SuperChangeListTwoBean::class.java)
                        // Each page is appended after the earlier ones, and an empty page leaves
                        // dataList unchanged.
                        if(lastData.data.isNotEmpty()){
                            dataList.addAll(lastData.data)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }else{
                    Toast.makeText(mBaseActivity, result.errmsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }



    //清空订单弹窗
    private fun promptDialog(){
        // Creates a new dialog on every call. Confirm dismisses it and then asks the server to
        // clear records for the current type and mold.
        promptDialog=CustomDialog(mBaseActivity,R.layout.dialog_prompt)
        promptDialog?.setGravity(Gravity.CENTER)
        promptDialog?.show()
        promptDialog?.setText(R.id.prompt_content,"是否清空我的订单？")
        promptDialog?.setText(R.id.prompt_confirm,"确定")

        promptDialog?.setOnItemClickListener(R.id.prompt_cancel,object:View.OnClickListener{
            override fun onClick(v: View?) {
                promptDialog?.dismiss()
            }
        })

        promptDialog?.setOnItemClickListener(R.id.prompt_confirm,object:View.OnClickListener{
            override fun onClick(v: View?) {
                promptDialog?.dismiss()
                requestClean(getType,getMold)
            }
        })
    }
    /**
     * On success autoRefresh triggers the refresh listener, which reloads from page 1. The
     * server's errmsg is shown as a toast on both success and failure.
     */
    private fun requestClean(type:String,mold:String) {
        var hashMap = HashMap<String, String>()
        hashMap["username"] = UserDataCache.getSingle().account
        hashMap["password"] = UserDataCache.getSingle().password
        hashMap["type"] = type
        hashMap["mold"] = mold
        HttpRequest.getSingle().post("need4/supershopclean", hashMap, String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                if (result!!.errcode == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
                Toast.makeText(mBaseActivity,result.errmsg,Toast.LENGTH_SHORT).show()
            }
        })
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_volume_record_list
    }



}
