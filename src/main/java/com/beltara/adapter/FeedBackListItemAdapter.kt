/*
 * Renders each FeedBackAnswerBean as one item_feed_back_list_item row, showing the reply text and
 * its creation time formatted by TimeHelper.
 */
package com.beltara.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.FeedBackAnswerBean
import com.utils.TimeHelper

class FeedBackListItemAdapter(data: List<FeedBackAnswerBean>?)
    : BaseQuickAdapter<FeedBackAnswerBean, BaseViewHolder>(R.layout.item_feed_back_list_item, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holper: BaseViewHolder, bean: FeedBackAnswerBean) {
        // String concatenation puts the fixed "System reply:" label in front of the reply text
        // inside one TextView.
        holper.setText(R.id.contentTextView, "系统回复：" + bean.reply_msg)
        holper.setText(raltero.gxfc2015.xin99.com.R.id.timeTextView, TimeHelper.timeYMDHM(bean.created))
    }
}
