/*
 * Builds and shows a bottom-anchored payment dialog that shows an optional amount and lets the
 * user switch between two payment methods. When the pay button is pressed, it reports the chosen
 * method through PayDialogCallBackHelper. The dialog, its views and the current choice live in the
 * object's fields. setPayState therefore acts on the images of the most recently built dialog, and
 * the pay listener reads getPayType only at click time. Each commonPayDialog call replaces all of
 * these fields.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

// 支付弹窗
object CommonPayDialogHelper {

    /**
     * The button listeners read this field when clicked rather than capturing a dialog, so they
     * act on whichever dialog was built last.
     */
    private var commonPayDialog: CustomDialog? = null

    private var titleText: TextView? = null
    private var moneyText: TextView? = null
    private var aliPayLayout: RelativeLayout? = null
    private var aliPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    private var payBtn: TextView? = null

    /**
     * Holds "alipay", "wechat", or "" after an unknown type. setPayState is the only writer, and
     * every dialog resets it from payType.
     */
    private var getPayType = "alipay" // 获取支付类型

    @SuppressLint("SetTextI18n")
    fun commonPayDialog(context: Context?, money: String, payType: String,  payDialogCallBackHelper: PayDialogCallBackHelper) {
        commonPayDialog = CustomDialog(context, R.layout.dialog_common_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()

        titleText = commonPayDialog?.getView(R.id.titleText) as TextView
        moneyText = commonPayDialog?.getView(R.id.moneyText) as TextView

        // An empty money hides the amount row. For example, "12.5" is shown as "¥12.5".
        if (!TextUtils.isEmpty(money)) {
            moneyText?.text = "¥$money"
            moneyText?.visibility = View.VISIBLE
        } else {
            moneyText?.visibility = View.GONE
        }

        aliPayLayout = commonPayDialog?.getView(raltero.gxfc2015.xin99.com.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView(raltero.gxfc2015.xin99.com.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(R.id.weChatPayImage) as ImageView

        // Marks the initial choice. Any payType other than "alipay" or "wechat" leaves both images
        // as the layout defines them and sets the choice to "".
        setPayState(payType)

        // 支付宝点击事件
        aliPayLayout?.setOnClickListener(View.OnClickListener { setPayState("alipay") })

        // 微信点击事件
        weChatPayLayout?.setOnClickListener(View.OnClickListener { setPayState("wechat") })

        payBtn = commonPayDialog?.getView(raltero.gxfc2015.xin99.com.R.id.payBtn) as TextView

        titleText?.text = "支付选择"
        payBtn?.text = "立即支付"
        payBtn?.setBackgroundResource(R.drawable.rectangle_bg_main_color)
        // A null context fails here with a NullPointerException, after the dialog is already on
        // screen.
        payBtn?.setTextColor(ColorHelper.getColor(context!!, R.color.white))

        if (!TextUtils.isEmpty(money)) {
            moneyText?.visibility = View.VISIBLE
        } else moneyText?.visibility = View.GONE

        // Dismisses first and then passes the button id and the selection at tap time, so the
        // caller gets the last row the user picked.
        commonPayDialog?.setOnItemClickListener(raltero.gxfc2015.xin99.com.R.id.payBtn, View.OnClickListener {
            commonPayDialog?.dismiss()
            payDialogCallBackHelper.back(raltero.gxfc2015.xin99.com.R.id.payBtn, getPayType)
        })

        // Cancel only dismisses, and the callback is not invoked.
        commonPayDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { commonPayDialog?.dismiss() })
    }

    // 设置支付状态 alipay 支付宝  wechat 微信
    fun setPayState(type: String) {
        // Tapping the row that is already selected just re-applies the same images and value.
        when (type) {
            "alipay" -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                getPayType = "alipay"
            }
            "wechat" -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                getPayType = "wechat"
            }
            else -> getPayType = ""
        }
    }
}
