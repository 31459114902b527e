/*
 * Binds LayoutBean items to the item_member_benefits_btn row layout for a BaseQuickAdapter list;
 * convert is empty, so each row shows the layout as inflated.
 */
package com.selrodex.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.selrodex.bean.LayoutBean

class SelroDexBtnAdapter(list: List<LayoutBean>?) : BaseQuickAdapter<LayoutBean, BaseViewHolder>(R.layout.item_member_benefits_btn, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: LayoutBean) {
    }

}
