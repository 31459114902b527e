/*
 * Shows the details of one coupon and lets the user buy or claim it. initData reads the intent
 * extras, registers the view-model observers, and then sends the detail and popularity requests.
 * setBannerData, initWebView, requestGetCoupon and aliPay are public entry points: the first two
 * fill the page, and the last two drive a purchase. An Alipay payment runs on a worker thread and
 * sends its result to mHandler on the main thread, which shows the claim-result dialog on success.
 * A separate chain shows an earnings badge for agents and sends a tap on it to either the
 * promotion screen or the membership screen, based on fetched user info.
 */
package com.renbeno.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alipay.sdk.app.PayTask
import com.base.BaseActivity
import com.base.bean.CommonEmptyBean
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.login.bean.GetMzAgentBean
import com.member.bean.MemberUserInfoBean
import com.member.activity.OpenMemberActivity
import com.renbeno.bean.CouponSetDetailBean
import com.share.activity.ExtensionActivity
import com.bralavik.utils.PayResult
import com.utils.GlideImageLoader
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import com.dorreria.SYViewModel

import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_nearby_merchant_coupon_details.*

import java.util.HashMap

class NearbyMerchantCouponDetailsActivity : BaseActivity() {

    companion object{
        /**
         * Set in initView to a weak reference, so other classes can reach the live activity
         * without keeping it from being collected. Because it is lateinit, reading it before any
         * instance has run initView throws.
         */
        lateinit var mActivity: WeakReference<NearbyMerchantCouponDetailsActivity>
    }

    /**
     * Both view models are created in initViewModel and stay null until then.
     */
    var sYViewModel: SYViewModel? = null
    var ntsViewModel: NtsViewModel? = null

    /**
     * Holds only the most recent prompt dialog; each promptCommonDialog call replaces it.
     */
    private var promptCommonDialog: CustomDialog? = null

    /**
     * Stays "show" unless the intent passes a different non-empty showBack value, and any other
     * value hides the back button.
     */
    private var getShowBack = "show"

    private var getTitle = ""

