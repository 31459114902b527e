/*
 * Binds each RecommendBean to an item_home_one row: Glide loads its img into the row image, and
 * its title and introduction fill two text views.
 */
package com.telralor.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.telralor.bean.RecommendBean

class HomeOneAdapter (
    data: MutableList<RecommendBean>?,
) : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_home_one, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RecommendBean) {
        // The image view id comes from a different R class than the layout; the cast requires that
        // view to be an ImageView.
        Glide.with(mContext)
            .load(item.img)
            .into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(R.id.titleText, item.title)
        holder.setText(R.id.subTitleText, item.introduction)
    }

}
