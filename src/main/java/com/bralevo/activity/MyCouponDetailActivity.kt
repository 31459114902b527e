package com.bralevo.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.bean.Coupon
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.ToastHelper

/**
 * 我的券详情：到店出示券码核销
 */
class MyCouponDetailActivity : BaseActivity() {

    /**
     * Stays "" without the extra, and the request is still sent with it.
     */
    private var getCouponId = ""

    override fun getLayoutResource(): Int = R.layout.activity_my_coupon_detail

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        findViewById<TextView>(R.id.centerText)?.text = "券详情"
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("coupon_id"))) {
            // Non-null here, because isEmpty is false only for a non-null string.
            getCouponId = intent.getStringExtra("coupon_id")!!
        }
        requestMyCouponDetail(getCouponId)
    }

    /**
     * 请求我的券详情
     */
    private fun requestMyCouponDetail(couponId: String) {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_id"] = couponId

        // The answer is parsed as Coupon, so result.data is cast to it below.
        HttpRequest.getSingle().post("apisc/mycoupondetail", params, Coupon::class.java, object : HttpCallBackListener<Any> {
            @SuppressLint("SetTextI18n")
            override fun onBack(result: HttpResult<Any>) {
                // Views are filled only when errcode is 0 and data is present; anything else shows
                // errmsg.
                if (result.errcode == 0 && result.data != null) {
                    val coupon = result.data as Coupon
                    // Each view is looked up with ?., so one the layout lacks is skipped.
                    GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.couponImageView), coupon.img_url)
                    findViewById<TextView>(R.id.couponTitleText)?.text = coupon.title
                    findViewById<TextView>(R.id.couponPriceText)?.text = "面值" + coupon.denomination
                    findViewById<TextView>(R.id.couponCodeText)?.text = "券码：" + coupon.code
                    //used: 0 未使用 1 已使用
                    findViewById<TextView>(R.id.couponStateText)?.text = if ("1" == coupon.used) "已使用" else "未使用，到店出示券码使用"
                    // For example "有效期：begin至end", with both values shown as the server sends
                    // them.
                    findViewById<TextView>(R.id.couponTimeText)?.text = "有效期：" + coupon.begin_time + "至" + coupon.end_time
                    findViewById<TextView>(R.id.couponMerchantText)?.text = coupon.appname
                    findViewById<TextView>(R.id.addressTextView)?.text = coupon.address
                    findViewById<TextView>(R.id.callTextView)?.text = coupon.hotcall
                    // Tapping the number hands hotcall to IntentHelper.systemCall.
                    findViewById<TextView>(R.id.callTextView)?.setOnClickListener {
                        IntentHelper.systemCall(mBaseActivity(), coupon.hotcall)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
