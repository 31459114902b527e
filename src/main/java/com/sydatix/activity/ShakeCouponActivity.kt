/*
 * Shows a vertically paged feed of coupon items, one full-height video item per screen, loaded one
 * item per request. A pull-to-refresh fetches the first item, which replaces the list, and then
 * fetches one more right away. After that, the scroll listener fetches the next item each time the
 * user settles on the last one. The adapter binds each item's video, seller, prices and action
 * buttons. The buttons call requestDetail, exchange, requestGetShare, doFavorite or open a comment
 * sheet. The request methods share one ProgressDialog, and every response callback returns early
 * when the synthetic srl_sydatix view is null.
 */
package com.sydatix.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.base.BaseActivity
import com.google.gson.Gson
import com.bralevo.R
import com.beltara.bean.DoFavoriteBean
import com.sydatix.BottomSheetLayout
import com.sydatix.Path
import com.sydatix.bean.ExchangeBean
import com.sydatix.bean.ShakeCouponBean
import com.sydatix.comment.FgtShakeCouponComment
import com.bralavik.activity.CreateShareActivity
import com.bralavik.bean.DetailBean
import com.bralavik.bean.GetShareBean
import com.utils.JingDongHelper
import com.utils.TaoShopHelper
import com.solbevel.common.gson
import com.solbevel.common.loadImg
import com.solbevel.common.tkHttp

import io.solbevel.common.widget.CircleImageView

import kotlinx.android.synthetic.main.fgt_sydatix.*

import org.json.JSONObject

class ShakeCouponActivity : BaseActivity() {
    /**
     * Backing list shared by the adapter, the scroll listener and doFavorite, which writes collect
     * at a bound position and then rebinds that row.
     */
    private val list by lazy {
        ArrayList<ShakeCouponBean.Data.Item>()
    }
    private val videoAdapter by lazy {
        RvAdapter()
    }
    private lateinit var snapHelper: PagerSnapHelper
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Sent as item_id on every feed fetch; set to the newest item's id before each follow-up
     * fetch.
     */
    var itemId = ""
    /**
     * Used only to tell the first response from later ones: at 1 the response replaces the list,
     * above 1 it is appended and page grows by one.
     */
    var page = 1
    override fun getLayoutResource(): Int = R.layout.fgt_sydatix
    /**
     * Defaults to "show"; only a non-empty showBack extra can change it, and any other value hides
     * the back layout.
     */
    private var getShowBack: String = "show"

    override fun initView() {

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Finishing is guarded by the same flag that controls the layout's visibility.
            if ("show" == getShowBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            backLayout.visibility = View.VISIBLE
        } else {
            backLayout.visibility = View.GONE
        }
        initRv()
        // Resetting page makes the next response replace the list instead of appending to it.
        srl_sydatix?.setOnRefreshListener {
            page = 1
            getData()
        }

        // autoRefresh fires the refresh listener above and starts the first fetch; load-more stays
        // off because later items come from the scroll listener.
        srl_sydatix?.autoRefresh()
        srl_sydatix?.setEnableLoadMore(false)

    }

    private fun initRv() {
        // With every item forced to match-parent height in onBindViewHolder, each fling settles on
        // exactly one item.
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rv_sydatix)

        layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.VERTICAL, false)
        rv_sydatix.layoutManager = layoutManager
        rv_sydatix.adapter = videoAdapter
        rv_sydatix.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // currentPos tracks the snapped page.
                        currentPos = layoutManager.findFirstVisibleItemPosition()

                        // Reaching the last item on idle triggers the next fetch with that item's
                        // id, which keeps the list one item ahead of the user. An empty list is
                        // skipped, and a fetch already in flight is not repeated.
                        if (!fetchingNext && list.isNotEmpty() && currentPos == list.lastIndex) {
                            fetchingNext = true
                            itemId = list.last().item_id
                            getData()
                        }

                        val findSnapView = snapHelper.findSnapView(layoutManager)

                        // Every player is stopped before the snapped one starts, so at most one
                        // video from this list is started per settled scroll.
                        JZVideoPlayer.releaseAllVideos()

                        // findSnapView returns null when no child is laid out, e.g. on an empty
                        // list; then no player is started.
                        val viewCurPos = findSnapView?.let { recyclerView.getChildViewHolder(it) }

                        if (viewCurPos is RvAdapter.VideoViewHolder) {
                            viewCurPos.video.startVideo()
                        }
                    }
                }
            }
        })
    }

    /**
     * Position last seen when scrolling went idle; compared with list.lastIndex to decide on the
     * next fetch.
     */
    var currentPos = 0

    /**
     * Set before a scroll-triggered fetch and cleared in getData's onFinish, whether the request
     * succeeds or fails, so a failed fetch can be retried by scrolling again.
     */
    private var fetchingNext = false

    /**
     * Created on first use and shared by the request methods: each one shows it and dismisses it
     * in onFinish.
     */
    private val dlg by lazy { ProgressDialog(mBaseActivity()).apply { setMessage("请求中") } }

    inner class RvAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<RvAdapter.VideoViewHolder>() {
        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {


            // Inflating without a parent leaves the view with no layout params; onBindViewHolder
            // creates them.
            val view = LayoutInflater.from(mBaseActivity()).inflate(R.layout.item_rv_sydatix, null)

            val holder = VideoViewHolder(view)
            return holder
        }

        override fun getItemCount(): Int {
            return list.size

        }

        /**
         * Payload binds fall through to a full bind, so doFavorite's notifyItemChanged(pos, 1)
         * also repeats setUp and the listeners.
         */
        override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
            onBindViewHolder(holder, position)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val itemView = holder.itemView
            var layoutParams = itemView.layoutParams
            // Views inflated with a null parent have null params on their first bind.
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            itemView?.layoutParams = layoutParams
            val item = list[position]

            val my_video: JZVideoPlayerStandard = holder.getView(R.id.my_video)


            my_video.setUp(item.video_url, JZVideoPlayer.SCREEN_WINDOW_NORMAL)
            // Only the item at position 0 starts on bind, because the scroll listener starts a
            // video only after a scroll settles, and nothing scrolls before the first item is
            // shown.
            if (holder.adapterPosition == 0) {
                my_video.startVideo()

            }
            my_video.thumbImageView.loadImg(item.master_image)

            // A collect value of 1 is shown as favorited; any other value is shown as not
            // favorited.
            val showFavorite = item.collect == 1
            refreshFavorite(holder.tvFavorite, holder.ivFavorite, showFavorite)

            // The shop_tao drawable is the default, so an item_type outside "0" to "3" keeps it;
            // for example "3" picks shop_pdd.
            var shopId = R.drawable.shop_tao
            if ("0" == item.item_type) shopId = R.drawable.shop_tao
            else
                if ("1" == item.item_type) shopId = R.drawable.shop_cat
            else
                if ("2" == item.item_type) shopId = R.drawable.shop_jd
            else
                if ("3" == item.item_type) shopId = R.drawable.shop_pdd

            holder.ivType.setImageResource(shopId)

            holder.tvTitle.text = item.title
            holder.tvRecommendMsg.text = item.recommend_msg
            holder.tvShopName.text = item.seller.name
            holder.tvPrice.text = item.old_price
            holder.tvCouponPrice.text = "${item.coupon_price}元券"
            holder.tvSaleNum.text = "${item.sales}人已抢"

            holder.tvTitle.setOnClickListener {
                requestDetail(item.item_id)
            }
            // The recommend message forwards its tap to the title, so both open the detail flow.
            holder.tvRecommendMsg.setOnClickListener {
                holder.tvTitle.performClick()
            }

            holder.header.loadImg(item.seller.ico)

            holder.llExchange.setOnClickListener {
                exchange(item.item_id, false, item.item_type)
            }

            holder.llFavorite.setOnClickListener {
                // The position is captured at bind time and used by doFavorite to index list.
                doFavorite(item.item_id, position)
            }
            holder.llComment.setOnClickListener {
                findViewById<BottomSheetLayout>(R.id.bsl_comment).expand()
                // The listener is set again on every tap; once progress reaches 0.95, the
                // background becomes translucent dark if the sheet is expanded and transparent if
                // it is not.
                findViewById<BottomSheetLayout>(R.id.bsl_comment).setOnProgressListener {
                    if (it >= 0.95) {
                        findViewById<BottomSheetLayout>(R.id.bsl_comment).setBackgroundColor(Color.parseColor(if (findViewById<BottomSheetLayout>(R.id.bsl_comment).isExpended()) "#56000000" else "#00000000"))
                    }
                }
                // Each tap replaces fl_comment's content with a new fragment for this item; its
                // callback collapses the sheet.
                supportFragmentManager.beginTransaction().replace(
                    R.id.fl_comment,
                    FgtShakeCouponComment.newInstance(item.item_id, item.title, "券后:¥${item.end_price}  |  销量:${item.sales}") {
                        findViewById<BottomSheetLayout>(R.id.bsl_comment).collapse()
                    }
                ).commit()
            }
            holder.llShare.setOnClickListener {
                exchange(item.item_id, true, item.item_type)
            }

        }

        /**
         * Used for a first-page response; the whole list is swapped and every row is rebound.
         */
        fun setNewData(listOf: List<ShakeCouponBean.Data.Item>) {
            list.clear()
            list.addAll(listOf)
            notifyDataSetChanged()
        }

        /**
         * Appends without clearing, so a repeated item would appear twice.
         */
        fun addData(listOf: List<ShakeCouponBean.Data.Item>) {
            list.addAll(listOf)
            notifyDataSetChanged()
        }

        /**
         * Picks the colour and icon from the favorite flag; the selected state uses a fixed red
         * and the other state uses the white colour resource.
         */
        private fun refreshFavorite(tvFavorite: TextView, ivFavorite: ImageView, showFavorite: Boolean) {
            if (showFavorite) {
                tvFavorite.setTextColor(Color.parseColor("#FB3C24"))
                ivFavorite.setImageResource(R.drawable.sydatix_favorite_se)
            } else {
                tvFavorite.setTextColor(resources.getColor(R.color.white))
                ivFavorite.setImageResource(R.drawable.sydatix_favorite)
            }
        }

        inner class VideoViewHolder(private val rootView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(rootView) {

            val video: JZVideoPlayerStandard = getView(R.id.my_video)
            val header: CircleImageView = getView(R.id.iv_header)
            val llFavorite: LinearLayout = getView(R.id.ll_favorite)
            val ivFavorite: ImageView = getView(R.id.iv_favorite)
            val tvFavorite: TextView = getView(R.id.tv_favorite)
            val llComment: LinearLayout = getView(R.id.ll_comment)
            val llShare: LinearLayout = getView(R.id.ll_share)
            val ivType: ImageView = getView(R.id.iv_type)
            val tvTitle: TextView = getView(raltero.gxfc2015.xin99.com.R.id.tv_title)
            val tvRecommendMsg: TextView = getView(R.id.tv_recommend_msg)
            val tvShopName: TextView = getView(R.id.tv_shop_name)
            val tvPrice: TextView = getView(R.id.tv_price)
            val tvCouponPrice: TextView = getView(R.id.tv_coupon_price)
            val llExchange: LinearLayout = getView(R.id.ll_exchange)
            val tvSaleNum: TextView = getView(R.id.tv_sale_num)

            /**
             * T is taken from the declared property type, and every lookup runs once when the
             * holder is built.
             */
            fun <T : View> getView(id: Int): T = rootView.findViewById<T>(id)
        }
    }

    /**
     * Requests item details and opens them by the item_type from the response, not by the one in
     * the list item.
     */
    private fun requestDetail(goodsId: String) {
        dlg.show()

        // Types "0" and "1" go to openTaoBaoApp, "2" to openJingDongApp and "3" to
        // openPinDuoDuoApp; an empty URL or any other type does nothing, and exceptions are only
        // printed.
        fun jumpToDetail(item_type: String, detailUrl: String) {
            try {
                if (!TextUtils.isEmpty(detailUrl)) {
                    //淘宝
                    if ("0" == item_type || "1" == item_type) {
                        TaoShopHelper.openTaoBaoApp(mBaseActivity(), "商品详情", detailUrl)
                    }
                    //京东
                    else if ("2" == item_type) {
                        JingDongHelper.getInstance()!!.openJingDongApp(mBaseActivity(), "商品详情", detailUrl)
                    }
                    // 拼多多
                    else if ("3" == item_type) {
                        TaoShopHelper.openPinDuoDuoApp(mBaseActivity(), "商品详情", detailUrl)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        tkHttp {
            url = "api/detailv2"
            params["item_id"] = goodsId
            onFinish { dlg.dismiss() }
            onSuccess {

                // The synthetic view is null once the activity's layout is gone, so the UI work is
                // skipped.
                if (srl_sydatix == null) return@onSuccess

                // Only the response's data field is parsed as DetailBean.
                val bean = JSONObject(it).optString("data").gson<DetailBean>()

                val item_type = bean.item_type
                val detailUrl = bean.detail_url
                jumpToDetail(item_type, detailUrl)

            }
        }
    }

    /**
     * Requests the exchange link for an item; with isShare the link goes on to requestGetShare,
     * otherwise it is opened in the matching shop app.
     */
    private fun exchange(itemId: String, isShare: Boolean, item_type: String) {
        dlg.show()
        tkHttp {
            url = "api/exchangev2"
            params["item_id"] = itemId
            onFinish { dlg.dismiss() }
            onSuccess {
                if (srl_sydatix == null) return@onSuccess
                val bean = it.gson<ExchangeBean>()
                val data = bean.data

                if (isShare) {
                    // coupon_url2 is sent as the tburl parameter; the dialog is shown again for
                    // this second request.
                    requestGetShare(itemId, data.coupon_url2)
                } else {
                    try {
                        val detailUrl = data.coupon_url2
                        if (!TextUtils.isEmpty(detailUrl)) {
                            //淘宝
                            if ("0" == item_type || "1" == item_type) {
                                TaoShopHelper.openTaoBaoApp(mBaseActivity(), "兑换商品", detailUrl)
                            }
                            //京东
                            else if ("2" == item_type) {
                                JingDongHelper.getInstance()!!.openJingDongApp(mBaseActivity(), "兑换商品", detailUrl)
                            }
                            // 拼多多
                            else if ("3" == item_type) {
                                TaoShopHelper.openPinDuoDuoApp(mBaseActivity(), "兑换商品", detailUrl)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun requestGetShare(item_id: String, tburl: String) {
        dlg.show()

        tkHttp {
            url = "api/getsharev4"
            params.put("item_id", item_id)
            params.put("tburl", tburl)
            onFinish { dlg.dismiss() }
            onSuccess {
                if (srl_sydatix == null) return@onSuccess
                val bean = JSONObject(it).optString("data").gson<GetShareBean>()
                val intent = Intent(mBaseActivity(), CreateShareActivity::class.java)
                // The parsed share data reaches CreateShareActivity through the "info" extra.
                intent.putExtra("info", bean)
                startActivity(intent)
            }
        }
    }

    /**
     * No progress dialog is shown here; a data.type of "success" sets collect to 1, any other
     * value sets it to 0, and then only that row is rebound.
     */
    private fun doFavorite(itemId: String, pos: Int) {
        tkHttp {
            url = "api/collection"
            params.put("item_id", itemId)
            onSuccess {
                if (srl_sydatix == null) return@onSuccess
                val gson = Gson().fromJson(it, DoFavoriteBean::class.java)
                val showFavorite = gson.data.type == "success"
                list[pos].collect = if (showFavorite) 1 else 0
                videoAdapter.notifyItemChanged(pos, 1)
            }
        }
    }

    private fun getData() {

        // All players are stopped before fetching, since the next response may replace the list.
        JZVideoPlayer.releaseAllVideos()

        tkHttp {
            url = Path.item
            params.put("item_id", itemId)
            params.put("order", "desc")
            // fetchingNext is cleared on every outcome; the refresh calls are wrapped because
            // srl_sydatix may already be null here.
            onFinish {
                fetchingNext = false
                try {
                    srl_sydatix.finishRefresh()
                    srl_sydatix.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            onSuccess {
                Log.e("ShakeCoupon", it)
                if (srl_sydatix == null) return@onSuccess

                // Each response carries a single item under data.item, which is wrapped in a
                // one-element list.
                val item = it.gson<ShakeCouponBean>().data.item
                // Example: a refresh gives list [A] and page 2, sets itemId to A's id and fetches
                // B, giving [A, B] and page 3. Settling on B, at lastIndex 1, then fetches C.
                if (page == 1) {
                    // After the first item arrives, fetch the next one right away
                    videoAdapter.setNewData(listOf(item))
                    page = 2
                    itemId = item.item_id
                    getData()
                } else {
                    videoAdapter.addData(listOf(item))
                    page++
                }
            }
        }
    }

}
