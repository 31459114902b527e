package com.sydatix

import android.content.Intent
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.bralavik.activity.CreateShareActivity
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.bralevo.server.BackendServer
import com.bralevo.testing.Await
import com.bralevo.testing.BackendRule
import com.bralevo.testing.Screens
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydatix.activity.ShakeCouponActivity
import com.sydatix.comment.CommentExpandAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Short-video coupons against the backend stand-in: the screen as the shop home opens it (no
 * extras), paged to the next video and back, the first one favourited and shared, a comment posted
 * on it and replied to in the comment sheet, and an empty comment refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ShakeCouponTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun logIn() {
        val app = BaseApplication.appContext
        // ShakeHttp is set from the app's resources in @Before, so it is in place before any test
        // starts the screen.
        ShakeHttp.host = app.getString(R.string.tk_url)
        ShakeHttp.appId = app.getString(R.string.diy4)
        ShakeHttp.appKey = app.getString(R.string.diy5)
        // The token is stored under "token" in the preferences, as a logged-in user would have it.
        PreferenceUtils.setPrefString(app, "token", BackendServer.store().issueToken("13800138000"))
    }

    @Test
    fun pageCommentAndReply() {
        val aty = Screens.start(ShakeCouponActivity::class.java, Intent())
        val rv = aty.findViewById<RecyclerView>(R.id.rv_sydatix)

        // the first video and the one after it
        Await.until { rv.adapter!!.itemCount == 2 }
        // View holders exist only after layout, so the title is read once position 0 is bound.
        Await.until { rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals("夏季碎花连衣裙", rv.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_title).text.toString())

        // the user pages to the second video: the next one is fetched
        rv.scrollToPosition(1)
        Await.until { rv.findViewHolderForAdapterPosition(1) != null }
        // scrollToPosition changes no scroll state. The DRAGGING then IDLE pair is the end of a
        // user swipe, which makes the screen fetch the next video.
        scrollState(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        scrollState(rv, RecyclerView.SCROLL_STATE_IDLE)
        // The swipe added one video: 2 became 3.
        Await.until { rv.adapter!!.itemCount == 3 }

        // and back to the first: its favourite and its comment sheet are its own
        rv.scrollToPosition(0)
        Await.until { rv.findViewHolderForAdapterPosition(0) != null }
        scrollState(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        scrollState(rv, RecyclerView.SCROLL_STATE_IDLE)
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        first.findViewById<android.view.View>(R.id.ll_favorite).performClick()
        Await.until { BackendServer.store().list("13800138000", "collect").size == 1 }
        assertEquals("tb1", BackendServer.store().list("13800138000", "collect")[0].get("item_id").asString)

        // sharing it takes the coupon (api/exchangev2) and opens the share screen
        first.findViewById<android.view.View>(R.id.ll_share).performClick()
        // peek leaves the intent in place for nextStartedActivity below.
        Await.until { Shadows.shadowOf(aty).peekNextStartedActivity() != null }
        assertEquals(CreateShareActivity::class.java.name, Shadows.shadowOf(aty).nextStartedActivity.component!!.className)

        first.findViewById<android.view.View>(R.id.ll_comment).performClick()
        Await.until { aty.findViewById<ExpandableListView>(R.id.elv_comment) != null }
        val elv = aty.findViewById<ExpandableListView>(R.id.elv_comment)
        val et = aty.findViewById<EditText>(R.id.et_comment)
        val adapter = elv.expandableListAdapter as CommentExpandAdapter

        // an empty comment is refused before any request
        et.setText("   ")
        aty.findViewById<android.view.View>(R.id.tv_comment_send).performClick()
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast())

        et.setText("这个券真划算")
        aty.findViewById<android.view.View>(R.id.tv_comment_send).performClick()
        Await.until { adapter.groupCount == 1 }
        val comments = BackendServer.store().list("itemext", "comments")
        assertEquals(1, comments.size)
        assertEquals("这个券真划算", comments[0].get("content").asString)
        assertEquals("tb1", comments[0].get("item_id").asString)
        assertTrue(elv.getChildAt(0).findViewById<TextView>(R.id.comment_item_content).text.contains("这个券真划算"))
        // Sending clears the input.
        assertEquals("", et.text.toString())

        // a reply to that comment
        elv.performItemClick(elv.getChildAt(0), 0, 0)
        et.setText("已经领了")
        aty.findViewById<android.view.View>(R.id.tv_comment_send).performClick()
        Await.until { adapter.getChildrenCount(0) == 1 }
        assertEquals(2, comments.size)
        assertEquals(comments[1].get("id").asString, comments[0].get("cid").asString)
    }

    @Test
    fun draggingTheEmptyFeedAfterAFailedFetch() {
        // An empty feed is seeded before the screen starts.
        BackendServer.store().setSeed("video_items", JsonArray())
        val aty = Screens.start(ShakeCouponActivity::class.java, Intent())
        val rv = aty.findViewById<RecyclerView>(R.id.rv_sydatix)
        val srl = aty.findViewById<SmartRefreshLayout>(R.id.srl_sydatix)
        // This waits until the fetch was made and the refresh has ended, so the drag below hits a
        // settled empty list.
        Await.until { BackendServer.requests().contains("tk/api/itemext") && !srl.isRefreshing }

        // the user drags the empty feed: it settles with nothing to fetch or play
        scrollState(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        scrollState(rv, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(0, rv.adapter!!.itemCount)
    }

    private fun scrollState(rv: RecyclerView, state: Int) {
        // setScrollState is private in RecyclerView. Calling it dispatches onScrollStateChanged as
        // a real drag would.
        val m = RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.javaPrimitiveType)
        m.isAccessible = true
        m.invoke(rv, state)
    }
}
