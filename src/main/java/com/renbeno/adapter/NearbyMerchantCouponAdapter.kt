/*
 * Binds each MerchantCouponBean to one row of item_nearby_merchant_coupon. It loads the coupon
 * image through GlideHelper, fills in the title, description and face value, and shows how many
 * coupons are left.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.MerchantCouponBean
import com.utils.GlideHelper

class NearbyMerchantCouponAdapter(data: MutableList<MerchantCouponBean>?) :
    BaseQuickAdapter<MerchantCouponBean, BaseViewHolder>(R.layout.item_nearby_merchant_coupon, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MerchantCouponBean) {
        val imageView = holder.getView<ImageView>(R.id.couponImageView)
        GlideHelper.loadImage(mContext, imageView, bean.img_url)
        holder.setText(R.id.couponTitleText, bean.title)
        holder.setText(R.id.couponDescribeText, bean.dec)
        holder.setText(R.id.couponPriceText, "面值" + bean.denomination)
        // The remaining count is allow_num minus receive_num, so 100 allowed and 30 received shows
        // 仅剩70张.
        holder.setText(
            R.id.couponNumberText,
            "仅剩" + (bean.allow_num.toInt() - bean.receive_num.toInt()) + "张"
        )
    }
}
