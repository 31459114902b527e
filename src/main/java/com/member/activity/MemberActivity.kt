/*
 * Shows the membership screen: a four-column grid whose header either offers to buy a membership
 * or shows the user's current level and progress toward the next one. initView inflates the header
 * and looks up its views, initData sets the back button from the intent and attaches the adapter
 * with that header, and initRefresh starts a refresh. Each refresh clears the list and posts two
 * requests, goods and user info, whose callbacks fill the two header blocks. A refresh also runs
 * on onRestart and on a "refresh" EventBus event; registration happens in initView and ends in
 * onDestroy.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.base.bean.MessageEvent
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.member.adapter.MemberAdapter
import com.member.bean.GoodsBean
import com.member.bean.MemberBean
import com.member.bean.MemberUserInfoBean
import com.telralor.activity.TelraLorActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberActivity : BaseActivity() {

    /**
     * Stays "hide" unless the intent carries a non-empty showBack extra; only the exact value
     * "show" makes the back button visible.
     */
    private var getShowBack = "hide"
    private var headerView: View? = null
    private var openMemberTopLayout: LinearLayout? = null
    private var openMemberName: TextView? = null
    private var memberPriceText: TextView? = null
    private var messageText: TextView? = null
    private var openMemberBtn: TextView? = null

    private var memberTopLayout: LinearLayout? = null
    private var userNameText: TextView? = null
    private var userGradeText: TextView? = null
    private var memberMessageText: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var leftLine: View? = null
    private var rightLine: View? = null
    private var currentGradeText: TextView? = null
    private var nextGradeText: TextView? = null

    private var myIncomeLayout: LinearLayout? = null
    private var myTeamLayout: LinearLayout? = null
    private var imageView: ImageView? = null

    private var mAdapter: MemberAdapter? = null
    /**
     * The adapter is built on this same list instance, so clearing it and calling
     * notifyDataSetChanged empties the grid without a new adapter.
     */
    private var dataList: ArrayList<MemberBean> = ArrayList<MemberBean>()
    /**
     * Set back to 1 on every refresh and raised by one on each load-more gesture; isLoadMore
     * guards that increment.
     */
    private var pageIndex = 1
    private var isLoadMore = true

    /**
     * Both are written from the goods response so the screen keeps the id and price of the
     * membership on offer.
     */
    private var getGoodsId = ""
    private var getMoney = ""

    @SuppressLint("InflateParams")
    override fun initView() {
        // Must be paired with the unregister in onDestroy; the subscriber is sticky, so a matching
        // event posted before this call is delivered when it registers.
        EventBus.getDefault().register(this)
        // Inflated without a parent because it is attached later as the adapter's header view in
        // initAdapter.
        headerView =
            LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_member, null)
        openMemberTopLayout = findView(headerView, R.id.openMemberTopLayout)
        openMemberName = findView(headerView, R.id.openMemberName)
        memberPriceText = findView(headerView, raltero.gxfc2015.xin99.com.R.id.memberPriceText)
        messageText = findView(headerView, R.id.messageText)
        openMemberBtn = findView(headerView, raltero.gxfc2015.xin99.com.R.id.openMemberBtn)

        memberTopLayout = findView(headerView, R.id.memberTopLayout)
        userNameText = findView(headerView, raltero.gxfc2015.xin99.com.R.id.userNameText)
        userGradeText = findView(headerView, R.id.userGradeText)
        memberMessageText = findView(headerView, R.id.memberMessageText)
        progressLayout = findView(headerView, R.id.progressLayout)
        leftLine = findView(headerView, R.id.leftLine)
        rightLine = findView(headerView, R.id.rightLine)
        currentGradeText = findView(headerView, R.id.currentGradeText)
        nextGradeText = findView(headerView, R.id.nextGradeText)

        myIncomeLayout = findView(headerView, R.id.myIncomeLayout)
        myTeamLayout = findView(headerView, R.id.myTeamLayout)
        imageView = findView(headerView, raltero.gxfc2015.xin99.com.R.id.imageView)

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(),4)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // Opens the help page, built from the host URL plus the app id as a query parameter,
            // with an empty title.
            TaoShopHelper.openWebView(
                mBaseActivity(),
                "",
                AppInfoUtil.getInstance().hostUrl + "share/help?appid=" + AppInfoUtil.getInstance().appId)
        }

        openMemberBtn?.setOnClickListener {
            Intent(this,OpenMemberActivity::class.java).run {
                startActivity(this)
            }
        }
        myIncomeLayout?.setOnClickListener{
            startActivity(Intent(this,MyIncomeActivity::class.java))
        }
        myTeamLayout?.setOnClickListener{
            startActivity(Intent(this,MemberMyTeamActivity::class.java))
        }

        imageView?.setOnClickListener{
            Intent(this,TelraLorActivity::class.java).run{
                // Sends the same showBack extra this screen reads in initData.
                putExtra("showBack","show")
                startActivity(this)
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_member
    }

    override fun initData() {
        // A missing or empty extra leaves the default, so the back layout is hidden.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {

            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = MemberAdapter(dataList)
        // The non-null assertion relies on initView having inflated the header before initData
        // runs.
        mAdapter?.addHeaderView(headerView!!)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads goods and level data each time the user returns, for example after leaving
        // OpenMemberActivity.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        // Starts the refresh whose listener, registered just below, clears the list and issues
        // both requests.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // Restarts paging and empties the grid before new data arrives, so nothing from the
            // previous load stays visible.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGoods()
            requestUserInfo()
            isLoadMore = true
            // The indicators are closed right after the requests are posted, not from the response
            // callbacks.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // Only increments the page and closes the indicators; no request is issued from this
            // listener.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
        }
    }

    /**会员信息*/
    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        // Both requests send the cached account and password as the username and password fields.
        val map = HashMap<String, String>()
        val account = UserDataCache.getSingle().getAccount()
        map["username"] = account
        val userPassword = UserDataCache.getSingle().getPassword()
        map["password"] = userPassword
        HttpRequest.getSingle()
            .post("apisy/userinfo", map, MemberUserInfoBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        val bean = result.data as MemberUserInfoBean
                        // An own.id of "0" shows the open-membership block and hides the member
                        // block; any other id shows the member details.
                        if ("0" == bean.own.id) {
                            openMemberTopLayout?.visibility = View.VISIBLE
                            memberTopLayout?.visibility = View.GONE
                        } else {
                            // A non-numeric count makes toIntOrNull return null, so the !! below
                            // throws; the exception is caught here, leaving any views already
                            // updated in place.
                            try {
                                openMemberTopLayout?.visibility = View.GONE
                                memberTopLayout?.visibility = View.VISIBLE

                                userNameText?.text = UserDataCache.getSingle().getAccount()
                                userGradeText?.text = bean.own.name

                                // An empty next-level name marks the highest level: progress and
                                // level labels are hidden and a congratulation message names the
                                // current level.
                                if (TextUtils.isEmpty(bean.next.name)) {
                                    currentGradeText?.visibility = View.INVISIBLE
                                    nextGradeText?.visibility = View.INVISIBLE
                                    progressLayout?.visibility = View.INVISIBLE
                                    memberMessageText?.text="恭喜您成为最高级别"+bean.own.name
                                } else {
                                    currentGradeText?.visibility = View.VISIBLE
                                    nextGradeText?.visibility = View.VISIBLE
                                    progressLayout?.visibility = View.VISIBLE

                                    val directNow = bean.direct.toIntOrNull()!!          //目前直推单
                                    val directAll = bean.next.upgrade_direct.toIntOrNull()!!          //直推累计
                                    val indirectNow = bean.indirect.toIntOrNull()!!      //团队单
                                    val indirectAll = bean.next.upgrade_indirect.toIntOrNull()!!      //团队累计

                                    // Remaining orders per kind, floored at zero: upgrade_direct
                                    // 10 and direct 4 give 6, while direct 12 gives 0 rather than
                                    // -2.
                                    var directMin = directAll - directNow
                                    var indirectMin = indirectAll - indirectNow

                                    if (directMin < 0) {
                                        directMin = 0
                                    }
                                    if (indirectMin < 0) {
                                        indirectMin = 0
                                    }

                                    // The target level in this message is fixed text, not
                                    // bean.next.name.
                                    memberMessageText?.text="还差直推${directMin}单+团队${indirectMin}单即可升级为"+"推广会员"

                                    val leftTotal = directNow + indirectNow
                                    val rightTotal = directAll + indirectAll
                                    leftLine?.layoutParams = LinearLayout.LayoutParams(
                                        0,8,
                                        leftTotal/rightTotal.toFloat()
                                    )
                                    rightLine?.layoutParams = LinearLayout.LayoutParams(
                                        0,8,
                                        1-leftTotal/rightTotal.toFloat()
                                    )

                                    currentGradeText?.text = bean.own.name
                                    nextGradeText?.text = bean.next.name
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // A non-zero errcode leaves the header unchanged and shows the server's
                        // errmsg as a toast.
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    /**商品信息*/
    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val map = HashMap<String, String>()
        val account = UserDataCache.getSingle().getAccount()
        map["username"] = account
        val userPassword = UserDataCache.getSingle().getPassword()
        map["password"] = userPassword
        HttpRequest.getSingle()
            .post("apisy/goods", map, GoodsBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        // Fills the open-membership block with the product name, a yuan-prefixed
                        // price and its message.
                        val bean = result.data as GoodsBean
                        openMemberName?.text=bean.name
                        memberPriceText?.text="¥"+bean.price
                        messageText?.text=bean.msg

                        getGoodsId=bean.id
                        getMoney=bean.price
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this destroyed activity, balancing the register in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 事件回调
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only a message equal to "refresh" triggers a reload; the try keeps a failure in
        // autoRefresh from escaping the event callback.
        if ("refresh" == event.message) {
            try {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
