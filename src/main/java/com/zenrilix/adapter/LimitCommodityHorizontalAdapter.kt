/*
 * Binds flash-sale items in a horizontal list. Each item shows its remaining stock as a progress
 * bar, a percentage and a count, plus a points price suffixed with goldText from UserDataCache.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.TimeListItemBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.utils.DataHelper
import com.utils.GlideHelper

/** 限时抢购横向滚动 */
class LimitCommodityHorizontalAdapter(data: List<TimeListItemBean>?) :
    BaseQuickAdapter<TimeListItemBean, BaseViewHolder>(R.layout.item_limit_sale_list, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: TimeListItemBean) {

        val commodityImageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.img)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.commodityTitleText, bean.name)
        val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
        val progressText = holder.getView<TextView>(R.id.progressText)
        // The remaining share is number / totle_number × 100, e.g. 3 of 8 gives 37.5 before
        // DataHelper.reservedDecimal. The result is parsed back to a Double and truncated to an
        // Int for the bar and the label.
        val progress = DataHelper.reservedDecimal(bean.number.toInt().toDouble() / bean.totle_number.toInt().toDouble() * 100).toDouble().toInt()
        progressBar?.progress = progress
        progressText?.text = "剩余$progress%"
        // The count label shows the integer stock left, independent of the rounded percentage.
        holder.setText(R.id.commodityNumberText, "仅剩${bean.number.toInt()}件")
        holder.setText(R.id.commodityPriceText, "${bean.needpoint}${UserDataCache.getSingle().goldText}")
    }
}
