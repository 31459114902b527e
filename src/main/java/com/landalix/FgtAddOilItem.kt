/*
 * Shows a list of fuel stations under a banner and a scrolling notice, filtered by a chosen fuel
 * grade and ordered by distance or price. Each time the page becomes visible it asks for a
 * location and reloads the home content. Once a location arrives, or straight after registering if
 * none has, it requests the fuel grades while none are loaded. The grade and sort dialogs change
 * currentOilNo and getCurrentSort, then start a pull-to-refresh, which resets page to 1 and
 * requests the list again. The list adapter turns each station's price and discount maps, keyed by
 * the selected grade, into the shown price and saving.
 */
package com.landalix

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.landalix.bean.BannerBean
import com.bralevo.lib.custom.CustomDialog
import com.landalix.bean.HomeBean
import com.landalix.bean.OilNoBean
import com.landalix.bean.OilStationListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xmarqueeview.XMarqueeView
import com.utils.GlideImageLoader
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.solbevel.FgtTemp
import com.solbevel.common.bothNotNull
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import java.math.BigDecimal

/**
 * Holds the filter state (currentOilNoBeanData, currentOilNo, getCurrentSort, page, pageSize) as
 * internal fields, so other classes in the module, such as the request objects passed to oilHttp,
 * can read and write them.
 */
class FgtAddOilItem : FgtTemp() {

    //存放Banner的数据
    private val bannerDataList = arrayListOf<BannerBean>()
    //油种数据的适配器
    private var mTypeAdapter: TypeAdapter? = null
    //油种二级级数据的适配器
    private var mTypeItemAdapter: TypeItemAdapter? = null
    //油种类型的对话框
    internal var typeDialog: CustomDialog? = null
    //地址类型
    private val oilPathType: Int by lazy {
        // Reads the "type" argument that newInstance stores, and falls back to 0 when the fragment
        // was created without arguments.
        arguments?.getInt("type") ?: 0
    }

    //排查油种一系列实体类
    internal var currentOilNoBeanData = listOf<OilNoBean.Data.OilOn>()
    //获取当前的油种类型
    internal var currentOilNo = OilNoBean.Data.OilOn.Oil()
    //油种类型的RecyclerView
    private var typeRecyclerView: RecyclerView? = null
    //排序对话框
    private var sortDialog: CustomDialog? = null
    //排序距离优先
    private var sortDistance: TextView? = null
    //排序价格优先
    private var sortPrice: TextView? = null
    //适配器
    internal val rvAdapter by lazy { RvAdapter() }

    /**
     * Page to request next; the refresh listener resets it to 1, and load-more calls getList
     * without changing it here.
     */
    internal var page = 1
    /**
     * Fixed page size, kept next to page so list requests can read both.
     */
    internal val pageSize = 10
    //记录当前排序，是距离优先还是价格优先
    //距离优先传参为  dis   价格优先传参为  price
    //默认值设置为   距离优先
    internal var getCurrentSort = "dis"

    @SuppressLint("InflateParams")
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        /**==========设置Banner的长宽==========**/
        val linearParams = LinearLayout.LayoutParams(requireView().findViewById<Banner>(R.id.bannerView)?.layoutParams)
        // The banner takes the full screen width and half of it as height, so a 1080-pixel-wide
        // screen gives a 1080 by 540 banner.
        linearParams.width = GlobalData.getInstance().screenData.screenWidth
        linearParams.height = GlobalData.getInstance().screenData.screenWidth / 2
        requireView().findViewById<Banner>(R.id.bannerView)?.layoutParams = linearParams

        /**=============初始化各个控件===============**/
        //油种类型
        requireView().findViewById<LinearLayout>(R.id.typeLayout)?.setOnClickListener {
            //设置油种类型为选中状态
            setTypeLayoutCheckeState()
            //弹出油种类型的对话框
            typeDialog(activity())
        }
        //排序
        requireView().findViewById<LinearLayout>(R.id.sortLayout)?.setOnClickListener {
            //设置排序的对象为选中状态
            setSortLayoutCheckedState()
            //弹出排序的对话框
            sortDialog(activity())
        }

