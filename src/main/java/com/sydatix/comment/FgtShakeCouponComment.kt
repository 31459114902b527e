package com.sydatix.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralevo.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydatix.comment.bean.ShakeCouponCommentListBean
import io.solbevel.RvState
import io.solbevel.for_rui_meng.createVM

/**
 * Comment sheet of one short-video item: the paged comment list with their replies, and a box to
 * post a comment, or a reply to the comment tapped last.
 */
class FgtShakeCouponComment : Fragment() {
    companion object {
        /**
         * onClose lives only in this instance and is not saved in the arguments; a fragment that
         * the system recreates gets the empty default.
         */
        fun newInstance(itemId: String, title: String, subTitle: String, onClose: () -> Unit): FgtShakeCouponComment {
            val fgt = FgtShakeCouponComment()
            fgt.arguments = Bundle().apply {
                putString("item_id", itemId)
                putString("title", title)
                putString("sub_title", subTitle)
            }
            fgt.onClose = onClose
            return fgt
        }
    }

    private var onClose: () -> Unit = {}
    /**
     * "" when the argument is missing.
     */
    private val itemId by lazy { arguments?.getString("item_id") ?: "" }

    private val commentVM by lazy {
        // A custom factory is needed because the view model takes the item id in its constructor.
        createVM<ShakeCouponCommentVM>(factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ShakeCouponCommentVM(itemId) as T
        })
    }
    private val replyVM by lazy { createVM<FgtShakeCouponCommentReplyVM>() }

    private val adapter by lazy { CommentExpandAdapter(context, mutableListOf()) }

    /** Group the next post replies to; -1 posts a new comment. */
    private var replyGroup = -1

    private lateinit var srl: SmartRefreshLayout
    private lateinit var elv: ExpandableListView
    private lateinit var etComment: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fgt_shake_coupon_comment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        srl = view.findViewById(R.id.srl_comment)
        elv = view.findViewById(R.id.elv_comment)
        etComment = view.findViewById(R.id.et_comment)
        view.findViewById<TextView>(R.id.tv_comment_title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.tv_comment_sub_title).text = arguments?.getString("sub_title")
        view.findViewById<View>(R.id.tv_comment_close).setOnClickListener { onClose() }

        elv.setAdapter(adapter)
        adapter.setReplyExpandMoreListener(object : CommentExpandAdapter.ReplyExpandMoreListener {
            // cId is not used; the id comes from the group itself.
            override fun doExpand(groupPosition: Int, cId: String) {
                // Replies are paged by the comment's id, whichever prompt was tapped.
                val comment = adapter.getGroup(groupPosition) as ShakeCouponCommentListBean.Data.Comment
                replyVM.getList(groupPosition, comment.id)
            }
        })
        // Returning true stops a tap from expanding or collapsing the group; tapping a group only
        // chooses the reply target.
        elv.setOnGroupClickListener { _, _, groupPosition, _ ->
            replyTo(groupPosition)
            true
        }
        // Tapping a reply targets the comment that owns it.
        elv.setOnChildClickListener { _, _, groupPosition, _, _ ->
            replyTo(groupPosition)
            true
        }
        view.findViewById<View>(R.id.tv_comment_send).setOnClickListener { send() }

        srl.setOnRefreshListener { commentVM.refresh() }
        srl.setOnLoadMoreListener { commentVM.loadMore() }

        // Both are finished on every Finish, whichever one was running.
        commentVM.state.observe(viewLifecycleOwner, Observer {
            if (it == RvState.Finish) {
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        })
        commentVM.commentData.observe(viewLifecycleOwner, Observer {
            // isRefresh decides between replacing the list and appending a page.
            if (commentVM.isRefresh) adapter.setNewData(it.comment.toMutableList())
            else adapter.addData(it.comment.toMutableList())
        })
        commentVM.replyResult.observe(viewLifecycleOwner, Observer {
            val reply = it.second
            // A null reply means the post failed; the text stays in the box so it can be sent
            // again.
            if (reply == null) {
                toast("评论失败")
                return@Observer
            }
            // The posted comment is copied field by field into a Comment, so it can be shown as a
            // group.
            adapter.addTheCommentData(
                ShakeCouponCommentListBean.Data.Comment(
                    content = reply.content, header_img = reply.header_img, created = reply.created,
                    id = reply.id, item_id = reply.item_id, nickname = reply.nickname,
                    reply_id = reply.reply_id, reply_nickname = reply.reply_nickname, uid = reply.uid
                )
            )
            etComment.setText("")
        })
        replyVM.listData.observe(viewLifecycleOwner, Observer {
            adapter.addReplyList(it.first, it.second)
            // Expanded only once its replies are loaded.
            elv.expandGroup(it.first)
        })
        replyVM.state.observe(viewLifecycleOwner, Observer {
            // Only NoMore is acted on here; other states are ignored.
            if (it.second == RvState.NoMore) adapter.setThisGroupNoMoreReply(it.first)
        })
        replyVM.replyResult.observe(viewLifecycleOwner, Observer {
            val reply = it.second
            if (reply == null) {
                toast("回复失败")
                return@Observer
            }
            adapter.addTheReplyData(reply, it.first)
            elv.expandGroup(it.first)
            etComment.setText("")
            // After a reply, the next post is a new comment again.
            replyTo(-1)
        })

        // The first page is loaded each time the view is created.
        commentVM.refresh()
    }

    private fun replyTo(groupPosition: Int) {
        replyGroup = groupPosition
        // The hint shows whether the next post is a new comment or a reply, and to whom.
        etComment.hint = if (groupPosition < 0) "说点什么吧"
        else "回复 " + (adapter.getGroup(groupPosition) as ShakeCouponCommentListBean.Data.Comment).nickname
    }

    private fun send() {
        // Trimmed, so text of only spaces counts as empty.
        val content = etComment.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            toast("评论内容不能为空")
            return
        }
        // A new comment goes through commentVM, and a reply goes through replyVM with the id of
        // the chosen comment.
        if (replyGroup < 0) {
            commentVM.doReply(-1, "", content)
        } else {
            val comment = adapter.getGroup(replyGroup) as ShakeCouponCommentListBean.Data.Comment
            replyVM.doReply(replyGroup, itemId, comment.id, content)
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
