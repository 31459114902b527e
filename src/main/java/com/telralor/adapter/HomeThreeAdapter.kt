/*
 * Binds each DataBean to an item_home_three row, putting its thumb image into the row's ImageView
 * via Glide and its title and introduction into two text views.
 */
package com.telralor.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.telralor.bean.DataBean

class HomeThreeAdapter (
    data: MutableList<DataBean>?,
) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home_three, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DataBean) {
        // Glide.with(mContext) ties the load to the adapter's context, so the request follows that
        // context's lifecycle.
        Glide.with(mContext)
            .load(item.thumb)
            .into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(R.id.titleText, item.title)
        holder.setText(R.id.subTitleText, item.introduction)
    }

}
