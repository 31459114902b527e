/*
 * Fills each item_system_message row from a PopListBean: a fixed round launcher icon and title,
 * the bean's title as content, and a read-state label.
 */
package com.beltara.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.PopListBean
import com.utils.GlideHelper

class SystemMessageAdapter(data: List<PopListBean>?)
    : BaseQuickAdapter<PopListBean, BaseViewHolder>(R.layout.item_system_message, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holper: BaseViewHolder, bean: PopListBean) {
        val imageView: ImageView = holper.getView(raltero.gxfc2015.xin99.com.R.id.headImageView)
        GlideHelper.setRoundPicture(mContext, imageView, R.drawable.ic_launcher)
        holper.setText(R.id.titleText, "系统消息")

        val isRed = PreferenceUtils.getPrefString(mContext, "isRed", "0")
        // Compares the stored "isRed" preference (default "0") with bean.id as integers, and toInt
        // throws on non-numeric text; e.g. stored "5" shows 未读 for id "3" and 已读 for id "7".
        if (isRed.toInt() >= bean.id.toInt()) {
            holper.setText(R.id.timeText, "未读")
        } else {
            holper.setText(R.id.timeText, "已读")
        }

        holper.setText(R.id.contentText, bean.title)
    }
}
