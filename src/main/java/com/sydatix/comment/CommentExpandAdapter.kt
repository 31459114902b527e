/*
 * Backs an expandable list in which each group is a comment and its children are the replies
 * already loaded for it, binding both to inflated rows whose holder is cached in the view tag. All
 * data lives in the list passed to the constructor: the add and set methods edit it in place, most
 * of them drop duplicates by id, and then they call notifyDataSetChanged, which also fires the
 * list-changed callback. An expand prompt reports a group position and comment id through
 * ReplyExpandMoreListener. Replies come back through addReplyList or addTheReplyData, and
 * setThisGroupNoMoreReply hides the prompt for good.
 */
package com.sydatix.comment

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bralevo.R
import com.sydatix.comment.bean.ShakeCouponCommentListBean
import com.sydatix.comment.bean.ShakeCouponReplyListBean

/**
 * The list is kept by reference, so every mutating method below edits the caller's own list and
 * the caller sees the same contents.
 */
class CommentExpandAdapter(
    private val context: Context?,
    private val commentBeanList: MutableList<ShakeCouponCommentListBean.Data.Comment>
) : BaseExpandableListAdapter() {
    companion object{
        private val TAG = "CommentExpandAdapter"
    }

    /**
     * Runs after every notifyDataSetChanged, which each mutating method below calls; until
     * setListChangedListener replaces it, it does nothing.
     */
    private var listChangedListener: () -> Unit = {}
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        listChangedListener()
    }

    fun setListChangedListener(lis: () -> Unit) {
        listChangedListener = lis
    }

    private var replyExpandMoreListener: ReplyExpandMoreListener? = null
    fun setReplyExpandMoreListener(replyExpandMoreListener: ReplyExpandMoreListener) {
        this.replyExpandMoreListener = replyExpandMoreListener
    }

    override fun getGroupCount(): Int {
        return commentBeanList.size
    }

    /**
     * Only replies already loaded into replyList count, so a comment with none has zero children
     * and its expand prompt must sit on the group row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (commentBeanList[groupPosition].replyList.size > 0) {
            commentBeanList[groupPosition].replyList.size
        } else {
            0
        }
    }

    override fun getGroup(groupPosition: Int): Any {
        return commentBeanList[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return commentBeanList[groupPosition].replyList[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Packs group and child position into one id through the base class's getCombinedChildId, so
     * children of different groups get distinct ids.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getCombinedChildId(groupPosition.toLong(), childPosition.toLong())
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpand: Boolean,
        oriConvertView: View?,
        viewGroup: ViewGroup
    ): View {
        var convertView = oriConvertView
        val holder: GroupHolder
        // Recycled views arrive with their GroupHolder in the tag, so findViewById runs once per
        // inflated row instead of on every bind.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.comment_item_layout, viewGroup, false)
            holder = GroupHolder(convertView!!)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as GroupHolder
        }
        val bean = commentBeanList[groupPosition]
        val options =
            RequestOptions().error(R.drawable.ic_launcher).centerCrop()
        // context must be non-null by the time rows are bound, since the !! throws otherwise.
        Glide.with(context!!).load(R.drawable.ic_launcher).apply(options).into(holder.logo)
        if (!TextUtils.isEmpty(bean.nickname)) {
            holder.tv_name.setText(bean.nickname + ":")
        } else {
            holder.tv_name.setText("无名:")
        }
        // The size tag is not built into Html, so fromHtml passes it to the SizeTagHandler given
        // as its third argument, while the font color is applied by Html itself.
        val sBuilder = StringBuilder()
        sBuilder.append(commentBeanList[groupPosition].content)
            .append("    <font color='#9B9B9B'><size value='12'>")
            .append(bean.created.formatCreated()).append("</size></font>")
        holder.tv_content.text = Html.fromHtml(sBuilder.toString(), null, SizeTagHandler())
        // 还没有回复列表且还有更多数据时 提示展开更多回复
        holder.tv_expand.text = if (bean.isNoMoreData) "" else "展开更多回复"
        // Example: with replyList empty and isNoMoreData false the prompt is VISIBLE here; once
        // one reply is loaded the group hides it and renderChildView shows it on the last child
        // instead.
        holder.tv_expand.visibility =
            if (bean.replyList.isEmpty() && !bean.isNoMoreData) View.VISIBLE else View.GONE
        // 通知主界面去添加对应的数据
        holder.tv_expand.setOnClickListener {
            replyExpandMoreListener?.doExpand(groupPosition, bean.id)
        }
        return convertView
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        oriConvertView: View?,
        viewGroup: ViewGroup
    ): View {
        var convertView = oriConvertView
        val childHolder: ChildHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.comment_reply_expand_more_layout, viewGroup, false)
            childHolder = ChildHolder(convertView!!)
            convertView.setTag(childHolder)
        } else {
            childHolder = convertView.getTag() as ChildHolder
        }
        renderChildView(groupPosition, childPosition, childHolder)
        return convertView
    }

    private fun renderChildView(groupPosition: Int, childPosition: Int, childHolder: ChildHolder) {
        // Example: with three replies only childPosition 2 counts as last, so only that row may
        // show the expand prompt.
        var isLastChild = false
        if (commentBeanList[groupPosition].replyList.isEmpty()
            || commentBeanList[groupPosition].replyList.size - 1 == childPosition
        ) {
            // 当前是该评论下的最后一条回复
            isLastChild = true
        }
        val comment = commentBeanList[groupPosition]
        val bean = comment.replyList[childPosition]
        if (!TextUtils.isEmpty(bean.nickname)) {
            childHolder.tv_name.setText(bean.nickname + ":")
        } else {
            childHolder.tv_name.setText("无名:")
        }
        childHolder.tv_expand.text = if (comment.isNoMoreData) "" else "展开更多回复"
        childHolder.tv_expand.visibility = if (isLastChild && !comment.isNoMoreData) {
            View.VISIBLE
        } else {
            View.GONE
        }
        childHolder.tv_expand.setOnClickListener {
            // Passes the comment's id, as the group row does.
            replyExpandMoreListener?.doExpand(groupPosition, comment.id)
        }
        val options =
            RequestOptions().error(R.drawable.ic_launcher).centerCrop()
        // The reply avatar loads the reply's header_img, falling back to the launcher icon on
        // error and centre-cropping the image.
        Glide.with(context!!).load(bean.header_img).apply(options).into(
            childHolder.logo
        )
        // The replied-to nickname and the time are grey and sized through the size tag, while the
        // reply content between them keeps the default style.
        val sBuilder = StringBuilder()
        sBuilder.append("回复  <font color='#9B9B9B'>  <size value='12'>")
            .append(bean.reply_nickname)
            .append("</size>  </font>  :  ").append(bean.content)
            .append("<font color = '#9B9B9B'>    <size value='12'>")
            .append(bean.created.formatCreated()).append(
                "</size></font>"
            )
        childHolder.tv_content.text = Html.fromHtml(sBuilder.toString(), null, SizeTagHandler())
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }


    /**
     * Holds the four views of a comment row; the ids come from comment_item_layout, so it must
     * only be built from a view inflated from that layout.
     */
    private inner class GroupHolder(view: View) {
        val logo: ImageView = view.findViewById(R.id.comment_item_logo)
        val tv_content: TextView = view.findViewById(R.id.comment_item_content)
        val tv_name: TextView = view.findViewById(R.id.comment_item_userName)
        val tv_expand: TextView = view.findViewById(R.id.comment_item_expand)

    }

    /**
     * Holds the four views of a reply row; the ids come from comment_reply_expand_more_layout, the
     * layout getChildView inflates.
     */
    private inner class ChildHolder(view: View) {
        val logo: ImageView = view.findViewById(R.id.reply_item_logo)
        val tv_content: TextView = view.findViewById(R.id.reply_item_content)
        val tv_name: TextView = view.findViewById(R.id.reply_item_userName)
        val tv_expand: TextView = view.findViewById(R.id.reply_item_expand)
    }

    fun addTheCommentData(commentDetailBean: ShakeCouponCommentListBean.Data.Comment?) {
        // A null comment throws IllegalArgumentException instead of being appended.
        if (commentDetailBean == null) {
            throw IllegalArgumentException("评论数据为空!")
        }
        commentBeanList.add(commentDetailBean)
        // 去重
        // HashSet的add方法添加添加元素的时候，如果该元素具有与集合里某个元素相同的哈希值且两者equals方法返回true，那么新添加的元素将不会被保存。
        // 而且在HashSet中是无序的
        val hashSet = HashSet<String>()
        val listNoDuplicate =
            ArrayList<ShakeCouponCommentListBean.Data.Comment>()
        // Keeps the first item seen for each id and preserves order. Example: ids [a, b] plus a
        // new b become [a, b, b] and then [a, b], so the older b object stays and the new one is
        // dropped.
        for (commentBean in commentBeanList) {
            // 使用HashSet作为缓存
            if (hashSet.add(commentBean.id)) { // 判断每条数据的唯一标识
                listNoDuplicate.add(commentBean)
            }
        }
        // The list is cleared and refilled rather than replaced, because the field is a val shared
        // with the caller.
        commentBeanList.clear()
        commentBeanList.addAll(listNoDuplicate)
        notifyDataSetChanged()

    }

    fun addTheReplyData(
        replyDetailBean: ShakeCouponReplyListBean.Data.Reply?,
        groupPosition: Int
    ) {
        if (replyDetailBean == null) {
            throw IllegalArgumentException("回复数据为空!")
        }

        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:$replyDetailBean")
        // groupPosition must be a valid index into commentBeanList, or this throws
        // IndexOutOfBoundsException before anything is added.
        commentBeanList[groupPosition].replyList.add(replyDetailBean)
        val replyBeanList = commentBeanList[groupPosition].replyList

        // 去重
        // HashSet的add方法添加添加元素的时候，如果该元素具有与集合里某个元素相同的哈希值且两者equals方法返回true，那么新添加的元素将不会被保存。
        // 而且在HashSet中是无序的
        val hashSet = HashSet<String>()
        val listNoDuplicate: MutableList<ShakeCouponReplyListBean.Data.Reply> = ArrayList()
        for (replyBean in replyBeanList) {
            // 使用HashSet作为缓存
            if (hashSet.add(replyBean.id)) { // 判断每条数据
                listNoDuplicate.add(replyBean)
            }
        }
        replyBeanList.clear()
        replyBeanList.addAll(listNoDuplicate)
        //通知刷新数据
        notifyDataSetChanged()
    }

    fun addReplyList(
        groupPosition: Int,
        replyBeanList: List<ShakeCouponReplyListBean.Data.Reply>
    ) {
        // Uses the same first-wins dedup as addTheReplyData, but for a batch and with no null
        // check. Replies already present by id keep their old object and position, and new ones go
        // to the end in the given order.
        commentBeanList[groupPosition].replyList.addAll(replyBeanList)
        // 需要去重
        val newList = commentBeanList[groupPosition].replyList
        // 去重
        // HashSet的add方法添加添加元素的时候，如果该元素具有与集合里某个元素相同的哈希值且两者equals方法返回true，那么新添加的元素将不会被保存。
        // 而且在HashSet中是无序的
        val hashSet = HashSet<String>()
        val listNoDuplicate: MutableList<ShakeCouponReplyListBean.Data.Reply> = ArrayList()
        for (replyBean in newList) {
            // 使用HashSet作为缓存
            if (hashSet.add(replyBean.id)) { // 判断每条数据的唯一标识
                listNoDuplicate.add(replyBean)
            }
        }
        val replyList = commentBeanList[groupPosition].replyList
        replyList.clear()
        replyList.addAll(listNoDuplicate)
        notifyDataSetChanged()

    }

    fun setThisGroupNoMoreReply(groupPosition: Int) {
        // No method of this adapter sets the flag back to false, so the prompt stays hidden on
        // both the group row and the last reply row.
        commentBeanList[groupPosition].isNoMoreData = true // 标识这条评论已经没有可显示的更多回复列表了
        notifyDataSetChanged()
    }

    /**
     * 设置最新的数据源
     */
    fun setNewData(newData: MutableList<ShakeCouponCommentListBean.Data.Comment>) {
        // Swaps the contents of the shared list, not the list reference.
        commentBeanList.clear()
        commentBeanList.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun addData(newData: MutableList<ShakeCouponCommentListBean.Data.Comment>) {
        // Unlike addTheCommentData, this does not dedup by id, so any duplicates appended here
        // stay in the list.
        commentBeanList.addAll(newData)
        notifyDataSetChanged()
    }


    /**
     * Both the group and child prompts pass the group position and the comment's id, never a
     * reply's id.
     */
    interface ReplyExpandMoreListener {
        fun doExpand(groupPosition: Int, cId: String)
    }

}

fun String.formatCreated(): String {
    // A blank input returns an empty string without reaching RelativeDateFormat; any other string
    // is passed to RelativeDateFormat.format unchanged.
    if (isBlank()) return ""
    val time = RelativeDateFormat.format(this)
    return time
}
