/*
 * Binds an exchange order row with the merchant logo and name, a status label, product image,
 * specification, quantity, a combined price line and action buttons. pay_staus and status together
 * pick both the status text and the visible buttons, so those two blocks must stay consistent.
 * Only the cancel and logistics buttons are registered as child clicks, which the host screen
 * receives through the adapter's child-click listener.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.ExchangeListBean
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.utils.GlideHelper

class ZenriLixOrderAdapter(data: List<ExchangeListBean>?) :
    BaseQuickAdapter<ExchangeListBean, BaseViewHolder>(R.layout.item_exchange_shop_order, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: ExchangeListBean) {

        val merchantLogoImage = helper.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.merchantLogoImage)
        GlideHelper.setRoundPicture(mContext, merchantLogoImage, bean.mz_log)
        helper.setText(raltero.gxfc2015.xin99.com.R.id.merchantNameText, bean.mz_title)
        val orderStatusText = helper.getView<TextView>(R.id.orderStatusText)
        orderStatusText?.run {
            // pay_staus "1" gives the unpaid label, and any other value counts as paid. A paid
            // order then gets the not-shipped label when status is "0" and the shipped label
            // otherwise.
            when (bean.pay_staus) {
                "1" -> "未支付"
                else -> {
                    if ("0" == bean.status) "已支付未发货" else "已支付已发货"
                }
            }.let {
                text = it
            }
        }
        val commodityImageView = helper.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.img)
        helper.setText(raltero.gxfc2015.xin99.com.R.id.commodityTitleText, bean.p_name)
        // The two specification titles are separated by two spaces.
        helper.setText(R.id.specificationTextView, "${bean.title1}  ${bean.title2}")
        helper.setText(R.id.numberTextView, "X${bean.num}")
        // Amounts that fail to parse count as 0 and are left out instead of throwing. There is no
        // mode here, so every positive part is shown.
        val text1 =
            if ((bean.balance.toDoubleOrNull() ?: 0.0) > 0) "${UserDataCache.getSingle().balanceText} ${bean.balance} " else ""
        val text2 =
            if ((bean.gold.toDoubleOrNull() ?: 0.0) > 0) "${UserDataCache.getSingle().goldText} ${bean.gold} " else ""
        val text3 = if ((bean.money.toDoubleOrNull() ?: 0.0) > 0) "付现金 ¥${bean.money} " else ""
        helper.setText(raltero.gxfc2015.xin99.com.R.id.priceTextView, "$text1$text2$text3")
        val cancelTextView = helper.getView<TextView>(R.id.cancelTextView)
        val payTextView = helper.getView<TextView>(R.id.payTextView)
        val shippingTextView = helper.getView<TextView>(R.id.shippingTextView)
        val viewLogisticsText = helper.getView<TextView>(R.id.viewLogisticsText)
        // Button visibility mirrors the status label: unpaid shows cancel and pay, paid with
        // status "0" shows only the shipping button, and any other case shows only view logistics.
        if (bean.pay_staus == "1") {
            showViews(cancelTextView, payTextView)
            goneViews(shippingTextView, viewLogisticsText)
        } else {
            goneViews(cancelTextView, payTextView)
            if ("0" == bean.status) {
                showViews(shippingTextView)
                goneViews(viewLogisticsText)
            } else {
                showViews(viewLogisticsText)
                goneViews(shippingTextView)
            }
        }
        // The pay and shipping buttons are not registered here, so taps on them do not reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.cancelTextView)
        helper.addOnClickListener(R.id.viewLogisticsText)
    }
}
