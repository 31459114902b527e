/*
 * Binds each Module to a list row, loading its img into the image view with GlideHelper and
 * showing its name as the title.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.Module
import com.utils.GlideHelper

class NearbyMerchantTwoBtnAdapter (data: List<Module>?) : BaseQuickAdapter<Module, BaseViewHolder>(R.layout.item_nearby_merchant_one_btn,data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: Module) {
        // This id comes from a different package's R class than the layout and title id.
        val imageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
        GlideHelper.loadImage(mContext,imageView,bean.img)
        holder.setText(R.id.titleTextView,bean.name)
    }

}
