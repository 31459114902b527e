package com.renbeno.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpResult
import com.renbeno.bean.CouponSetDetailBean
import com.utils.LogHelper
import com.youth.banner.listener.OnBannerListener
import org.json.JSONObject

/**
 * 优惠券详情 apisc/couponsetdetail 回调：填充页面、banner、详情网页，设置购买/领取按钮
 */
class CouponSetDetailCallback(private val activity: NearbyMerchantCouponDetailsActivity) : HttpCallBackListener<Any> {

    @SuppressLint("SetTextI18n")
    override fun onBack(result: HttpResult<Any>) {
        // An error shows errmsg in a dialog and leaves the page untouched; a null errmsg shows an
        // empty dialog.
        if (result.errcode != 0 || result.data == null) {
            activity.promptCommonDialog(activity, result.errmsg ?: "")
            return
        }
        val bean = result.data as CouponSetDetailBean

        //banner 图片
        activity.bannerDataList.clear()
        // Uses up to four images in order and skips empty ones. img_url is used only when all four
        // are empty.
        for (image in arrayOf(bean.img_url1, bean.img_url2, bean.img_url3, bean.img_url4)) {
            if (!TextUtils.isEmpty(image)) {
                activity.bannerDataList.add(image)
            }
        }
        if (activity.bannerDataList.isEmpty() && !TextUtils.isEmpty(bean.img_url)) {
            activity.bannerDataList.add(bean.img_url)
        }
        activity.setBannerData(activity.bannerDataList)

        activity.getPayMoney = bean.par_money ?: ""
        activity.getVipTgyj = bean.vip_tgyj ?: ""

        //剩余数量
        val leftNum = toInt(bean.allow_num) - toInt(bean.receive_num)
        activity.findViewById<TextView>(R.id.couponTitleText)?.text = bean.title
        activity.findViewById<TextView>(R.id.couponMerchantText)?.text = bean.appname
        activity.findViewById<TextView>(R.id.couponPriceText)?.text = "面值" + bean.denomination
        // The remaining count is clamped at 0. For example, allowing 10 with 12 received shows
        // 仅剩0张; unparsable counts count as 0.
        activity.findViewById<TextView>(R.id.couponNumberText)?.text = "已领" + bean.receive_num + "张，仅剩" + Math.max(leftNum, 0) + "张"
        activity.findViewById<TextView>(R.id.couponTimeText)?.text = "有效期：" + bean.begin_time + "至" + bean.end_time

        val getCouponBtn = activity.findViewById<TextView>(R.id.getCouponBtn)
        // Sold out takes priority over price. A paid coupon shows its price, e.g. par_money "9.9"
        // gives "¥9.9 立即购买".
        if (leftNum <= 0) {
            getCouponBtn?.text = "已抢光"
        } else if (toDouble(activity.getPayMoney) > 0) {
            getCouponBtn?.text = "¥" + activity.getPayMoney + " 立即购买"
        } else {
            getCouponBtn?.text = "免费领取"
        }
        // The button appears only once details arrive. Its click sends the activity's current
        // coupon key and pay type.
        getCouponBtn?.visibility = View.VISIBLE
        getCouponBtn?.setOnClickListener {
            activity.requestGetCoupon(activity.getCouponKey, activity.getPayType)
        }

        if (!TextUtils.isEmpty(bean.content)) {
            activity.initWebView(bean.content)
        }

        //推广收益：代理开启升级会员时显示
        activity.ntsViewModel?.requestGetMzAgent(activity, UserDataCache.getSingle().account, UserDataCache.getSingle().password, false)
    }

    /**
     * Null, blank or non-numeric text gives 0, because the !! throws into the catch.
     */
    private fun toInt(value: String?): Int {
        return try {
            value!!.trim().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Null, blank or non-numeric text gives 0.0, so such a coupon counts as free.
     */
    private fun toDouble(value: String?): Double {
        return try {
            value!!.trim().toDouble()
        } catch (e: Exception) {
            0.0
        }
    }
}

/**
 * 展示人气 need5/popularity 回调，无需处理
 */
class PopularityCallback : HttpCallBackListener<Any> {
    override fun onBack(result: HttpResult<Any>) {
        // The result is only logged; a failure is never shown to the user.
        LogHelper.i("data===", "===popularity===" + result.errcode)
    }
}

/**
 * 购买or领券 apisc/getcoupon 回调：有支付数据去支付宝支付，免费券直接领取成功
 */
class CouponGetCallback(private val activity: NearbyMerchantCouponDetailsActivity, private val payType: String) : HttpCallBackListener<Any> {
    override fun onBack(result: HttpResult<Any>) {
        if (result.errcode == 0) {
            var payData = ""
            try {
                // pay_data is read from the raw answer text. If that text cannot be parsed,
                // payData stays empty and the success path runs.
                payData = JSONObject(result.text).optString("pay_data")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Alipay runs only when pay_data is present and payType is "1". Anything else shows
            // the success dialog directly.
            if (!TextUtils.isEmpty(payData) && "1" == payType) {
                activity.aliPay(payData, activity)
            } else {
                activity.showGetCouponResult(activity)
            }
        } else {
            activity.promptCommonDialog(activity, result.errmsg ?: "")
        }
    }
}

/**
 * banner 点击
 */
class BannerClickListener : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        LogHelper.i("data===", "===banner===$position")
    }
}

/**
 * banner 翻页
 */
class BannerPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}

/**
 * 详情网页里的链接在当前 webView 中打开
 */
class DetailWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        // Returning true after loadUrl keeps every link inside this WebView.
        return true
    }
}

class DetailWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }
}

/**
 * 领取成功弹窗：去我的券
 */
class ToMyCouponClickListener(private val context: Context, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        context.startActivity(Intent(context, NearbyMerchantMyCouponActivity::class.java))
        dialog.dismiss()
    }
}
