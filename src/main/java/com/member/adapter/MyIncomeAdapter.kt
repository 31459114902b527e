/*
 * Binds commission records into item_my_income rows: account name, formatted creation time, and
 * direct, indirect and equal amounts.
 */
package com.member.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.CommissionBean
import com.utils.TimeHelper

class MyIncomeAdapter(data: MutableList<CommissionBean>?) :
    BaseQuickAdapter<CommissionBean, BaseViewHolder>(R.layout.item_my_income, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CommissionBean) {
        holder.setText(raltero.gxfc2015.xin99.com.R.id.userNameText, item.acctname)
            .setText(R.id.timeText,  TimeHelper.timeYMDHM(item.created!!))
            .setText(R.id.directText, "¥"+item.direct)
            .setText(R.id.indirectText, "¥"+item.indirect)
            .setText(R.id.equalText, "¥"+item.equal)

    }


}
