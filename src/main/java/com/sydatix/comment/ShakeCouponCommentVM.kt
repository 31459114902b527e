/*
 * Pages through the comments of one item with a single shared page counter, and sends replies to
 * that item. refresh resets the counter to 1 and loadMore continues from it. Both post their mode
 * through state before the request starts, and the request posts Finish from onFinish.
 */
package com.sydatix.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sydatix.Path
import com.sydatix.comment.bean.ReplyBean
import com.sydatix.comment.bean.ShakeCouponCommentListBean
import com.sydatix.comment.bean.ShakeCouponReplyListBean
import com.solbevel.common.gson
import com.solbevel.common.tkHttp
import io.solbevel.RvState

/**
 * itemId is fixed for each instance and is sent with every list and reply request.
 */
class ShakeCouponCommentVM(val itemId: String) : ViewModel() {

    val state = MutableLiveData<RvState>()
    val commentData = MutableLiveData<ShakeCouponCommentListBean.Data>()
    var replyResult = MutableLiveData<Pair<Int, ShakeCouponReplyListBean.Data.Reply?>>()

    var isRefresh = true
    private fun getList() {
        tkHttp {
            setUrl(Path.COMMENT_LIST)
            params["item_id"] = itemId
            params["page"] = "$page"
            params["pagesize"] = "$pageSize"

            onSuccess {
                // page still holds the number that was just requested, so isRefresh is true only
                // for the response to page 1.
                isRefresh = page == 1

                val data = it.gson<ShakeCouponCommentListBean>().data

                // An empty page posts nothing and does not advance page, so the next loadMore asks
                // for the same page again.
                if (data.comment.isNotEmpty()) {
                    commentData.postValue(data)

                    page++
                }

            }

            onFinish {
                state.postValue(RvState.Finish)
            }
        }
    }

    internal var page = 1
    internal val pageSize = 20
    fun refresh() {
        state.postValue(RvState.Refresh)
        page = 1
        getList()
    }

    fun loadMore() {
        state.postValue(RvState.LoadMore)
        getList()
    }


    fun doReply(groupPosition: Int, replyId: String, content: String) {

        tkHttp {

            setUrl(Path.COMMENT)
            params["item_id"] = itemId
            params["reply_id"] = replyId
            params["content"] = content
            onSuccess {

                val bean = it.gson<ReplyBean>()

                replyResult.postValue(Pair(groupPosition, bean.data))

            }
            // Posting null signals a failed reply for that groupPosition.
            onFail {
                replyResult.postValue(Pair(groupPosition, null))
            }
        }
    }
}
