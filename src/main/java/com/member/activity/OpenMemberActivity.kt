/*
 * Runs the membership purchase screen. It loads one goods item's price and id, lets the user
 * choose WeChat or Alipay, and on the pay tap posts an order whose reply is passed to
 * OnlinePayHelper. The chosen method is kept in getPayType ("0" WeChat, "1" Alipay) and the goods
 * id in getGoodsId. Both fields are read by requestCreateOrder. initData preselects WeChat and
 * starts the goods request.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.bean.CreateOrderBean
import com.member.bean.GoodsBean
import com.utils.ColorHelper
import com.utils.OnlinePayHelper
import com.utils.ToastHelper

class OpenMemberActivity: BaseActivity() {

     /**
      * Default header text, replaced by the "title" intent extra only when that extra is
      * non-empty.
      */
     private var getTitle = "成为会员"
     /**
      * Stays at its initial value until a goods response with errcode 0 fills it; it is sent as
      * goods_id.
      */
     private var getGoodsId=""
     /**
      * Written only by setPayState. It is read when the order is built and again when the order
      * reply picks the payment SDK.
      */
     private var getPayType="0"
     /**
      * Price string from the goods response, shown as "¥" plus the value, e.g. "99" becomes "¥99".
      */
     private var getPrice=""


    @SuppressLint("InflateParams")
    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        // The back layout is hidden by default in this layout, so it is made visible here.
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        // Tapping a payment row selects it and redraws both check marks.
        findViewById<RelativeLayout>(R.id.weChatPayLayout)?.setOnClickListener {
            setPayState(0)
        }
        findViewById<RelativeLayout>(R.id.aliPayLayout)?.setOnClickListener {
            setPayState(1)
        }
        findViewById<TextView>(R.id.payBtn)?.setOnClickListener {

            // Sends the current selection. Tapping before requestGoods succeeds sends the goods id
            // still at its initial value.
            requestCreateOrder(getPayType,getGoodsId)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing or empty extra keeps the default title.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title") ?: ""
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        // WeChat is preselected, so getPayType is "0" before any tap.
        setPayState(0)
        requestGoods()

    }

    /**
     * Any position other than 0 selects Alipay, so 1 or 5 both give "1". Both images are set on
     * each call, so exactly one shows as checked.
     */
    private fun setPayState(position: Int) {
        if (position == 0) {
            getPayType="0"
            findViewById<ImageView>(R.id.weChatPayCheckedImage)?.setImageResource(R.mipmap.open_member_checked)
            findViewById<ImageView>(R.id.aliPayCheckedImage)?.setImageResource(R.mipmap.open_member_normal)
        } else {
            getPayType="1"
            findViewById<ImageView>(R.id.weChatPayCheckedImage)?.setImageResource(R.mipmap.open_member_normal)
            findViewById<ImageView>(R.id.aliPayCheckedImage)?.setImageResource(R.mipmap.open_member_checked)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val map: MutableMap<String, String> = HashMap()
        // Every request carries the cached account and password as form fields.
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post(
            "apisy/goods",
            map,
            GoodsBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // errcode 0 means success; any other code only shows errmsg in a toast and
                    // leaves the price and goods id unchanged.
                    if(result.errcode==0){
                        // The cast relies on GoodsBean being passed above as the parse type.
                        val bean=result.data as GoodsBean
                        getPrice=bean.price
                        getGoodsId=bean.id
                        findViewById<TextView>(R.id.priceText)?.text="¥"+getPrice

                    }else{
                        ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                    }

                }

            })
    }

    private fun requestCreateOrder(payType:String,goodsId:String) {
        val map: MutableMap<String, String> = HashMap()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["pay_type"] = payType
        map["goods_id"] = goodsId
        HttpRequest.getSingle().post(
            "apisy/createorder",
            map,
            CreateOrderBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(result.errcode==0){
                        val bean=result.data as CreateOrderBean
                        // This checks the field at reply time, not the payType argument. "0" sends
                        // the wxpay payload to WeChat pay; any other value goes to Alipay.
                        if("0" == getPayType){
                            OnlinePayHelper.getInstance(mBaseActivity())!!.weChatPays(bean.wxpay,mBaseActivity())
                        }else{

                            // The Alipay call takes paystr and needs an Activity, so the base
                            // activity is cast.
                            OnlinePayHelper.getInstance(mBaseActivity())!!.aliPay(bean.alipay.paystr,mBaseActivity() as Activity)

                        }

                    }else{
                        ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                    }

                }

            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_open_member
    }
}
