/*
 * Shows a paged list of gas stations, filtered by an oil number and sorted by distance or price,
 * under a banner and a marquee that are filled from a home request. initData reads the intent
 * extras and wires the ViewModel observers, the list adapter and the refresh layout before it
 * fires the home and oil-number requests. The oil-number result sets the default getOilNo and the
 * type groups, then starts an auto refresh, and that refresh is what requests page 1. Each
 * gas-list result is appended to dataList, which the list adapter shares. The type dialog and the
 * sort dialog change getOilNo or getCurrentSort and refresh again.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.lib.custom.CustomDialog
import com.renbeno.util.GaoDeMapUtil
import com.landalix.adapter.LedAdapter
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.BannerBean
import com.landalix.bean.OilStationListBean.Data as GasListBean
import com.landalix.bean.OilNoBean.Data as GetOilNoBean
import com.landalix.bean.HomeBean
import com.landalix.bean.OilNoBean.Data.OilOn.Oil as OilListItemBean
import com.landalix.bean.OilNoBean.Data.OilOn as OilOnListBean
import com.landalix.utils.OilSortDialogHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.CommonDialogCallBack
import com.utils.OpenMapPromptDialogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.GasViewModel
import com.youth.banner.listener.OnBannerListener
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_oil.*

class OilActivity : BaseActivity() {

    // Created in initViewModel; every request and result observer in this screen goes through it.
    private var gasViewModel: GasViewModel? = null
    // Built directly over dataList, so changing dataList and calling notifyDataSetChanged is how
    // the list is updated.
    private var mAdapter: OilItemAdapter? = null
    private var mTypeAdapter: TypeAdapter? = null
    private var mTypeItemAdapter: TypeItemAdapter? = null
    // Recreated on each tap of the type selector and kept so TypeItemAdapter's click can dismiss
    // it.
    var typeDialog: CustomDialog? = null
    private var typeRecyclerView: RecyclerView? = null
    // Stays "show" unless the intent supplies a different non-empty value; any other value hides
    // the back button and stops it from finishing the activity.
    private var getShowBack = "show"
    private var getTitle = "优惠加油"
    // Holds the banner beans, indexed by the clicked banner position to find the url to open.
    val bannerDataList = ArrayList<BannerBean>()
    private var dataList = arrayListOf<GasListBean>()
    // One-based page number, sent as a string; refresh resets it to 1, load more increments it,
    // and a failed request steps it back.
    private var pageIndex = 1
    // False only while a load-more request is in flight; every gas-list result sets it back to
    // true.
    private var isLoadMore = true
    // Oil-type groups shown in the type dialog, refilled in place from each oil-number result.
    private var typeDataList = arrayListOf<OilOnListBean>()
    // Oil number sent with every gas-list request and used to highlight the chosen item; empty
    // until the oil-number result sets it.
    var getOilNo = ""
    var getOilName = ""
    // Sort key sent with every gas-list request, "dis" by default and replaced by the message the
    // sort dialog returns.
    var getCurrentSort = "dis"

    companion object {
        /**
         * Weak reference to the most recently created instance, set in initView; being lateinit,
         * reading it before any initView throws.
         */
        lateinit var mActivity: WeakReference<OilActivity>
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        oilOrderLayout.showViews()

        //重新设置Banner的高度
        val layoutParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        // Keeps the banner at a 2:1 ratio, e.g. a 1080 px wide screen gives a 540 px tall banner.
        layoutParam.height = GlobalData.getInstance().screenData.screenWidth / 2
        bannerView?.layoutParams = layoutParam
    }

    override fun setListener() {
        //返回按钮
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any other value also hides this layout in initData, so the tap does nothing.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })

        //加油订单
        rightLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(), OilOrderActivity::class.java))
            }
        })

        //油品类型
        typeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selector stays highlighted until an oil item is picked in TypeItemAdapter,
                // which resets it to black.
                setChoiceLayoutState(true, typeTextView, typeImageView)
                typeDialog(mBaseActivity())
            }
        })

        //排序
        sortLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setChoiceLayoutState(true, sortTextView, sortImageView)
                OilSortDialogHelper.sortDialog(mBaseActivity(), object : CommonDialogCallBack {
                    override fun back(index: Int, msg: String?) {
                        // The dialog's message becomes the sort key for the next request.
                        getCurrentSort = msg.toString()
                        // Index 0 shows the distance label in the unselected black style; any
                        // other index shows the price label and keeps it highlighted.
                        if (0 == index) {
                            sortTextView?.text = "距离优先"
                            setChoiceLayoutState(false, sortTextView, sortImageView)
                        } else {
                            sortTextView?.text = "价格优先"
                            setChoiceLayoutState(true, sortTextView, sortImageView)
                        }
                        // Triggers onRefresh, which clears the list and reloads page 1 with the
                        // new sort.
                        refreshLayout?.autoRefresh()
                    }
                })

            }
        })
    }

    override fun initData() {
        // Extras override the defaults only when present and non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        if ("show" == getShowBack) {
            backLayout?.showViews()
        } else {
            backLayout?.goneViews()
        }
        centerText?.text = getTitle

        // Observers, adapter and refresh listener must exist before the requests below, because
        // the oil-number result calls autoRefresh, which relies on the refresh listener.
        initViewModel()
        initAdapter()
        initRefresh()

        //首页
        gasViewModel?.requestHome(mBaseActivity())
        //获取油品编号
        gasViewModel?.requestGetOilNo(mBaseActivity())
    }

    private fun initViewModel() {
        // Scoped to this activity, so the same ViewModel instance is returned for its lifetime.
        gasViewModel = ViewModelProvider(this).get(GasViewModel::class.java)

        gasViewModel?.apply {
            //首页
            this.requestHomeResult()?.observe(this@OilActivity, object : Observer<HttpResultNew<*>> {
                override fun onChanged(it: HttpResultNew<*>?) {
                    // Only errcode 200 counts as success; any other code, or a null result, shows
                    // its message as a toast.
                    if (null != it && 200 == it.errcode) {
                        if (null != it.data) {
                            val bean = it.data as HomeBean
                            //轮播图
                            val bannerList = ArrayList<String>()
                            bannerList.clear()
                            // The banner is set up only when the list is non-empty; click
                            // positions follow the order the images were added.
                            if (bean.banner.isNotEmpty()) {
                                bannerDataList.addAll(bean.banner)
                                for (bannerBean in bean.banner) {
                                    bannerList.add(bannerBean.png)
                                }
                                bannerView?.initBanner(bannerList, object : OnBannerListener {
                                    override fun OnBannerClick(position: Int) {
                                        TaoShopHelper.openWebView(mBaseActivity(), "", bannerDataList[position].url)
                                    }
                                })
                            }

                            //跑马灯
                            val ledList = ArrayList<String>()
                            ledList.clear()
                            // The marquee gets an adapter only when there are entries, and shows
                            // just their labels.
                            if (bean.led.isNotEmpty()) {
                                for (ledBean in bean.led) {
                                    ledList.add(ledBean.label)
                                }
                                xMarqueeView?.setAdapter(LedAdapter(ledList, mBaseActivity()))
                            }
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), it?.msg)
                    }
                }
            })
            //获取油品编号
            this.requestGetOilNoResult()?.observe(this@OilActivity, object : Observer<HttpResultNew<*>> {
                override fun onChanged(it: HttpResultNew<*>?) {
                    if (null != it && 200 == it.errcode) {
                        try {
                            // A failed cast or missing field is caught here, and the refresh below
                            // still runs with whatever getOilNo already holds.
                            val bean = it.data as GetOilNoBean
                            getOilNo = bean.def_oil_no
                            getOilName = bean.def_oil_name

                            // Refilled in place because TypeAdapter is built over this same list
                            // each time the dialog opens.
                            typeDataList.clear()
                            if (bean.oil_on_list.isNotEmpty()) {
                                typeDataList.addAll(bean.oil_on_list)
                            }
                            typeTextView?.text = getOilName
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Starts the first station load, so page 1 is requested only after the
                        // default oil number is known.
                        refreshLayout?.autoRefresh()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), it?.msg)
                    }
                }
            })
            //油站列表
            this.requestGasListResult()?.observe(this@OilActivity, object : Observer<HttpResultNew<*>> {
                override fun onChanged(it: HttpResultNew<*>?) {
                    // Both spinners are stopped on every result, whichever gesture started the
                    // request, and load more is reopened even after a failure.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true

                    if (null != it && 200 == it.errcode) {
                        if (null != it.data) {
                            // Each page is appended; refresh has already cleared the list, so page
                            // 1 replaces old rows. An empty page leaves pageIndex as it is, so
                            // after page 3 comes back empty the next load more asks for page 4.
                            val dataBean: ArrayList<GasListBean> = it.data as ArrayList<GasListBean>
                            if (dataBean.isNotEmpty()) {
                                dataList.addAll(dataBean)
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Steps back so a retry asks for the same page, e.g. a failed load of page
                        // 3 returns pageIndex to 2 and the next load more asks for 3 again; page 1
                        // never drops below 1.
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                        ToastHelper.shortToast(mBaseActivity(), it?.msg)
                    }
                }
            })
        }
    }

    private fun initAdapter() {
        //油站列表
        recyclerView?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL, 1, 0, false)
        mAdapter = OilItemAdapter(dataList)
        // Shown whenever dataList is empty, including the moment between a refresh clearing it and
        // the result arriving.
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView?.adapter = mAdapter
        mAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                startActivity(Intent(mBaseActivity(), OilStationDetailActivity::class.java).apply {
                    // The click position indexes dataList directly, since the adapter shows
                    // exactly that list.
                    putExtra("gasId", dataList[position].gasId)
                })
            }
        }
        mAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.distanceLayout -> {
                        // Passes the current location and the station's coordinates to the map
                        // prompt.
                        OpenMapPromptDialogHelper.openMapPromptDialog(mBaseActivity(), GaoDeMapUtil.getInstance().location, dataList[position].gasAddressLongitude, dataList[position].gasAddressLatitude)
                    }
                }
            }
        }
    }

    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(false, false, object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets to page 1 and clears the rows at once, then requests with the current oil
                // number, sort key and the location read from GaoDeMapUtil, converted to strings.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                gasViewModel?.requestGasList(mBaseActivity(), getOilNo, getCurrentSort, GaoDeMapUtil.getInstance().getLongitude.toString(), GaoDeMapUtil.getInstance().getLatitude.toString(), pageIndex.toString())
            }
        }, object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A second load more while one is in flight is ignored; the gas-list observer
                // reopens the gate.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    gasViewModel?.requestGasList(mBaseActivity(), getOilNo, getCurrentSort, GaoDeMapUtil.getInstance().getLongitude.toString(), GaoDeMapUtil.getInstance().getLatitude.toString(), pageIndex.toString())
                }
            }
        })
    }

    private fun typeDialog(context: Context) {
        // A new dialog and adapter are built on every open, replacing the previous references.
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog?.setGravity(Gravity.BOTTOM)
        typeDialog?.show()

        //油品分类
        typeRecyclerView = typeDialog?.getView(raltero.gxfc2015.xin99.com.R.id.typeRecyclerView) as RecyclerView?
        typeRecyclerView?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL, 1, 0, false)
        // Built over the shared typeDataList, so the dialog always shows the latest groups.
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    // Checked applies main_color to the text and the icon tint, unchecked applies black; this
    // marks which filter bar item is active.
    fun setChoiceLayoutState(isChecked: Boolean, textView: TextView?, imageView: ImageView?) {
        if (isChecked) {
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        } else {
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.black))
        }
    }

    // Binds each oil-type group as its name plus a nested list of its oils, each with its own
    // TypeItemAdapter; mTypeItemAdapter ends up pointing at the adapter of the last row bound.
    inner class TypeAdapter(data: List<OilOnListBean>?) : BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {
        override fun convert(helper: BaseViewHolder, item: OilOnListBean?) {
            helper.setText(raltero.gxfc2015.xin99.com.R.id.typeTextView, item?.oil_type_name)
            val typeChildRecyclerView = helper.getView<RecyclerView>(raltero.gxfc2015.xin99.com.R.id.typeRecyclerView)
            typeChildRecyclerView?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL, 4, 0, false)
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            typeChildRecyclerView?.adapter = mTypeItemAdapter
        }
    }

    // Marks the item whose oil_no equals getOilNo with white text on a filled background and the
    // rest with black text on a stroke background. A tap stores that oil as the filter, updates
    // and resets the selector label, closes the dialog and refreshes, which reloads page 1 for the
    // new oil.
    inner class TypeItemAdapter(data: List<OilListItemBean>?) : BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {
        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val titleTextView: TextView? = helper.getView(R.id.titleTextView)
            titleTextView?.text = item?.oil_name

            if (getOilNo == item?.oil_no) {
                titleTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                titleTextView?.setBackgroundResource(R.drawable.bg_item_oil_station_detail)
            } else {
                titleTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
                titleTextView?.setBackgroundResource(R.drawable.bg_item_oil_station_stroke)
            }

            titleTextView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getOilNo = item?.oil_no.toString()
                    getOilName = item?.oil_name.toString()
                    typeTextView?.text = getOilName
                    setChoiceLayoutState(false, typeTextView, typeImageView)
                    typeDialog?.dismiss()
                    refreshLayout?.autoRefresh()
                }
            })
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_oil
    }

    override fun onResume() {
        super.onResume()
        //开启轮播
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        //结束轮播
        bannerView?.stopAutoPlay()
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen after it was stopped reloads the list from page 1.
        refreshLayout?.autoRefresh()
    }

    override fun onStart() {
        super.onStart()
        // The marquee flips only between onStart and onStop.
        xMarqueeView?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        xMarqueeView?.stopFlipping()
    }
}