        //适配器
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            // The station list scrolls vertically and always uses the single lazily created
            // rvAdapter, so later notifyDataSetChanged calls reach the adapter on screen.
            layoutManager = LinearLayoutManager(activity)
            adapter = rvAdapter
        }

        //SmartRefreshLayout
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {

            //下拉刷新
            setOnRefreshListener {
                //page重置为1
                page = 1
                //加载数据
                getList()
            }

            //上拉加载
            setOnLoadMoreListener {
                //加载数据
                getList()
            }
        }

        //开启定位
        getLocation()
    }

    companion object {

        /**
         * Packs the path type into a Bundle under "type", the key that oilPathType reads back
         * lazily.
         */
        fun newInstance(type: Int): FgtAddOilItem {
            val view = FgtAddOilItem()
            val bundle = Bundle()
            bundle.putInt("type", type)
            view.arguments = bundle
            return view
        }

    }

    /**
     * Banner autoplay follows resume and pause, so it only runs while the fragment is in the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<Banner>(R.id.bannerView)?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<Banner>(R.id.bannerView)?.stopAutoPlay()
    }

    /**
     * The marquee flips only between start and stop, in step with the fragment's visibility.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.stopFlipping()
    }

    //切换时刷新页面
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Any exception thrown while restarting location or the home request is printed and
        // swallowed, so showing the page does not crash on it.
        try {
            /**===重置定位===**/
            getLocation()

            /**===重置数据===**/
            requestHome()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts an empty parameter map to the home endpoint, and the response is parsed as HomeBean.
     */
    private fun requestHome() {
        //请求参数
        val params = hashMapOf<String, Any>()
        //请求数据
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "jyk/home",
            params, activity(), HomeBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew<*>) {
                        when (model.what) {
                            // Only a result whose what is 1 is handled. The refresh indicator is
                            // finished first, so it stops whether the server reports success or an
                            // error.
                            1 -> {
                                //结束刷新
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

                                // Any errcode other than 200 shows the server's msg as a toast. A
                                // 200 without data changes nothing on screen.
                                if (model.errcode == 200) {
                                    if (model.data != null) {
                                        val homeBean = model.data as HomeBean
                                        val bannerData = arrayListOf<String>()
                                        bannerData.clear()
                                        //获取 Banner 维护的数据
                                        if (homeBean.banner.isNotEmpty()) {
                                            // bannerDataList is replaced only when the response
                                            // has banners. An empty banner list keeps the previous
                                            // banners and their click targets.
                                            bannerDataList.clear()
                                            bannerDataList.addAll(homeBean.banner)
                                            for (banner in homeBean.banner) {
                                                bannerData.add(banner.png)
                                            }
                                            //Banner适配数据
                                            setBannerData(bannerData)
                                        }

                                        // Marquee labels come from the led entries in server
                                        // order. With no entries the marquee keeps its old
                                        // adapter.
                                        val scrollData = arrayListOf<String>()
                                        scrollData.clear()
                                        //获取 滚动信息 系列数据
                                        if (homeBean.led.isNotEmpty()) {
                                            for (banner in homeBean.led) {
                                                scrollData.add(banner.label)
                                            }
                                            requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.setAdapter(LedAdapter(scrollData, activity()))
                                        }
                                    }

                                } else {
                                    ToastHelper.shortToast(activity(), model.msg)
                                }
                            }
                        }
                    }
                }
            }, 1, true)
    }

    @SuppressLint("MissingPermission")
    private fun getLocation() {
        // A cancelable progress dialog shows while location is requested, and any location
        // callback with a non-null fix dismisses it.
        val dialog = android.app.AlertDialog.Builder(activity).setTitle("定位中").setMessage("请稍后...").setCancelable(true).create()
        dialog.show()
        // Both callbacks request fuel grades only while currentOilNoBeanData is empty, so a new
        // fix does not reload grades that are already present.
        OilLocation.register(activity, 0L, 0L, object : OilLocation.OnLocationChangeListener {
            override fun getLastKnownLocation(location: Location?) {
                if (location != null) {
                    dialog.dismiss()
                    if (currentOilNoBeanData.isEmpty()) {
                        getOilType()
                    }
                }
            }

            override fun onLocationChanged(location: Location?) {
                if (location != null) {
                    dialog.dismiss()
                    if (currentOilNoBeanData.isEmpty()) {
                        getOilType()
                    }
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            }
        })
        // If no location callback has dismissed the dialog by the time register returns, it is
        // closed here and grades are requested anyway, so the list does not wait for a fix.
        if (dialog.isShowing) {
            dialog.dismiss()
            if (currentOilNoBeanData.isEmpty()) {
                getOilType()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops location updates when the view is destroyed, because the listener refers to this
        // fragment.
        OilLocation.unregister()
    }


    //Banner的参数
    private fun setBannerData(imageList: List<String>) {

        // The !! throws if the layout has no bannerView. setImages and the click handler both
        // index the same banner order, because imageList and bannerDataList are filled in one loop
        // over homeBean.banner.
        requireView().findViewById<Banner>(R.id.bannerView)!!.apply {
            //设置图片加载器
            setImageLoader(GlideImageLoader())
            //设置banner样式
            setBannerStyle(1)
            //设置图片集合
            setImages(imageList)
            //设置指示器的位置，小点点，左中右
            setIndicatorGravity(6)
            //设置监听
            setOnBannerListener(object : OnBannerListener {
                // position indexes bannerDataList, so the banner at index 2 opens the url of
                // homeBean.banner[2] with an empty title.
                override fun OnBannerClick(position: Int) {
                    //banner点击事件
                    TaoShopHelper.openWebView(activity(), "", bannerDataList[position].url)

                }
            })
            //设置Page切换监听
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
            })
            //banner开始滚动
            start()
        }

    }

    //油种类型的请求
    private fun getOilType() = oilHttp(GetOilType(this))

    //列表数据
    private fun getList() = oilHttp(GetList(this))

    private fun typeDialog(context: Context) {
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog?.setGravity(Gravity.BOTTOM)
        // Each tap builds and shows a new dialog, and the field keeps only the latest one, the one
        // that TypeItemAdapter dismisses.
        typeDialog?.show()
        //布局
        typeRecyclerView = typeDialog?.getView(raltero.gxfc2015.xin99.com.R.id.typeRecyclerView) as RecyclerView?
        typeRecyclerView?.apply {
            // A one-span grid lays the first-level grade groups out as a single column.
            layoutManager = GridLayoutManager(activity(), 1)
        }
        // The adapter is built from currentOilNoBeanData as it is now. If grades have not arrived
        // yet, the dialog opens empty.
        mTypeAdapter = TypeAdapter(currentOilNoBeanData)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    /**
     * Restores the grade button to black after a grade is picked, undoing
     * setTypeLayoutCheckeState.
     */
    internal fun setTypeLayoutNormalState() {
        //更改字体颜色
        requireView().findViewById<TextView>(R.id.typeText)?.setTextColor(Color.parseColor("#000000"))
        //更改ImageView的颜色
        requireView().findViewById<ImageView>(R.id.typeImage)?.setColorFilter(Color.parseColor("#000000"))
    }

    //设置油种类型切换状态
    private fun setTypeLayoutCheckeState() {
        //更改字体颜色
        requireView().findViewById<TextView>(R.id.typeText)?.setTextColor(Color.parseColor("#ff8836"))
        //更改ImageView的颜色
        requireView().findViewById<ImageView>(R.id.typeImage)?.setColorFilter(Color.parseColor("#ff8836"))
    }

    /**
     * Like typeDialog, this creates a new dialog per tap. sortDistance and sortPrice point at its
     * views so refreshSortStatus can color them.
     */
    private fun sortDialog(context: Context) {
        sortDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        sortDialog?.setGravity(Gravity.BOTTOM)
        sortDialog?.show()
        sortDistance = sortDialog?.getView(R.id.sortDistance) as TextView?
        sortPrice = sortDialog?.getView(R.id.sortPrice) as TextView?

        //初始化排序状态
        refreshSortStatus()

        //排序 距离优先
        sortDialog?.setOnItemClickListener(R.id.sortDistance, View.OnClickListener {
            sortDialog?.dismiss()
            getCurrentSort = "dis"
            //控制状态
            refreshSortStatus()
            //排序按钮恢复默认状态
            setSortLayoutNormalState()
            //重新加载数据
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        })
        //排序 价格优先
        sortDialog?.setOnItemClickListener(R.id.sortPrice, View.OnClickListener {
            sortDialog?.dismiss()
            getCurrentSort = "price"
            //控制状态
            refreshSortStatus()
            //排序按钮恢复默认状态
            setSortLayoutNormalState()
            //重新加载数据
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        })
    }

    //控制排序的状态
    private fun refreshSortStatus() {


        // Only the exact value "dis" shows the distance label. Any other value of getCurrentSort
        // shows the price label.
        if (getCurrentSort == "dis") {
            //距离优先
            requireView().findViewById<TextView>(R.id.sortText)?.text = "距离优先"
        } else {
            //价格优先
            requireView().findViewById<TextView>(R.id.sortText)?.text = "价格优先"
        }

        //更改字体颜色
        sortPrice?.setTextColor(if (getCurrentSort == "price") Color.parseColor("#ff8836") else Color.BLACK)
        sortDistance?.setTextColor(if (getCurrentSort == "dis") Color.parseColor("#ff8836") else Color.BLACK)
    }

    //设置排序切换状态
    private fun setSortLayoutCheckedState() {
        //更改字体颜色
        requireView().findViewById<TextView>(R.id.sortText)?.setTextColor(Color.parseColor("#ff8836"))
        //更改ImageView的颜色
        requireView().findViewById<ImageView>(R.id.sortImage)?.setColorFilter(Color.parseColor("#ff8836"))
    }

    //设置排序状态为默认状态
    private fun setSortLayoutNormalState() {
        //更改字体颜色
        requireView().findViewById<TextView>(R.id.sortText)?.setTextColor(Color.parseColor("#000000"))
        //更改ImageView的颜色
        requireView().findViewById<ImageView>(R.id.sortImage)?.setColorFilter(Color.parseColor("#000000"))
    }

    //油种类型第一级的适配器
    inner class TypeAdapter(data: List<OilNoBean.Data.OilOn>?) : BaseQuickAdapter<OilNoBean.Data.OilOn, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {

        /**
         * Each group row gets a four-column grid of its grades and a new TypeItemAdapter.
         * mTypeItemAdapter ends up holding the adapter of the row bound most recently.
         */
        override fun convert(helper: BaseViewHolder, item: OilNoBean.Data.OilOn?) {
            //油种类型的名字
            helper.setText(R.id.tv, item?.oil_type_name)
            //油品 二级数据 适配器
            val rv = helper.getView<RecyclerView>(R.id.rv)
            rv?.layoutManager = GridLayoutManager(activity(), 4)
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            rv?.adapter = mTypeItemAdapter
        }
    }

    //油种类型第二级的适配器
    inner class TypeItemAdapter(data: List<OilNoBean.Data.OilOn.Oil>?) : BaseQuickAdapter<OilNoBean.Data.OilOn.Oil, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {

        /**
         * A grade is highlighted when its oil_no equals currentOilNo.oil_no, so grades that share
         * an oil_no are all highlighted together.
         */
        override fun convert(helper: BaseViewHolder, item: OilNoBean.Data.OilOn.Oil?) {
            val typeName = helper.getView<TextView>(R.id.tv)
            typeName?.text = item?.oil_name
            //当前选中的油种高亮显示
            if (currentOilNo.oil_no == item?.oil_no) {
                //设置字体颜色
                typeName?.setTextColor(Color.parseColor("#ffffff"))
                //设置背景
                typeName?.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                //设置字体颜色
                typeName?.setTextColor(Color.parseColor("#000000"))
                //设置背景
                typeName?.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
            //点击选中并刷新数据
            typeName?.setOnClickListener {
                //关闭弹窗
                typeDialog?.dismiss()
                //赋值
                currentOilNo = item!!
                //刷新适配器
                mTypeItemAdapter?.notifyDataSetChanged()
                // The station list is redrawn at once with the new grade's prices. autoRefresh
                // then resets page to 1 and requests the list filtered by the new grade.
                rvAdapter.notifyDataSetChanged()
                //设置油种类型按钮恢复默认状态
                setTypeLayoutNormalState()
                //刷新页面
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        }
    }

    /**
     * Binds one station row. Values are computed per row from currentOilNo, so a change of grade
     * needs a notifyDataSetChanged to show.
     */
    inner class RvAdapter : BaseQuickAdapter<OilStationListBean.Data, BaseViewHolder>(R.layout.item_rv_add_oil) {

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: OilStationListBean.Data?) {

            bothNotNull(helper, item) { h, item ->
                //设置加油站名字
                h.setText(R.id.name, item.org_name)

                // discount is a multiplier string such as "0.95", and new_price starts as the raw
                // price for the selected grade. Both must parse as numbers, because toBigDecimal
                // throws otherwise.
                val discount: String
                var new_price: String

                //返回各个油品的折扣
                if (item.oil_discount.discounts.isNotEmpty()) {
                    // A missing key and an empty map both give "1.0", that is, no reduction.
                    discount = item.oil_discount.discounts[currentOilNo.oil_no] ?: "1.0"
                } else {
                    discount = "1.0"
                }

                //返回各个油品的原价
                if (item.oil_price.prices.isNotEmpty()) {
                    // An unknown grade gives "0.00". After the division below it stays "0.00", so
                    // the row shows "- -".
                    new_price = item.oil_price.prices[currentOilNo.oil_no] ?: "0.00"
                } else {
                    new_price = "0.00"
                }

                //控制两位小数
                new_price = new_price.toBigDecimal().divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()
                // The raw price is divided by 100 to two decimals, rounding half up. For example,
                // "725" becomes 7.25. With discount "0.95", the saving is 7.25 × 0.05 = 0.3625,
                // shown as 0.36, and the shown price is 7.25 × 0.95 = 6.8875, shown as 6.89.
                var coupon = ""
                // The branch matches on the string form of the BigDecimal, which always has two
                // decimals here, so a zero price prints as "0.00" and takes the no-discount
                // branch.
                when (new_price) {

                    "0.00" -> {
                        coupon = "暂无优惠"
                        //优惠后的价格
                        h.setText(R.id.price, "- -")
                    }

                    else -> {
                        //减少的优惠
                        val priceCut = new_price.toBigDecimal().multiply(BigDecimal(1).minus(discount.toBigDecimal())).setScale(2, BigDecimal.ROUND_HALF_UP)

                        //优惠字符串
                        coupon = "比原价 减少" + priceCut.toString() + "元"
                        //优惠后的价格
                        h.setText(R.id.price, (new_price.toBigDecimal() * discount.toBigDecimal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    }
                }

                //设置优惠内容
                h.setText(R.id.discount, coupon)
                //设置距离
                h.setText(R.id.distance, "距离" + item.com_dis + "km")
                //地址
                h.setText(R.id.address, item.org_address)

                //导航页面
                h.getView<ImageView>(R.id.navigation)?.setOnClickListener {
                    // Passes the station's co_ordinate as the start point and its lng and lat as
                    // the destination.
                    openBrowserMap(activity(), item.co_ordinate, item.lng, item.lat)
                }

                //跳转页面
                h.getView<LinearLayout>(R.id.item)?.setOnClickListener {
                    // Opens the detail page with the already divided price, such as "7.25", and
                    // the discount multiplier string. It uses the grade selected at the time of
                    // the click, not the one current when the row was bound.
                    start(AddOilDetailFragment.newInstance(item.org_code, item.org_name, currentOilNo.oil_no, currentOilNo.oil_name, new_price, discount.toString()))
                }
            }
        }
    }

    /**
     * Builds a navigation URL from the start point to "lng,lat" and opens it with a VIEW intent.
     * Any failure, such as no app to handle the URL, is printed and ignored.
     */
    internal fun openBrowserMap(context: Context, location: String, toLng: String, toLat: String) {
        try {
            // The coordinates are inserted without encoding, so they must already be plain text
            // that is valid in a URL.
            val url = "http://uri.amap.com/navigation?from=$location&to=$toLng,$toLat"
            Log.i("data===", "===openBrowserMap===url===$url")
            val intent: Intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the base class the layout that holds every view looked up by id in this fragment.
     */
    override fun layoutRes(): Int = R.layout.fgt_add_oil_item
}
