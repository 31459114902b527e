/*
 * Shows a two-column grid of searchable items, loaded page by page through NtsViewModel. The
 * keyword comes from the intent or the search box, and the sort code comes from three toggle
 * headers. Each change calls refreshLayout.autoRefresh(), whose refresh listener resets pageIndex
 * to 1, clears dataList and requests page 1. Load-more asks for the next page, and the LiveData
 * observer appends each result to dataList. initData registers the observer, the adapter and the
 * refresh listeners before setChoiceTitleStatus("0") triggers the first refresh.
 */
package com.zenrilix.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenrilix.adapter.ExchangeCommodityGridAdapter
import com.zenrilix.bean.GetItemBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel

import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_exchange_shop_commodity_list.*

import java.util.ArrayList
import java.util.Objects

/**
 * Keeps all paging, keyword and sort state in fields, so every request is built from whatever
 * these fields hold when a refresh or load-more listener fires.
 */
class ZenriLixCommodityListActivity : BaseActivity() {
    companion object {
        /**
         * Set in initView, and lateinit, so reading it before any instance has run initView throws
         * UninitializedPropertyAccessException. As a WeakReference it does not keep the activity
         * alive through the companion object.
         */
        lateinit var mActivity: WeakReference<ZenriLixCommodityListActivity>
    }
    private var ntsViewModel: NtsViewModel?=null
    private var mAdapter: ExchangeCommodityGridAdapter?=null
    /**
     * Read from the "showBack" extra. Only the exact value "show" shows the back layout and lets
     * it finish the activity.
     */
    private var getShowBack = "show"
    private var getKeyWord = ""
    private var getClassId =""
    /**
     * Sort code sent with each search, "0" to "5". Each header owns a pair of codes, where the
     * even code shows the down arrow and the odd code shows the up arrow.
     */
    private var getOrderType="0"
    /**
     * Per-header toggles, all starting false, so the first tap on header one selects "1", on
     * header two "3", and on header three "5". They are independent: tapping another header does
     * not reset them.
     */
    private var getIsUpOne=false
    private var getIsUpTwo=false
    private var getIsUpThree=false

