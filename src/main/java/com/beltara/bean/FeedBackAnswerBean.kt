package com.beltara.bean

/**
 * One system reply to a feedback entry (apisc/FeedBackmsg answer).
 */
data class FeedBackAnswerBean(
        var reply_msg: String = "",
        var created: String = ""
)
