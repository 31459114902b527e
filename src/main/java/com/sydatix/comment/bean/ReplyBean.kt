/*
 * Wraps a single ShakeCouponReplyListBean reply with an error code and two message strings.
 */
package com.sydatix.comment.bean

data class ReplyBean(
        var data: ShakeCouponReplyListBean.Data.Reply = ShakeCouponReplyListBean.Data.Reply(),
        var errcode: Int = 0,
        var errmsg: String = "",
        var msg: String = ""
)
