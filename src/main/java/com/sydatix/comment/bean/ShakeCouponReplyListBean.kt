/*
 * Holds a reply-list response: an error code, two message strings and a list of reply records,
 * each field defaulted so every class builds without arguments.
 */
package com.sydatix.comment.bean

data class ShakeCouponReplyListBean(
    var data: Data = Data(),
    var errcode: Int = 0,
    var errmsg: String = "",
    var msg: String = ""
) {
    data class Data(
        var comment: List<Reply> = listOf()
    ) {
        /**
         * The two nickname fields default to text matching their own names.
         */
        data class Reply(
            var content: String = "",
            var header_img: String = "",
            var created: String = "",
            var id: String = "",
            var item_id: String = "",
            var reply_id: String = "",
            var nickname: String = "nickname",
            var reply_nickname: String = "reply_nickname",
            var uid: String = ""
        )
    }
}
