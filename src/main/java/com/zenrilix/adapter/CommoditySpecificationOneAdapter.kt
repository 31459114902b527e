/*
 * Binds each attribute bean to a specification tile that shows a remote image and a name, and
 * highlights the checked tile. BaseQuickAdapter calls convert once per bound row. isChecked is the
 * only selection state read, so code that toggles it must also refresh the adapter before the
 * highlight changes.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.GetPointAttributeListBean
import com.bralevo.R
import com.utils.ColorHelper
import com.utils.GlideHelper

class CommoditySpecificationOneAdapter(data: List<GetPointAttributeListBean>?) :
    BaseQuickAdapter<GetPointAttributeListBean, BaseViewHolder>(
        R.layout.item_commodity_specification_one, data
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GetPointAttributeListBean) {

        val rootTopLayout = helper.getView<LinearLayout>(raltero.gxfc2015.xin99.com.R.id.rootTopLayout)
        val imageView = helper.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
        // The URL is the home_url string resource with bean.img appended, so img is read as a path
        // relative to that base.
        GlideHelper.loadImage(mContext, imageView, mContext.getString(R.string.home_url) + bean.img)
        val titleTextView = helper.getView<TextView>(R.id.titleTextView)
        titleTextView?.text = bean.name
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's styling.
        if (bean.isChecked) {
            rootTopLayout?.setBackgroundResource(R.drawable.commodity_specification_checked)
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        } else {
            rootTopLayout?.setBackgroundResource(R.drawable.rectangle_gray_bg)
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
    }
}
