/*
 * Binds MyCouponBean rows. Each row shows the coupon image and title, a progress bar and count of
 * coupons left, popularity, and the merchant logo, name and address taken from the nested mzacct
 * object. Three child views register taps for the adapter's item-child click listener.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.MyCouponBean
import com.utils.GlideHelper
import com.utils.LogHelper

class NearbyMerchantCouponThreeAdapter(data: List<MyCouponBean>?) :
    BaseQuickAdapter<MyCouponBean, BaseViewHolder>(R.layout.item_nearby_merchant_coupon_three, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MyCouponBean) {
        val imageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.img_url)
        holder.setText(R.id.describeTextView, bean.title)

        val allNumber = bean.allow_num.toInt()
        val salesNumber = bean.receive_num.toInt()
        // The count left is allow_num minus receive_num, so 100 minus 25 gives 75, shown as 剩75张
        // and as progress 75 after the Double division below.
        val getNumber = allNumber - salesNumber
        LogHelper.i(
            "data===",
            "===allNumber===$allNumber===salesNumber===$salesNumber===getNumber===$getNumber===progressBar===" + getNumber / allNumber .toDouble()* 100
        )
        val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
        progressBar.progress = (getNumber / allNumber.toDouble() * 100).toInt()
        holder.setText(R.id.numberTextView, "剩$getNumber" + "张")
        holder.setText(raltero.gxfc2015.xin99.com.R.id.hotNumberText, "人气：" + bean.popularity)

        val merchantHeadImage = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.merchantHeadImage)
        GlideHelper.setRoundPicture(mContext, merchantHeadImage, bean.mzacct.brand_ico)

        holder.setText(raltero.gxfc2015.xin99.com.R.id.merchantNameText, bean.mzacct.appname)
        // Here distanceTextView shows the merchant's address, not a computed distance.
        holder.setText(R.id.distanceTextView, bean.mzacct.address)

        // Taps on rootTopLayout, distanceTextView and callLayout all reach the item-child click
        // listener, which has to tell them apart by view id.
        holder.addOnClickListener(raltero.gxfc2015.xin99.com.R.id.rootTopLayout)
        holder.addOnClickListener(R.id.distanceTextView)
        holder.addOnClickListener(raltero.gxfc2015.xin99.com.R.id.callLayout)
    }
}
