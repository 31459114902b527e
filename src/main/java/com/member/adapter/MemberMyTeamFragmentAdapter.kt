/*
 * Binds team members into item_member_my_team rows, showing account name, member name and
 * formatted registration time. When it is built with type "2", 11-character account names are
 * masked.
 */
package com.member.adapter

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.member.bean.MyTeamListBean
import com.utils.TimeHelper

class MemberMyTeamFragmentAdapter(data: MutableList<MyTeamListBean>?,val type:String) :
    BaseQuickAdapter<MyTeamListBean, BaseViewHolder>(R.layout.item_member_my_team, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MyTeamListBean) {
        var acctname=item.acctname
        // This condition covers only the following try block.
        if("2"==type)
        try {
            // 11位手机号中间四位打码
            if(acctname!!.length==11){
                // For example, 13812345678 becomes 138****5678. An 11-character name that is not
                // all digits does not match, so it stays unchanged.
                acctname= acctname.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "\$1****\$2");
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        holder.setText(raltero.gxfc2015.xin99.com.R.id.userNameText, acctname)
            .setText(R.id.memberName,  item.sy_name)
            .setText(R.id.timeText, "注册时间："+TimeHelper.timeYMDHM(item.sy_created.toString()))

    }


}
