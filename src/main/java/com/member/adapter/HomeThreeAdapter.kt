/*
 * Binds each DataBean to an item_home_three row: Glide loads thumb into the image view, and title
 * and introduction go into the two text views.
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

class HomeThreeAdapter(data: List<DataBean>?) :
    BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home_three, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: DataBean?) {
        // imageView and titleText come from the fully qualified R class, while the layout and
        // subTitleText come from the imported one. All three ids must resolve to views in
        // item_home_three.
        Glide.with(mContext).load(bean?.thumb).into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.titleText, bean?.title)
        holder.setText(R.id.subTitleText, bean?.introduction)

    }
}
