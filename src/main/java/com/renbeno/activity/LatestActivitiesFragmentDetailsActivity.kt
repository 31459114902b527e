package com.renbeno.activity

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.business.bean.ActivityDeitlBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ToastHelper

/**
 * 商家最新活动详情（用户查看）
 */
class LatestActivitiesFragmentDetailsActivity : BaseActivity() {

    private var getMzAgentId = ""
    private var getActId = ""

    override fun getLayoutResource(): Int = R.layout.activity_latest_activities_fragment_details

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        findViewById<TextView>(R.id.centerText)?.text = "活动详情"
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // A missing or empty extra keeps the empty default, so the request still goes out with a
        // blank id.
        if (!TextUtils.isEmpty(intent.getStringExtra("mz_agentid"))) {
            getMzAgentId = intent.getStringExtra("mz_agentid")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getActId = intent.getStringExtra("id")!!
        }
        requestActivityDeitl(getMzAgentId, getActId)
    }

    //查看活动详情
    private fun requestActivityDeitl(mz_agentid: String, act_id: String) {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["mz_agentid"] = mz_agentid
        params["act_id"] = act_id
        // The answer is parsed into ActivityDeitlBean, which is why data is cast to that type
        // below.
        HttpRequest.getSingle().post("need5/activitydeitl", params, ActivityDeitlBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Only errcode 0 with data fills the page. Any other answer leaves the fields
                // blank and toasts errmsg.
                if (result.errcode == 0 && result.data != null) {
                    val activityDeitlBean = result.data as ActivityDeitlBean
                    findViewById<TextView>(R.id.titleText)?.text = activityDeitlBean.title
                    findViewById<TextView>(R.id.timeText)?.text = activityDeitlBean.created
                    findViewById<TextView>(R.id.contentText)?.text = activityDeitlBean.content
                    GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.imageView), activityDeitlBean.img)
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
