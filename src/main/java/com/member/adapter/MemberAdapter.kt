package com.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.MemberBean

/**
 * The member centre's grid; its rows carry nothing to bind, the centre lives in the header view.
 */
class MemberAdapter(data: MutableList<MemberBean>?) :
    BaseQuickAdapter<MemberBean, BaseViewHolder>(R.layout.item_member, data) {

    /**
     * Left empty because MemberBean has no fields; all member data is bound in the header view.
     */
    override fun convert(holder: BaseViewHolder, item: MemberBean) {
    }
}
