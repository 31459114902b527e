/*
 * Serves as a merchant hub: it shows the gold balance and a banner from the cached business login
 * info, plus tiles that open the air-recharge or gold-deduction screens or load web pages.
 * initData ends by calling getJumpUrl, which builds one signed URL per entry in type. The web
 * tiles index girdUrl by position, so they depend on initData having run and on the order of type.
 */
package com.bralevo.activity.manager

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout

import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.util.EncryptionUtil
import com.utils.GlideHelper
import com.utils.TaoShopHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_merchant_manager.*

/**
 * 商家管理
 */
class MerchantManagerActivity : BaseActivity() {
    /**
     * 是否显示返回键
     */
    private var getShowBack: String = "show"

    /**
     * 标题名称
     */
    private var getTitle: String = "商家管理"
    /**
     * 跳转类型
     */
    private val type = arrayOf("agentlist", "users", "mzdeductgoldlogs", "deductgold")
    // Filled by getJumpUrl in the same order as type: 0 agentlist, 1 users, 2 mzdeductgoldlogs, 3
    // deductgold.
    private lateinit var girdUrl: Array<String?>

    companion object {
        /**
         * 当前Activity
         */
        lateinit var mActivity: WeakReference<MerchantManagerActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_merchant_manager
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(), titleRootLayout)
        val params = LinearLayout.LayoutParams(imageView?.layoutParams)
        // Sets the banner height to 49% of screen width using integer division, e.g. 1080 px wide
        // gives 1080*49/100 = 529 px, with 529.2 truncated.
        params.height = GlobalData.getInstance().screenData.screenWidth * 49 / 100
        imageView?.layoutParams = params
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        merchantListLayout?.setOnClickListener {
            // Index 0 is the agentlist URL.
            TaoShopHelper.openWebView(mBaseActivity(), "", girdUrl[0])
        }
        userManagerLayout?.setOnClickListener {
            TaoShopHelper.openWebView(mBaseActivity(), "", girdUrl[1])
        }
        airRechargeLayout?.setOnClickListener {
            //空中充值
            startActivity(Intent(mBaseActivity(), AirRechargeActivity::class.java))
        }
        deductionGoldLayout?.setOnClickListener {
            //扣除金币
            startActivity(Intent(mBaseActivity(), DeductionGoldActivity::class.java))
        }
        rechargeRecordLayout?.setOnClickListener {
            // Index 2 is the URL built from "mzdeductgoldlogs".
            TaoShopHelper.openWebView(mBaseActivity(), "", girdUrl[2])
        }
        deductionRecordLayout?.setOnClickListener {
            // Index 3 is the URL built from "deductgold".
            TaoShopHelper.openWebView(mBaseActivity(), "", girdUrl[3])
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if ("show" == getShowBack) {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        centerTextView?.text = getTitle
        //金币余额
        balanceTextView?.run {
            // The label text and the gold value both come from UserDataCache, read once when
            // initData runs.
            text = "${UserDataCache.getSingle().goldText}：${UserDataCache.getSingle().businessLoginInfo.gold}"
        }
        //加载图片
        GlideHelper.loadImage(mBaseActivity(), imageView, UserDataCache.getSingle().businessLoginInfo.mzagent_banner)
        getJumpUrl(type)
    }

    /**
     * 获得跳转URL
     */
    @SuppressLint("DefaultLocale")
    private fun getJumpUrl(type: Array<String>) {
        val username = UserDataCache.getSingle().mzAccount
        val password = UserDataCache.getSingle().mzPassword
        // Every URL shares this prefix and then appends "<type>/sign/<sign>".
        val url = getString(R.string.home_url) + "/sync/mzagentgoto/username/$username/password/$password/type/"
        girdUrl = arrayOfNulls(type.size)
        for (i in type.indices) {
            // Signs the comma-joined username, password, key resource and type, e.g.
            // "u,p,key,users" for index 1, as an MD5 digest lower-cased with the default locale,
            // which @SuppressLint("DefaultLocale") allows.
            val sign = EncryptionUtil.md5Encode("$username,$password,${getString(R.string.main_manager_key)},${type[i]}").toLowerCase()
            girdUrl[i] = "$url${type[i]}/sign/$sign"
        }
    }
}
