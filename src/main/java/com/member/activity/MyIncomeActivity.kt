/*
 * Shows the signed-in member's income: a header with the withdrawable amount, the total income and
 * the difference between the two, above a paged list of commission records. A SmartRefreshLayout
 * drives loading. A pull-to-refresh resets to page 1 and re-requests both the profit summary and
 * the first commission page. Load-more fetches the next page. A top-anchored date-range picker
 * dialog writes the chosen dates into getStartTime and getEndTime and triggers another refresh,
 * and those two values are sent as the begin and end of every commission request. The header views
 * must be inflated in initView before initData builds the adapter, and the picker fields bound in
 * its custom layout must exist before setTimeCheckView is called.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.adapter.MyIncomeAdapter
import com.member.bean.CommissionBean
import com.member.bean.ProfitBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.ToastHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 我的收益
 */
class MyIncomeActivity : BaseActivity() {
    /**
     * The header is inflated without a parent because the adapter attaches it later, which is why
     * this lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    override fun initView() {
        setTitleLayoutColor(this, (ColorHelper.getColor(this, R.color.main_color)))
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_my_income,null)
        headerView.let {
            withdrawText = findView(it, R.id.withdrawText)
            withdrawBtn = findView(it, R.id.withdrawBtn)
            allMoney = findView(it, R.id.allMoney)
            withdrawMoney = findView(it, R.id.withdrawMoney)
        }
        // A one-column GridLayoutManager lays the records out as a plain vertical list.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(),1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener { // 返回
            finish()
        }
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener { // 筛选
            // Opens the date-range dialog, which stays built for the life of the activity.
            timePickerView?.show()
        }
        withdrawBtn?.setOnClickListener { // 提现
            try {
                if(getAllMoney.toDouble() > 0){
                    val intent = Intent(this@MyIncomeActivity,MemberWithdrawActivity::class.java)
                    startActivity(intent)
                }else{
                    ToastHelper.shortToast(mBaseActivity(),"您没有可提现的金额。")
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        // A non-empty "title" extra replaces the default title; a missing or empty one keeps the
        // default.
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.text = "筛选"
        getStartTime = "0"
        // Builds today's date without zero padding, for example 2024-3-5. getTime instead produces
        // 2024-03-05, so the end value's format depends on whether the user has picked a date yet.
        getEndTime = Calendar.getInstance().get(Calendar.YEAR).toString() + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        LogHelper.i("data===", "===getEndTime===$getEndTime")
        // The picker must be built before the refresh starts, because its custom layout seeds its
        // text fields from the getStartTime and getEndTime set just above.
        initTimePickerView()
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = MyIncomeAdapter(dataList)
        // Relies on initView having already inflated headerView; the header sits above the
        // commission rows in the same RecyclerView.
        mAdapter?.addHeaderView(headerView!!)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads both the summary and the list whenever the activity comes back to the
        // foreground, for example after returning from the withdraw screen.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        // autoRefresh fires the refresh listener registered below, so the first load goes through
        // the same reset path as a manual pull.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Resets paging and empties the list before the new first page arrives, so refreshed
            // results are not appended to stale rows.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestProfit()
            requestCommission(getStartTime, getEndTime)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // isLoadMore blocks a second page request until the pending one calls back. Without
            // it, repeated load-more events would skip page numbers or add rows twice.
            if (isLoadMore) {
                pageIndex += 1
                isLoadMore = false
                requestCommission(getStartTime, getEndTime)
            }
        }
    }

    private fun initTimePickerView() {
        val selectedDate = Calendar.getInstance() //系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 1 is February. The lenient Calendar rolls day
        // 30 forward into March, for example 2020-02-30 becomes 2020-03-01.
        startDate.set(2020, 1, 30)
        val endDate = Calendar.getInstance()
        endDate.set(2127, 1, 30)
        //时间选择器
        timePickerView = TimePickerBuilder(mBaseActivity(), object : OnTimeSelectListener {
            override fun onTimeSelect(date: java.util.Date?, v: View?) {//选中事件回调
                LogHelper.i("data===", "OnTimeSelectListener===getTime(date)===" + getTime(date!!))
                // returnData delivers the wheel's current date here. It is written into whichever
                // field screenType marks as active, "1" for start and anything else for end.
                if ("1" == screenType) {
                    startTimeText?.text = getTime(date)
                } else {
                    endTimeText?.text = getTime(date)
                }
                // A field still showing its placeholder takes the picked date, so picking only one
                // side yields a single-day range. Otherwise the field's text becomes the bound.
                getStartTime = if ("开始时间" == startTimeText?.text.toString()) {
                    getTime(date)
                } else {
                    startTimeText?.text.toString()
                }
                getEndTime = if ("结束时间" == endTimeText?.text.toString()) {
                    getTime(date)
                } else {
                    endTimeText?.text.toString()
                }
                LogHelper.i("data===", "===getStartTime===$getStartTime")
                LogHelper.i("data===", "===getEndTime===$getEndTime")
                // Re-runs the refresh listener, so the list reloads from page 1 with the new
                // range.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                override fun onTimeSelectChanged(date: Date?) {
                    // Mirrors the wheel position into the active field while the user scrolls,
                    // before confirming.
                    LogHelper.i("data===", "setTimeSelectChangeListener===getTime(date)===" + getTime(date!!))
                    if ("1" == screenType) {
                        startTimeText?.text = getTime(date)
                    } else {
                        endTimeText?.text = getTime(date)
                    }
                }
            })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.layout_time_picker_view,object :CustomListener{
                override fun customLayout(v: View) {
                    v.let {
                        rootLayout = it.findViewById(R.id.root_layout)
                        startTimeLayout = it.findViewById(R.id.start_time_layout)
                        endTimeLayout = it.findViewById(R.id.end_time_layout)

                        startTimeImage = it.findViewById(R.id.start_time_image)
                        endTimeImage = it.findViewById(R.id.end_time_image)

                        startTimeText = it.findViewById(R.id.start_time_text)
                        endTimeText = it.findViewById(R.id.end_time_text)

                        startTimeLine = it.findViewById(R.id.start_time_line)
                        endTimeLine = it.findViewById(R.id.end_time_line)

                        screenBtn = it.findViewById(R.id.screen_btn)
                        // Seeds the fields with the current range so reopening the dialog shows
                        // it. Initially the start field therefore shows "0".
                        if (!TextUtils.isEmpty(getStartTime)) {
                            startTimeText?.text = getStartTime
                        }
                        if (!TextUtils.isEmpty(getEndTime)) {
                            endTimeText?.text = getEndTime
                        }
                        // consume clicks on the picker body
                        rootLayout?.setOnClickListener {
                        }
                        startTimeLayout?.setOnClickListener {
                            setTimeCheckView("1")
                        }
                        endTimeLayout?.setOnClickListener {
                            setTimeCheckView("2")
                        }
                        // returnData triggers onTimeSelect with the wheel's date, which starts the
                        // reload, and then the dialog closes.
                        screenBtn?.setOnClickListener {
                            timePickerView?.returnData()
                            timePickerView?.dismiss()
                        }
                    }
                }

            })
            .setContentTextSize(18)
            //设置时间选择框显示
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每item项都显示label
        //间距倍数
            .setLineSpacingMultiplier(2.0f)
            .setDividerColor(-0x777778)
            .isDialog(true)
            .build()
        // Pins the dialog content full-width to the top of the window with a slide animation and a
        // light dim, instead of the dialog's default placement.
        timePickerView!!.let {
            val dialog = it.dialog
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP)
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            timePickerView?.dialogContainerLayout!!.layoutParams = layoutParams
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.TOP)
                dialogWindow.setDimAmount(0.1f)
            }
        }
        // Marks the start field active by default. It is called only after build(), because the
        // non-null assertions in setTimeCheckView need the views bound in customLayout.
        setTimeCheckView("1")
    }

    /**
     * Highlights the chosen side by swapping the checked/normal icons, text colours and underline
     * colours. It returns "1" or "2" into screenType, which decides the field the picker callbacks
     * write to.
     */
    private fun setTimeCheckView(checkType: String) {
        screenType = if ("1" == checkType) {
            startTimeImage!!.setBackgroundResource(R.mipmap.time_picker_checked)
            endTimeImage?.setBackgroundResource(R.mipmap.time_picker_normal)
            startTimeText!!.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            startTimeLine!!.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            endTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(),R.color.gray_C))
            "1"
        } else {
            startTimeImage!!.setBackgroundResource(R.mipmap.time_picker_normal)
            endTimeImage?.setBackgroundResource(R.mipmap.time_picker_checked)
            startTimeText!!.setTextColor(ContextCompat.getColor(mBaseActivity(),R.color.gray_C))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            startTimeLine!!.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_C))
            endTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
            "2"
        }
    }


    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        // The zero-padded yyyy-MM-dd form is what the picker writes into both fields and sends as
        // the range bounds.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * 我的收益
     */
    private fun requestProfit() {
        val request = HashMap<String,String>()
        // Every request carries the cached account and password as form fields.
        request["username"] = UserDataCache.getSingle().account
        request["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("apisy/profit",request,ProfitBean::class.java,object :HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                if(result.errcode == 0){
                    val bean = result.data as ProfitBean
                    // The withdrawable amount is stored as a string for the withdraw button's
                    // check and is also shown in the header.
                    getAllMoney = bean.ktxje
                    withdrawText?.text = getAllMoney
                    allMoney?.text = bean.ljsr
                    // Shows total income minus withdrawable, using BigDecimal so the decimal
                    // result is exact. For example, ljsr "150.50" minus ktxje "100.00" gives
                    // "50.50", and toPlainString keeps it out of exponent notation.
                    withdrawMoney?.text = (bean.ljsr.toBigDecimalOrNull()!! - bean.ktxje.toBigDecimalOrNull()!!).toPlainString()
                }else{
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }
        })
    }

    /**
     * 收益列表
     */
    private fun requestCommission(begin:String,end:String) {
        val request = HashMap<String,String>()
        request["username"] = UserDataCache.getSingle().account
        request["password"] = UserDataCache.getSingle().password
        request["page"] = pageIndex.toString()
        // Pages hold 10 records; pageIndex selects which one.
        request["pagesize"] = "10"
        request["begin"] = begin
        request["end"] = end
        HttpRequest.getSingle().post("apisy/commission",request,CommissionBean::class.java,object :HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                // Re-enables load-more and stops both spinners on every response, including
                // errors.
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                if(result.errcode == 0){
                    // The response data is treated as a list of CommissionBean. Each page is
                    // appended to dataList, and an empty page adds nothing but still redraws.
                    val list = result.data as ArrayList<CommissionBean>
                    if(list.isNotEmpty()){
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }
        })
    }

    /**
     * These views belong to the header inflated in initView and are filled by requestProfit.
     */
    private var headerView:View ?= null
    private var withdrawText:TextView ?= null
    private var withdrawBtn:TextView ?= null
    private var allMoney:TextView ?= null
    private var withdrawMoney:TextView ?= null

    /**
     * Built once in initTimePickerView and reused by the filter button and onTimeSelect.
     */
    private var timePickerView: TimePickerView? = null
    ///////// 时间选择器////////

    internal var rootLayout: LinearLayout? = null
    /**
     * These views are bound from the picker's custom layout in customLayout and stay null until
     * the picker is built.
     */
    internal var startTimeLayout: LinearLayout? = null
    internal var endTimeLayout: LinearLayout? = null
    internal var startTimeImage: ImageView? = null
    internal var endTimeImage: ImageView? = null
    internal var startTimeText: TextView? = null
    internal var endTimeText: TextView? = null
    internal var startTimeLine: View? = null
    internal var endTimeLine: View? = null
    internal var screenBtn: Button? = null
    ///////// 时间选择器////////


    private var getTitle = "我的收益"
    private var mAdapter:MyIncomeAdapter ?= null
    /**
     * Shared between the adapter and the request callbacks. The list is cleared on refresh and
     * appended on each page, and the adapter is notified after each change.
     */
    private var dataList:ArrayList<CommissionBean> = ArrayList()
    /**
     * Starts at 1, is reset to 1 on refresh and is raised only by load-more.
     */
    private var pageIndex:Int = 1
    /**
     * True when no commission request is pending for load-more.
     */
    private var isLoadMore = true

    /**
     * These are the begin and end values sent to apisy/commission. Start is "0" until a date is
     * picked, and end is set to today in initData.
     */
    private var getStartTime = "0"
    private var getEndTime = ""

    /**
     * "1" means the start field is the one being edited and "2" the end field.
     */
    private var screenType = "1"

    /**
     * Holds the withdrawable amount from the last profit response and is read by the withdraw
     * button.
     */
    private var getAllMoney = ""

    override fun getLayoutResource() = R.layout.activity_my_income
}
