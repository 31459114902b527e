package com.beltara.bean

/**
 * apisc/FeedBackmsg: the user's question and the replies to it.
 */
data class FeedBackMsgBean(
        var question: Question = Question(),
        var answer: List<FeedBackAnswerBean> = ArrayList()
) {
        /**
         * Every field has a default, so Question() is an empty question.
         */
        data class Question(
                var id: String = "",
                var content: String = "",
                var created: String = ""
        )
}
