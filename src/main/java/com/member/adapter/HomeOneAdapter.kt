/*
 * Binds each RecommendBean to an item_home_one row: Glide loads img into the image view, and title
 * and introduction fill the two text views.
 */
package com.member.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.RecommendBean

class HomeOneAdapter(data: List<RecommendBean>?) :
    BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_home_one, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: RecommendBean?) {
        // The cast needs an imageView id inside item_home_one; without it getView returns null and
        // the non-null cast throws.
        Glide.with(mContext).load(bean?.img).into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.titleText, bean?.title)
        holder.setText(R.id.subTitleText, bean?.introduction)
    }
}
