/*
 * Shows each keyword bean's word as a single text row, and nothing else is bound.
 */
package com.zenrilix.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenrilix.bean.ZenriLixKeyWordBean
import com.bralevo.R

class ZenriLixSearchAdapter(data: List<ZenriLixKeyWordBean>?) : BaseQuickAdapter<ZenriLixKeyWordBean, BaseViewHolder>(R.layout.item_exchange_shop_search, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: ZenriLixKeyWordBean) {

        val textView = holder.getView<TextView>(R.id.textView)
        // textView is dereferenced without a safe call, so the item layout must contain
        // R.id.textView.
        textView.text = bean.word
    }
}
