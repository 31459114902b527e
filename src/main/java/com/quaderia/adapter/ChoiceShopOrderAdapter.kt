/*
 * Binds one order row per SuperChangeListBean: merchant logo and name, product image, title,
 * specification, quantity, a combined price line, and a status label with matching action buttons.
 * The label and the buttons are both chosen from pay_status first, then status. Only the cancel
 * and logistics buttons are registered as child clicks, which the hosting list handles by view id.
 */
package com.quaderia.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.quaderia.bean.SuperChangeListBean
import com.utils.GlideHelper

class ChoiceShopOrderAdapter(data: List<SuperChangeListBean>?) :
    BaseQuickAdapter<SuperChangeListBean, BaseViewHolder>(R.layout.item_choice_shop_order, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder,
        bean: SuperChangeListBean
    ) {
        GlideHelper.setRoundPicture(mContext, helper.getView(raltero.gxfc2015.xin99.com.R.id.merchantLogoImage), bean.mzacct.brand_ico)
        helper.setText(raltero.gxfc2015.xin99.com.R.id.merchantNameText,bean.mzacct.appname)
        helper.getView<TextView>(R.id.orderStatusText)?.apply {
            // pay_status is tested first, so an unpaid order reads as unpaid whatever status
            // holds; pay_status "1" with status "0" gives the paid-not-shipped text.
            when {
                bean.pay_status =="0" -> {
                    this.text = "未支付"
                }
                bean.status == "0" -> {
                    this.text = "已支付未发货"
                }
                else -> {
                    this.text = "已支付已发货"
                }
            }
        }

        GlideHelper.loadImage(mContext,helper.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView),bean.img)
        helper.setText(raltero.gxfc2015.xin99.com.R.id.commodityTitleText, bean.p_name)
        helper.setText(R.id.specificationTextView, bean.attribute)
        helper.setText(R.id.numberTextView,"X${bean.num}")
        val showBalance=if (bean.p_balance.toDouble()>0.0f){"${UserDataCache.getSingle().balanceText} ${bean.p_balance} "}else{""}
        val showGold=if (bean.p_gold.toDouble()>0.0f){"${UserDataCache.getSingle().goldText} ${bean.p_gold} "}else{""}
        val showMoney=if (bean.p_money.toDouble()>0.0f){"付现金 ¥${bean.p_money} "}else{""}
        helper.setText(raltero.gxfc2015.xin99.com.R.id.priceTextView,"${showBalance}${showGold}${showMoney}")




        var cancelTextView = helper.getView<TextView>(R.id.cancelTextView)
        var payTextView = helper.getView<TextView>(R.id.payTextView)
        var shippingTextView = helper.getView<TextView>(R.id.shippingTextView)
        var viewLogisticsText = helper.getView<TextView>(R.id.viewLogisticsText)
        // Follows the same order as the status label, so the visible buttons always match the text
        // shown.
        when (bean.pay_status) {
            "0" -> {// 去付款
                showViews(cancelTextView, payTextView)
                goneViews(shippingTextView, viewLogisticsText)

            }
            else -> {
                if (bean.status == "0") {//待发货
                    showViews(shippingTextView)
                    goneViews(viewLogisticsText)
                } else {
                    showViews(viewLogisticsText)
                    goneViews(shippingTextView)
                }
                // Rows are recycled, so every branch sets the visibility of all four buttons
                // rather than relying on a previous bind.
                goneViews(cancelTextView, payTextView)
            }
        }
        // The pay and shipping views get no child click registration here, so taps on them never
        // reach the item-child listener.
        helper.addOnClickListener(R.id.cancelTextView)
        helper.addOnClickListener(R.id.viewLogisticsText)
    }

}