    private var dataList:ArrayList<GetItemBean> = ArrayList()
    /**
     * One-based page number. It is rolled back by the observer when a request fails.
     */
    private var pageIndex=1
    /**
     * Blocks overlapping load-more requests. It is cleared when a load-more request is sent and
     * set again by every response.
     */
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_shop_commodity_list
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutImage(rootTopLayout,mBaseActivity(), R.mipmap.common_title_image_bg)
        recyclerView?.initRecyclerView(mBaseActivity(), 0, 2, 0, false)
    }

    override fun setListener() {
       backLayout?.setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View?) {
               // Any value other than "show" makes the back button do nothing.
               if("show" == getShowBack){
                   mBaseActivity().finish()
               }
           }
       })
        searchInput?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Shows the clear button only while the box has text.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    searchClearLayout?.visibility = View.VISIBLE
                } else {
                    searchClearLayout?.visibility = View.GONE
                }
            }

        })

        // Handles the keyboard's search key by hiding the keyboard first. An empty box shows the
        // input hint as a toast. Otherwise the text becomes the keyword and a refresh runs.
        // Returns true to consume the search action, and false for every other action so it keeps
        // its default handling.
        searchInput?.setOnEditorActionListener {v : TextView?, actionId : Int, event : KeyEvent?->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                val editText: EditText = searchInput
                val im = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus)?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
                //回车键功能
                if(TextUtils.isEmpty(searchInput.text)){
                    ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                }else {
                    getKeyWord = searchInput.text.toString()
                    refreshLayout?.autoRefresh()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        searchClearLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing fires afterTextChanged, which hides this button, but getKeyWord is
                // untouched. The grid keeps the old results, and the next refresh still uses the
                // old keyword.
                searchInput.setText("")
            }
        })

        searchBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Same path as the keyboard search key, except that an empty box shows a fixed
                // message instead of the hint and the keyboard stays up.
                if(TextUtils.isEmpty(searchInput.text)){
                    ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
                }else {
                    //隐藏键盘
                    val editText: EditText = searchInput
                    val im = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    im.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus)?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
                    getKeyWord = searchInput.text.toString()
                    refreshLayout?.autoRefresh()
                }
            }
        })

        choiceLayoutOne?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Example: with getIsUpOne false, a tap selects "1" (up arrow) and sets the flag
                // true, and the next tap selects "0" (down arrow).
                if(getIsUpOne){
                    setChoiceTitleStatus("0")
                }else{
                    setChoiceTitleStatus("1")
                }
                getIsUpOne = !getIsUpOne
            }
        })

        choiceLayoutTwo?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(getIsUpTwo){
                    setChoiceTitleStatus("2")
                }else{
                    setChoiceTitleStatus("3")
                }
                getIsUpTwo = !getIsUpTwo
            }
        })

        choiceLayoutThree?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(getIsUpThree){
                    setChoiceTitleStatus("4")
                }else{
                    setChoiceTitleStatus("5")
                }
                getIsUpThree = !getIsUpThree
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            // Shows the back-to-top image only once scrolling stops away from the first item, and
            // hides it whenever the user starts dragging. The settling state leaves it as it was.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reads the first visible position before checking the state, so the idle branch
                // can test it.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager?
                var firstVisibleItemPosition:Int?= null
                if (layoutManager != null) {
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                }
                if (newState==RecyclerView.SCROLL_STATE_IDLE) {//停止滑动
                    if(firstVisibleItemPosition!=null && firstVisibleItemPosition==0){
                        goneViews(backTopImage)
                    }else{
                        showViews(backTopImage)
                    }
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){//拖动
                    goneViews(backTopImage)
                }

            }

        })

        backTopImage?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Scrolling reaches idle at position 0, which then hides the image through the
                // listener above.
                recyclerView?.smoothScrollToPosition(0)
            }
        })
    }

    override fun initData() {
        // Intent extras override the field defaults only when they are non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            getKeyWord = intent.getStringExtra("keyWord")!!
            searchInput?.setText(getKeyWord)
            // Puts the cursor after the prefilled keyword.
            searchInput?.setSelection(searchInput?.text!!.length)
        }

        if ("show" == getShowBack) {
            showViews(backLayout)
        }else{
            goneViews(backLayout)
        }

        // The order matters: the observer, adapter and refresh listeners must exist before
        // setChoiceTitleStatus triggers the first request.
        initViewModel()

        initAdapter()

        initRefresh()

        // Selects the default sort and, through autoRefresh inside it, starts the first load.
        setChoiceTitleStatus("0")
    }

    private fun initViewModel(){
        //创建VM
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)

        ntsViewModel?.requestSearchResult()?.observe(this,
            object : Observer<HttpResult<*>?> {
                override fun onChanged(httpResult: HttpResult<*>?) {
                    // Both indicators are stopped on every response, because the same observer
                    // serves refresh and load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true

                    if(httpResult!=null && httpResult.errcode==0){
                        if(httpResult.data!=null){
                            // Appends rather than replaces, because a refresh has already cleared
                            // dataList. An empty page leaves the list unchanged, and the grid is
                            // still redrawn.
                            val getDataList = httpResult.data as ArrayList<GetItemBean>
                            if(getDataList.isNotEmpty()) {
                                dataList.addAll(getDataList)
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                    }else{
                        // Steps the page back so the next load-more asks for the same page again.
                        // Example: page 3 fails, pageIndex becomes 2, and the next load-more
                        // requests 3. A failed first page stays at 1.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                        // The message is null when httpResult itself is null.
                        ToastHelper.shortToast(mBaseActivity(),httpResult?.errmsg)
                    }
                }
            })
    }

    private fun initAdapter(){
        // The adapter is built on dataList, which the refresh and observer code later clear and
        // fill before calling notifyDataSetChanged.
        mAdapter = ExchangeCommodityGridAdapter(dataList)
        recyclerView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(mBaseActivity(), ZenriLixCommodityDetailActivity::class.java)
                // Indexes dataList by the clicked position and passes that item's id to the detail
                // screen as "itemId".
                intent.putExtra("itemId",dataList[position].id)
                startActivity(intent)
            }
        })
    }

    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(false,false,
            object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resets paging and empties the grid at once, so old items are not shown while
                    // page 1 loads.
                    pageIndex=1
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    // Every request sends the cached account and password together with the class
                    // id, keyword, sort code and page number as strings.
                    ntsViewModel?.requestSearch(
                        UserDataCache.getSingle().getAccount(),
                        UserDataCache.getSingle().getPassword(),
                        getClassId,getKeyWord,getOrderType,pageIndex.toString())
                }
            },object : OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // While a load-more request is pending, further load-more callbacks send
                    // nothing.
                    if (isLoadMore) {
                        pageIndex += 1
                        isLoadMore = false
                        ntsViewModel?.requestSearch(
                            UserDataCache.getSingle().getAccount(),
                            UserDataCache.getSingle().getPassword(),
                            getClassId,getKeyWord,getOrderType,pageIndex.toString())
                    }
                }

            }
        )

    }

    /**
     * Stores the sort code, highlights the header that owns it and resets the other two to the
     * normal icon and color. Example: "3" colors header two with the up arrow and greys out
     * headers one and three.
     */
    private fun setChoiceTitleStatus(type:String){
        getOrderType = type
        if ("0" == type || "1" == type) {
            textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            imageViewOne?.setBackgroundResource(if ("0" == type)
            R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        if ("2" == type || "3" == type) {
            textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            imageViewTwo?.setBackgroundResource(if ("2" == type)
            R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        if ("4" == type || "5" == type) {
            textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            imageViewThree?.setBackgroundResource(if ("4" == type)
            R.mipmap.shop_choice_checked_down else R.mipmap.shop_choice_checked_up)
        } else {
            textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
        }
        // Every sort change reloads from page 1 through the refresh listener.
        refreshLayout?.autoRefresh()
    }
}
