/*
 * Models a comment list response: status fields plus a Data block holding comments, each of which
 * can carry its own replies.
 */
package com.sydatix.comment.bean

data class ShakeCouponCommentListBean(
        var data: Data = Data(),
        var errcode: Int = 0,
        var errmsg: String = "",
        var msg: String = ""
) {
    /**
     * commentnum is stored on its own and is not derived from the comment list's size.
     */
    data class Data(
            var comment: List<Comment> = listOf(),
            var commentnum: Int = 0
    ) {
        /**
         * Every field has a default, so a Comment can be built with no arguments; replyList starts
         * empty and can be added to.
         */
        data class Comment(
                var content: String = "",
                var isNoMoreData: Boolean = false,  //表示是否已经到底
                var header_img: String = "",
                var created: String = "",
                var id: String = "",
                var item_id: String = "",
                var nickname: String = "nickname",
                var reply_id: String = "",
                var reply_nickname: String = "reply_nickname",
                var uid: String = "",
                var replyList: MutableList<ShakeCouponReplyListBean.Data.Reply> = mutableListOf()
        )
    }
}
