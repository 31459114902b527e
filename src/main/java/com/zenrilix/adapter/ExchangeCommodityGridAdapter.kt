/*
 * Renders exchangeable goods in a grid cell: image, name, an exchanged count, and a price line
 * whose parts depend on the item's mode. The balance and points labels come from the UserDataCache
 * singleton each time a cell is bound.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.GetItemBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.utils.GlideHelper

/** 兑换店铺商品宫格适配器 */
class ExchangeCommodityGridAdapter(data: List<GetItemBean>?) :
    BaseQuickAdapter<GetItemBean, BaseViewHolder>(R.layout.item_exchange_shop_commodity_grid, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GetItemBean) {

        val commodityImageView = helper.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.img)
        val saleNumberText = helper.getView<TextView>(R.id.saleNumberText)
        // The exchanged count is total minus remaining, e.g. totle_number 50 and number 12 give
        // 38.
        saleNumberText?.text = "已兑${bean.totle_number.toInt() - bean.number.toInt()}件"
        // An alpha of 100 out of 255 makes the label's background partly transparent.
        saleNumberText?.background?.alpha = 100
        helper.setText(raltero.gxfc2015.xin99.com.R.id.commodityTitleText, bean.name)
        val commodityPriceText = helper.getView<TextView>(R.id.commodityPriceText)
        // Each part is empty unless its amount is positive, and each ends with a space, so joined
        // parts stay separated.
        val text1 = if (bean.balance.toDouble() > 0) "${UserDataCache.getSingle().balanceText} ${bean.balance} " else ""
        val text2 = if (bean.needpoint.toDouble() > 0) "${UserDataCache.getSingle().goldText} ${bean.needpoint} " else ""
        val text3 = if (bean.money.toDouble() > 0) "付现金 ¥${bean.money} " else ""
        // The mode selects which parts are joined. For example, mode "4" with balance 10 and money
        // 0 shows only the balance part. Any mode not listed shows all three parts.
        commodityPriceText?.text = when (bean.mode) {
            "0" -> text1
            "1" -> text2
            "2" -> "$text1$text2"
            "3" -> text3
            "4" -> "$text1$text3"
            "5" -> "$text2$text3"
            else -> "$text1$text2$text3"
        }
    }
}
