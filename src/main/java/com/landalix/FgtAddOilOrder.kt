/*
 * Shows the user's fuel orders as a paged list with pull-to-refresh and load-more. onLazyInitView
 * sets up the title bar, the refresh layout and the RecyclerView, then calls getInfo for the first
 * page. getInfo posts page and pagesize through oilHttp, parses the reply into OilOrderBean, and
 * either replaces or appends adapter rows. The page field is shared state: refresh resets it to 1,
 * and only a successful response advances it, so the next load-more asks for the page after it.
 */
package com.landalix

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.landalix.bean.OilOrderBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper
import com.solbevel.FgtTemp
import com.solbevel.common.bothNotNull
import com.solbevel.common.gson
import com.solbevel.common.loadImg

class FgtAddOilOrder : FgtTemp() {
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)


        view!!.findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE

        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener { pop() }

        view!!.findViewById<TextView>(R.id.centerText)?.text = "加油订单"

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_oil_order)?.let {
            //下拉刷新
            it.setOnRefreshListener {
                // Resetting to 1 makes the success handler replace the list instead of appending
                // to it.
                page = 1
                getInfo()
            }
            //上啦加载
            it.setOnLoadMoreListener {
                // Load-more keeps the current page value, which the last successful response
                // already advanced.
                getInfo()
            }
        }


        view!!.findViewById<RecyclerView>(R.id.rv_oil_order)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            // The empty layout is shown whenever the adapter holds no rows.
            rvAdapter.setEmptyView(R.layout.layout_empty, view!!.findViewById<RecyclerView>(R.id.rv_oil_order))
            it.adapter = rvAdapter
        }

        getInfo()
    }

    private fun getInfo() {
        oilHttp {
            url = OilPath.order
            params["page"] = page.toString()
            params["pagesize"] = pageSize.toString()

            // Stops both the refresh and load-more indicators on success or failure, whichever one
            // was running.
            onFinish { view!!.findViewById<SmartRefreshLayout>(R.id.srl_oil_order)?.apply { finishRefresh();finishLoadMore() } }
            onSuccess {
                val bean = gson.fromJson<OilOrderBean>(it, OilOrderBean::class.java)
                val data = bean.data

                // Example: after the first load, page is 2, so the next load-more requests page 2
                // with size 10 and appends it. A failed request leaves page unchanged, so the same
                // page is asked for again.
                if (page == 1) rvAdapter.setNewData(data) else rvAdapter.addData(data)
                page++
            }
            onFail { _: Int, msg: String ->
                ToastHelper.shortToast(activity(), msg)
            }
        }
    }

    override fun layoutRes(): Int = R.layout.fgt_add_oil_order


    private val rvAdapter: RvAdapter by lazy { RvAdapter() }

    private var page = 1
    private val pageSize = 10

    inner class RvAdapter : BaseQuickAdapter<OilOrderBean, BaseViewHolder>(R.layout.item_rv_oil_order) {
        override fun convert(helper: BaseViewHolder, item: OilOrderBean?) {

            // Binds the row only when both the holder and the item are non-null.
            bothNotNull(helper, item) { h, it ->

                h.getView<ImageView>(R.id.iv).loadImg(it.gas_ico)

                h.setText(R.id.tv_name, it.gas_name)
                        .setText(R.id.tv_time, it.order_time)
                        .setText(R.id.tv_type, "${it.oil_type}  |  ${it.oil_no}")
                        .setText(R.id.tv_pay_status, when (it.status) {
                            1 -> "已付款"
                            4 -> "退款申请"
                            5 -> "已退款"
                            6 -> "退款失败"
                            else -> "未知"
                        })
                        .setText(R.id.tv_spec, "¥${it.price_unit}*${it.litre}L")
                        .setText(R.id.tv_money, "实付：${it.amount_price}")
                        .setText(R.id.tv_old_price, "加油金额:¥${it.gun_price}")
                        .setText(R.id.tv_discount, "已抵扣:¥${it.dis_price}")
            }

        }

    }
}
