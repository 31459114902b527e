/*
 * Binds each FeedBackListBean to one item_feed_back_list row through BaseQuickAdapter, which calls
 * convert once per item it shows.
 */
package com.beltara.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.FeedBackListBean
import com.utils.TimeHelper

class FeedBackListAdapter(data: List<FeedBackListBean>?)
    : BaseQuickAdapter<FeedBackListBean, BaseViewHolder>(R.layout.item_feed_back_list, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holper: BaseViewHolder, bean: FeedBackListBean) {
        // The title is the same fixed "My feedback" label on every row, whatever the bean holds.
        holper.setText(R.id.titleText, "我的反馈")
        holper.setText(R.id.timeText, TimeHelper.timeYMDHM(bean.created))
        holper.setText(R.id.contentText, bean.content)
    }
}
