package com.share.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.share.bean.GetImagesItemBean
import com.utils.GlideHelper

/**
 * 推广图列表，选中的图片显示选中标记
 */
class ExtensionAdapter(data: List<GetImagesItemBean>?) :
    BaseQuickAdapter<GetImagesItemBean, BaseViewHolder>(R.layout.item_extension, data) {

    override fun convert(holder: BaseViewHolder, bean: GetImagesItemBean) {
        GlideHelper.loadImage(mContext, holder.getView<ImageView>(R.id.extensionImageView), bean.image)
        // Set on every bind, so a recycled row never keeps an old mark; the list must be refreshed
        // after checked changes.
        holder.getView<ImageView>(R.id.checkedImageView)?.visibility = if (bean.checked) View.VISIBLE else View.GONE
    }
}
