/*
 * Shows one feedback question with its answers. It fetches them by the "id" extra, which is sent
 * as problem_id. initView inflates a header (question text, time, icon) and a footer (a button
 * that opens FeedBackActivity). initAdapter then wraps the answer rows with that header and
 * footer. requestFeedBackMsg fills the header and replaces the answer list, and it runs again on
 * onRestart so the page updates after the user comes back. The header and footer views must be
 * inflated before setListener and initAdapter use them.
 */
package com.beltara.activity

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
import com.bralevo.R
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.beltara.adapter.FeedBackListItemAdapter
import com.beltara.bean.FeedBackAnswerBean
import com.beltara.bean.FeedBackMsgBean
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.TimeHelper
import com.utils.ToastHelper
import java.lang.ref.WeakReference

/**
 * 反馈信息
 */
class FeedBackListItemActivity : BaseActivity() {

    companion object{
        lateinit var mActivity: WeakReference<FeedBackListItemActivity>
    }

    private var mAdapter: FeedBackListItemAdapter? = null
    private var getShowBack = "show"
    private var getTitle = "信息反馈"
    private var dataList = ArrayList<FeedBackAnswerBean>()
    /**
     * Stays empty if no "id" extra is passed; the request is still sent with an empty problem_id.
     */
    private var getId = ""

    private var headerView: View? = null
    private var footerView: View? = null
    private var contentTextView: TextView? = null
    private var timeTextView: TextView? = null
    private var heardImageView: ImageView? = null
    private var confirmBtn: TextView? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_feed_back_list_item
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        // Inflated with no parent so the adapter can attach it as a header later; the child views
        // are looked up inside it, not in the activity layout.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_feed_back_list_item, null)
        contentTextView = findView(headerView!!, R.id.contentTextView)
        timeTextView = findView(headerView!!, raltero.gxfc2015.xin99.com.R.id.timeTextView)
        heardImageView = findView(headerView!!, R.id.heardImageView)

        footerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.footer_feed_back_list_item, null)
        confirmBtn = findView(footerView!!, raltero.gxfc2015.xin99.com.R.id.confirmBtn)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener {
            finish()
        }
        // confirmBtn is only set in initView, so this listener is attached only if initView has
        // already run; otherwise the safe call skips it.
        confirmBtn?.setOnClickListener {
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
        val centerText = findViewById<TextView>(R.id.centerText)
        centerText?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")!!
        }
        initAdapter()
        requestFeedBackMsg(getId)
    }

    override fun onRestart() {
        super.onRestart()
        // Fetches the question and answers again when returning, for example after submitting new
        // feedback from the footer button.
        requestFeedBackMsg(getId)
    }

    /**
     * 初始化
     */
    private fun initAdapter() {
        mAdapter = FeedBackListItemAdapter(dataList)
        // The header sits above the answer rows and the footer below them, whether or not there
        // are any answers.
        mAdapter?.addHeaderView(headerView)
        mAdapter?.addFooterView(footerView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.adapter = mAdapter
    }

    /**
     * 反馈信息
     */
    @SuppressLint("SetTextI18n")
    private fun requestFeedBackMsg(id: String) {
        var map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // The id from the list screen identifies which question to load.
        map["problem_id"] = id

        HttpRequest.getSingle().post("apisc/FeedBackmsg", map, FeedBackMsgBean::class.java, object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val dataBean = result.data as FeedBackMsgBean
                    contentTextView?.text = "我的反馈：${dataBean.question.content}"
                    // The question's created value is formatted by TimeHelper for display.
                    timeTextView?.text = TimeHelper.timeYMDHM(dataBean.question.created)
                    // The header image is always the launcher icon drawn with rounded corners;
                    // nothing from the response sets it.
                    GlideHelper.setRoundPicture(mBaseActivity(),heardImageView,R.drawable.ic_launcher)
                    // A reply with no answers leaves any rows already shown in place.
                    if (dataBean.answer.isNotEmpty()) {
                        // Clears before adding so a reload on onRestart replaces the answers
                        // instead of adding duplicates.
                        dataList.clear()
                        dataList.addAll(dataBean.answer)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
