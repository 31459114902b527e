/*
 * Binds DataBean items to item_home_two rows, which hold two images: thumb goes into the title
 * image and img into the main image, with title and introduction as text.
 */
package com.member.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.DataBean

class HomeTwoAdapter(data: List<DataBean>?) :
    BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home_two, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: DataBean?) {
        // titleImageView comes from the imported R, unlike imageView below. Each Glide request is
        // bound to its own target view, so the two image loads run independently.
        Glide.with(mContext).load(bean?.thumb).into(holder.getView<View>(R.id.titleImageView) as ImageView)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.titleText, bean?.title)
        holder.setText(R.id.subTitleText, bean?.introduction)
        Glide.with(mContext).load(bean?.img).into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
    }
}
