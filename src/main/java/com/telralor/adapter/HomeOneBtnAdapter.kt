/*
 * Binds each BoutiqueBean to an item_home_one_btn row, loading its thumb image with Glide and
 * showing its title and introduction as text.
 */
package com.telralor.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.telralor.bean.BoutiqueBean

class HomeOneBtnAdapter (
    data: MutableList<BoutiqueBean>?,
) : BaseQuickAdapter<BoutiqueBean, BaseViewHolder>(R.layout.item_home_one_btn, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BoutiqueBean) {
        Glide.with(mContext)
            .load(item.thumb)
            .into(holder.getView<View>(raltero.gxfc2015.xin99.com.R.id.imageView) as ImageView)
        holder.setText(R.id.titleText, item.title)
        holder.setText(R.id.subTitleText, item.introduction)
    }

}
