/*
 * Binds BoutiqueBean items to item_home_one_btn rows. It uses the same view ids as the recommend
 * row, but the image comes from thumb instead of img.
 */
package com.member.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.BoutiqueBean

class HomeOneBtnAdapter(data: List<BoutiqueBean>?) :
    BaseQuickAdapter<BoutiqueBean, BaseViewHolder>(R.layout.item_home_one_btn, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: BoutiqueBean?) {
        // A null bean turns every field into null through the safe calls, so Glide gets a null
        // model and setText clears the text instead of throwing.
        Glide.with(mContext).load(bean?.thumb).into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.titleText, bean?.title)
        holder.setText(R.id.subTitleText, bean?.introduction)
    }
}
