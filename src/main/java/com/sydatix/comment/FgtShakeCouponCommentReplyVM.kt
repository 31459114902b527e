/*
 * Loads paged reply lists for separate comments and sends replies. Each comment id keeps its own
 * next-page number. Every result is tagged with the caller's groupPosition, so observers can route
 * it to the right group. List data, end-of-list state and reply outcomes each travel through their
 * own LiveData field.
 */
package com.sydatix.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sydatix.Path
import com.sydatix.comment.bean.ReplyBean
import com.sydatix.comment.bean.ShakeCouponReplyListBean
import com.solbevel.common.gson
import com.solbevel.common.tkHttp
import io.solbevel.RvState

class FgtShakeCouponCommentReplyVM : ViewModel() {

    val state = MutableLiveData<Pair<Int, RvState>>()
    val listData = MutableLiveData<Pair<Int, List<ShakeCouponReplyListBean.Data.Reply>>>()
    var replyResult = MutableLiveData<Pair<Int, ShakeCouponReplyListBean.Data.Reply?>>()

    /**
     * Maps a comment id to the next page to request. A missing entry means page 1, and the entry
     * only advances when a non-empty page arrives.
     */
    internal var pageByCid = mutableMapOf<String, Int>()
    internal val pageSize = 5
    fun getList(groupPosition: Int, cId: String) {

        var page = pageByCid[cId] ?: 1

        tkHttp {
            setUrl(Path.REPLAY_LIST)
            params["cid"] = cId
            params["page"] = "$page"
            params["pagesize"] = "$pageSize"

            onSuccess {
                val data = it.gson<ShakeCouponReplyListBean>()
                val comment = data.data.comment

                // An empty page posts NoMore and leaves the stored page unchanged.
                if (comment.isEmpty()) {
                    state.postValue(Pair(groupPosition, RvState.NoMore))
                } else {

                    listData.postValue(Pair(groupPosition, comment))

                    page++

                    pageByCid[cId] = page

                    // A short page is posted as data and then also marked NoMore. For example, 3
                    // items with pageSize 5 ends that comment's list.
                    if (comment.size < pageSize)
                        state.postValue(Pair(groupPosition, RvState.NoMore))
                }
            }
        }
    }


    fun doReply(groupPosition: Int, itemId: String, replyId: String, content: String) {

        tkHttp {

            setUrl(Path.COMMENT)
            params["item_id"] = itemId
            params["reply_id"] = replyId
            params["content"] = content
            onSuccess {

                val bean = it.gson<ReplyBean>()

                replyResult.postValue(Pair(groupPosition, bean.data))

            }
            // A null reply in the pair tells the observer that the post failed.
            onFail {
                replyResult.postValue(Pair(groupPosition, null))
            }
        }
    }
}