    /**
     * Stays empty when the intent has no couponKey extra; both startup requests are sent with
     * whatever value it holds at that point.
     */
    var getCouponKey = ""   //优惠券的key
    var getPayMoney = ""    //购买的金额
    var getPayType = "1"    //购买的方式
    val bannerDataList = arrayListOf<String>() //存储banner数据集
    /**
     * Appended to the badge text when the agent result arrives, so a value of "5" gives "赚¥5".
     */
    var getVipTgyj = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_nearby_merchant_coupon_details
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.common_title_image_bg)

        // banner 宽高都取屏幕宽度
        val bannerLayoutParam = LinearLayout.LayoutParams(bannerView?.layoutParams)
        // Width and height are both the screen width, so the banner is square; a 1080 px wide
        // screen gives a 1080 x 1080 banner.
        bannerLayoutParam.width = GlobalData.getInstance().screenData.screenWidth
        bannerLayoutParam.height = GlobalData.getInstance().screenData.screenWidth
        bannerView?.layoutParams = bannerLayoutParam
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }

        rightLayout?.setOnClickListener {
            // Opens the user's own coupon list.
            val mActivityIntent = Intent(mBaseActivity(), NearbyMerchantMyCouponActivity::class.java)
            startActivity(mActivityIntent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing or empty extra leaves the default value in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        //隐藏/显示返回
        if ("show" == getShowBack) {
            // With showBack "hide", for example, the back button is removed from layout entirely
            // rather than just made invisible.
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        centerTextView?.text = getTitle

        rightTextView?.text = "我的券"
        com.ixbevan.showViews(rightTextView)

        if (!TextUtils.isEmpty(intent.getStringExtra("couponKey"))) {
            getCouponKey = intent.getStringExtra("couponKey")
        }

        // Registers the observers before the network requests go out, so no view-model result
        // arrives before it can be handled.
        initViewModel()

        //请求优惠券的详情
        requestCouponSetDetail(getCouponKey)

        //请求展示人气
        requestPopulaRity(getCouponKey)
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        ntsViewModel?.requestGetMzAgentResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(httpResult: HttpResult<*>?) {
                // An errcode of 0 means success; any other result, including a null one, toasts
                // errmsg, which may itself be null.
                if (null != httpResult && 0 == httpResult?.errcode) {
                    val getMzAgentBean: GetMzAgentBean = httpResult?.data as GetMzAgentBean
                    // The badge is shown and made clickable only when upgrade_vip is exactly "1";
                    // otherwise the layout is left as it was.
                    if ("1" == getMzAgentBean.upgrade_vip) {
                        priceTextView?.text = "赚\u00a5" + getVipTgyj
                        priceRootLayout?.setOnClickListener {
                            // The tap only requests user info; the navigation itself happens in
                            // the user-info observer below.
                            sYViewModel?.requestUserInfo(mBaseActivity())
                        }
                        priceRootLayout?.visibility = View.VISIBLE
                    }
                } else {
                    com.utils.ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
                }
            }
        })

        sYViewModel = ViewModelProvider(this).get(SYViewModel::class.java)
        sYViewModel?.requestUserInfoResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(httpResult: HttpResult<*>?) {
                if (null != httpResult && 0 == httpResult?.errcode) {
                    val data: MemberUserInfoBean =
                        httpResult?.data as MemberUserInfoBean
                    // An id of 0 means no member record, so the user goes to OpenMemberActivity;
                    // any positive id, such as 12, opens ExtensionActivity instead.
                    if (data.own.id.toDouble() > 0) {
                        val mActivityIntent =
                            Intent(mBaseActivity(), ExtensionActivity::class.java)
                        // Passes the current coupon key to the promotion screen.
                        mActivityIntent.putExtra(
                            "couponKey",
                            getCouponKey
                        )
                        startActivity(mActivityIntent)
                    } else {
                        val mActivityIntent =
                            Intent(mBaseActivity(), OpenMemberActivity::class.java)
                        startActivity(mActivityIntent)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
                }
            }
        })
    }

    /**
     * 请求优惠券的详情
     */
    @SuppressLint("SetTextI18n")
    private fun requestCouponSetDetail(couponKey: String) {
        // Every request in this class sends the cached account and password together with the
        // coupon key.
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_key"] = couponKey

        // The response is parsed into CouponSetDetailBean, and the callback receives this activity
        // so it can reach the page.
        HttpRequest.getSingle().post(
            "apisc/couponsetdetail",
            params,
            CouponSetDetailBean::class.java,
            CouponSetDetailCallback(this@NearbyMerchantCouponDetailsActivity)
        )
    }

    /**
     * 请求展示人气
     */
    private fun requestPopulaRity(couponKey: String) {
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_key"] = couponKey

        // The response is parsed as CommonEmptyBean; nothing from it is read here.
        HttpRequest.getSingle().post(
            "need5/popularity",
            params,
            CommonEmptyBean::class.java,
            PopularityCallback()
        )
    }

    override fun onResume() {
        super.onResume()
        // Auto-play runs only while the activity is in the foreground and is stopped again in
        // onPause.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    /**
     * 设置商户详情banner数据
     */
    fun setBannerData(imageList: List<String>) {
        // The loader, images and listeners are all set before start() is called last.
        bannerView.setImageLoader(GlideImageLoader())
        bannerView.setBannerStyle(1)
        bannerView.setImages(imageList)
        bannerView.setIndicatorGravity(6)
        bannerView.setOnBannerListener(BannerClickListener())
        bannerView.setOnPageChangeListener(BannerPageChangeListener())
        bannerView.start()
    }

    /**
     * 领劵中心-购买or领券
     * @param couponKey 优惠券key
     * @param payType 支付方式
     */
    fun requestGetCoupon(couponKey: String, payType: String) {
        // The pay type is sent as pay_type and is also handed to the callback, so it can act
        // according to how the coupon was bought.
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_key"] = couponKey
        params["pay_type"] = payType    //支付方式

        HttpRequest.getSingle().post(
            "apisc/getcoupon",
            params,
            CommonEmptyBean::class.java,
            CouponGetCallback(this@NearbyMerchantCouponDetailsActivity, payType)
        )
    }

    /**
     * 支付宝支付
     */
    fun aliPay(payData: String, activity: Activity) {
        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its
        // result map is posted to mHandler with what = 100; the true argument asks the SDK to show
        // its loading indicator.
        val payRunnable = Runnable {
            val payV2 = PayTask(activity).payV2(payData, true)
            val msg = Message()
            msg.what = 100
            msg.obj = payV2
            mHandler.sendMessage(msg)
        }

        //实例化
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 加载详情页数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(body: String) {
        /**
         * 加载内容 访问的内容、数据编码
         * 设置WebView属性，能够执行Javascript脚本
         */
        webView?.loadDataWithBaseURL(
            null,
            body,
            "text/html",
            "UTF-8",
            null
        )

        // These settings turn on JavaScript, fit wide pages to the screen in a single column, and
        // bypass the cache, so the content is never served from an earlier copy.
        webView?.settings?.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "UTF-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView?.webViewClient = DetailWebViewClient()

        webView?.webChromeClient = DetailWebChromeClient()
    }

    /**
     * 领取成功提示
     */
    @SuppressLint("InflateParams")
    fun showGetCouponResult(context: Context) {
        // The dialog has two buttons: one leads to the user's coupons, and the other returns to
        // the coupon list.
        val dialog: AlertDialog = android.app.AlertDialog.Builder(context).create()
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.dialog_getcoupon_result, null)

        view.findViewById<View>(R.id.toMyCoupon).setOnClickListener(
            ToMyCouponClickListener(context, dialog)
        )
        // Closes this detail screen and then dismisses the dialog, which returns the user to the
        // screen below.
        view.findViewById<View>(R.id.toCouponList).setOnClickListener {
            finish()
            dialog.dismiss()
        }

        dialog.setView(view)
        dialog.show()
    }

    /**
     * 通用提示对话框
     */
    fun promptCommonDialog(context: Context, msg: String) {
        // A new dialog is built on every call, and the confirm button's label is set after show().
        promptCommonDialog = CustomDialog(context, R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()

        (promptCommonDialog?.getView<View>(raltero.gxfc2015.xin99.com.R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(R.id.contentText, msg)
        // Both buttons only dismiss the dialog; neither triggers any further action.
        promptCommonDialog?.setOnItemClickListener(R.id.cancelBtn) {
            promptCommonDialog?.dismiss()
        }
        promptCommonDialog?.setOnItemClickListener(raltero.gxfc2015.xin99.com.R.id.confirmBtn) {
            promptCommonDialog?.dismiss()
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. This lets the payment thread hand results back to the UI.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                // 支付宝支付结果
                100 -> {
                    // A failed cast or any other exception is only printed, so the user sees no
                    // toast in that case.
                    try {
                        val result: Map<String?, String?> = msg.obj as Map<String?, String?>
                        val payResult = PayResult(result)
                            .resultStatus
                        // Only resultStatus "9000" counts as a successful payment; every other
                        // status shows "支付失败".
                        if (TextUtils.equals(payResult, "9000")) {
                            //支付宝支付成功
                            ToastHelper.shortToast(mBaseActivity(), "支付成功")
                            showGetCouponResult(mBaseActivity())
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "支付失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
