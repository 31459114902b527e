package com.nornero.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.MainBannerBean
import com.utils.GlideHelper

/**
 * Binds each MainBannerBean to one item_all_fragment_image row, showing only its img field.
 */
class AllFragmentImageAdapter(data: MutableList<MainBannerBean>?) :
    BaseQuickAdapter<MainBannerBean, BaseViewHolder>(R.layout.item_all_fragment_image, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MainBannerBean) {
        // The view id comes from the raltero.gxfc2015.xin99.com R class, not com.bralevo.R, so
        // the layout must define that imageView id.
        GlideHelper.loadImage(mContext, holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView), item.img)
    }

}
