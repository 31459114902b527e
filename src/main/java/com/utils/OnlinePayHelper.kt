/*
 * Starts mobile payments through the WeChat open SDK and the Alipay SDK. The WeChat methods copy
 * server-signed order fields from a bean into a PayReq and hand it to WeChat; no result is handled
 * here. aliPay runs the blocking PayTask.payV2 on a new thread and posts the result map to
 * mHandler as message 100. The handler shows a toast and, on status "9000", posts a sticky
 * "refresh" event. The companion getInstance returns one shared helper built with the first
 * context it was given.
 */
package com.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.base.bean.MessageEvent
import com.member.bean.WxPayBean
import com.bralavik.utils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 在线支付助手
 */
class OnlinePayHelper(private val mContext: Context?) {
    /**
     * Replaced on every WeChat call, because each call creates and registers a new API object.
     */
    private var mIWXAPI: IWXAPI? = null

    /**
     * 微信支付
     */
    fun weChatPay(wechatPayBean: WechatPayBean, context: Context) {
        // The API is created without an app id, so registerApp with the order's appid must run
        // before sendReq.
        mIWXAPI = WXAPIFactory.createWXAPI(context, null)
        mIWXAPI!!.registerApp(wechatPayBean.appid)
        val req = PayReq()
        req.appId = wechatPayBean.appid
        req.partnerId = wechatPayBean.partnerid
        req.prepayId = wechatPayBean.prepayid
        // The bean's packages field becomes PayReq.packageValue.
        req.packageValue = wechatPayBean.packages
        req.nonceStr = wechatPayBean.noncestr
        req.timeStamp = wechatPayBean.timestamp
        req.sign = wechatPayBean.sign
        mIWXAPI!!.sendReq(req)
    }
    /**
     * Same flow as weChatPay, but reads the camelCase fields of WxPayBean.
     */
    fun weChatPays(wechatPayBean: WxPayBean, context: Context) {
        mIWXAPI = WXAPIFactory.createWXAPI(context, null)
        mIWXAPI!!.registerApp(wechatPayBean.appId)
        val req = PayReq()
        req.appId = wechatPayBean.appId
        req.partnerId = wechatPayBean.partnerId
        req.prepayId = wechatPayBean.prepayId
        req.packageValue = wechatPayBean.packageValue
        req.nonceStr = wechatPayBean.nonceStr
        req.timeStamp = wechatPayBean.timeStamp
        req.sign = wechatPayBean.sign
        mIWXAPI!!.sendReq(req)
    }

    /**
     * 支付宝支付
     */
    fun aliPay(payData: String, activity: Activity?) {
        //创建线程，请求在后台进行
        val runnable: Runnable = object : Runnable {
            // payV2 blocks until the user finishes paying, which is why it runs on this worker
            // thread; true asks the SDK to show its loading indicator.
            override fun run() {
                //构造PayTask对象
                val alipay = PayTask(activity)
                //调用payV2支付
                val result: Map<String, String> = alipay.payV2(payData, true)

                //发送异步消息到界面
                val message = Message()
                // 100 is the only code handleMessage acts on.
                message.what = 100
                message.obj = result
                mHandler.sendMessage(message)
            }
        }
        val thread = Thread(runnable)
        //开始调用支付
        thread.start()
    }

    /**
     * Handler() with no looper binds to the looper of the thread that constructs this helper, so
     * results are handled there.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            //判断消息是否成功
            if (msg.what == 100) {
                // Any cast or parsing exception is only printed, and no toast is shown.
                try {
                    //将消息中的对象数据取出
                    val result = msg.obj as Map<String?, String?>

                    //实例化支付结果
                    val payResult = PayResult(result)
                    //获取支付结果状态
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        ToastHelper.shortToast(mContext, "支付成功")
                        // Sticky, so a subscriber that registers after payment still receives
                        // "refresh".
                        EventBus.getDefault().postSticky(MessageEvent("refresh"))
                    } else {
                        //支付失败
                        ToastHelper.shortToast(mContext, "支付失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * 描述：获取OnlinePayHelper实例
         */
        private var onlinePayHelper: OnlinePayHelper? = null
        /**
         * The context from the first call is kept, and later arguments are ignored.
         */
        fun getInstance(mContext: Context?): OnlinePayHelper? {
            if (onlinePayHelper == null) {
                onlinePayHelper = OnlinePayHelper(mContext)
            }
            return onlinePayHelper
        }
    }
}
