/*
 * Binds each DataBean to an item_home_two row with two images, thumb in titleImageView and img in
 * imageView, plus title and introduction as text.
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

class HomeTwoAdapter (
    data: MutableList<DataBean>?,
) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home_two, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DataBean) {
        Glide.with(mContext)
            .load(item.thumb)
            .into(holder.getView<View>(R.id.titleImageView) as ImageView)
        holder.setText(R.id.titleText, item.title)
        holder.setText(R.id.subTitleText, item.introduction)
        // This image id comes from a different R class than the layout's, yet the view must still
        // be an ImageView inside item_home_two or the cast throws.
        Glide.with(mContext)
            .load(item.img)
            .into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
    }

}
