/*
 * Binds NewMzacctPersonalBean rows in item_nearby_merchant_one_btn. It loads bean.img through
 * GlideHelper into imageView and shows bean.name as the title, and it registers no child clicks.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.NewMzacctPersonalBean
import com.utils.GlideHelper

class NearbyMerchantOneBtnAdapter(data: List<NewMzacctPersonalBean>?) :
    BaseQuickAdapter<NewMzacctPersonalBean, BaseViewHolder>(R.layout.item_nearby_merchant_one_btn, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: NewMzacctPersonalBean) {
        val imageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.img)
        holder.setText(R.id.titleTextView, bean.name)
    }
}
