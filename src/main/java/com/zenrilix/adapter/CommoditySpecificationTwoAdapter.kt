/*
 * Applies the same checked or unchecked styling as the image tile, but on a text-only tile. The
 * background drawable and the text color go directly on the title TextView, and isChecked is the
 * only per-row state read.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.GetPointAttributeListBean
import com.bralevo.R
import com.utils.ColorHelper

class CommoditySpecificationTwoAdapter(data: List<GetPointAttributeListBean>?) :
    BaseQuickAdapter<GetPointAttributeListBean, BaseViewHolder>(
        R.layout.item_commodity_specification_two, data
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GetPointAttributeListBean) {

        val titleTextView = helper.getView<TextView>(R.id.titleTextView)
        titleTextView?.text = bean.name
        // Each branch resets both properties, so a recycled view never keeps the other state's
        // look.
        if (bean.isChecked) {
            titleTextView?.setBackgroundResource(R.drawable.commodity_specification_checked)
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        } else {
            titleTextView?.setBackgroundResource(R.drawable.rectangle_gray_bg)
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
    }
}
