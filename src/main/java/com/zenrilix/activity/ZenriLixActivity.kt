/*
 * Shows the exchange shop screen as one tab per product class fetched from the server. initData
 * reads the optional showBack and title extras and sets the header. It then attaches the
 * NtsViewModel observer and sends the class request with the cached account and password. When a
 * result with errcode 0 arrives, the observer copies the classes into dataList and turns them into
 * titleDataList entries. initTabLayout then builds one fragment per title and binds tabLayout,
 * viewPager and CommonTabLayoutAdapter together. Any other errcode shows errmsg as a short toast.
 */
package com.zenrilix.activity

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.zenrilix.bean.GetClassBean
import com.zenrilix.fragment.ZenriLixAllFragment
import com.zenrilix.fragment.ZenriLixOtherFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyTabLayout
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_exchange_shop.*

class ZenriLixActivity : BaseActivity() {

    companion object {
        /**
         * Set in initView to a weak reference to the newest instance. Because it is lateinit,
         * reading it before any instance has run initView throws, and get() can return null once
         * that activity is collected.
         */
        lateinit var mActivity: WeakReference<ZenriLixActivity>
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var ntsViewModel: NtsViewModel? = null

    //是否显示返回  show隐藏显示 hide隐藏不显示
    private var getShowBack = "hide"

    //标题
    private var getTitle = "兑换商城"
    // Rebuilt from dataList on each successful response; initTabLayout reads each entry's id to
    // create one fragment per entry.
    private var titleDataList = mutableListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList = mutableListOf<Fragment>()

    // Holds the classes from the last non-empty response; an empty response does not clear it.
    private val dataList = mutableListOf<GetClassBean>()

    override fun initView() {
        mActivity = WeakReference(this)

        showViews(rightSearchLayout)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        rightSearchLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), ZenriLixSearchActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_shop
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both a missing extra and an empty string, so either case
        // keeps the default hide and the default title.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString()
        }

        // Only the exact string show displays the back button; any other value, such as Show or
        // yes, hides it.
        if ("show" == getShowBack) {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }

        centerTextView?.text = getTitle

        // The observer is registered here, before the request on the next line is sent.
        initViewModel()

        ntsViewModel?.requestGetClass(
            mBaseActivity(),
            UserDataCache.getSingle().account,
            UserDataCache.getSingle().password
        )
    }

    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this)[NtsViewModel::class.java]

        ntsViewModel?.requestGetClassResult()?.observe(this) { t ->
            if (t?.errcode == 0) {
                if (t.data != null) {
                    val datas = t.data as ArrayList<GetClassBean>
                    // With an empty list, dataList keeps the classes from any earlier response, so
                    // the tabs are rebuilt from those older entries.
                    if (datas.isNotEmpty()) {
                        dataList.clear()
                        dataList.addAll(datas)
                    }

                    if (dataList.size > 0) {
                        titleDataList.clear()
                        for (i in 0 until dataList.size) {
                            // A failure while building one title skips only that class.
                            // titleDataList can then be shorter than dataList, and tab positions
                            // no longer match dataList indexes.
                            try {
                                val bean = CommonTabLayoutTitleBean()
                                bean.id = dataList[i].id
                                bean.titleName = dataList[i].name

                                titleDataList.add(bean)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Runs even when no class has ever been loaded; titleDataList is then empty
                    // and no fragments are created.
                    initTabLayout()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
            }
        }
    }

    private fun initTabLayout() {
        // Clearing first keeps fragment positions aligned with titleDataList indexes when the
        // observer fires again. Example: for classes A, B and C, tab 0 gets classId of A, and tabs
        // 1 and 2 get the ids of B and C.
        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            // The first tab always gets ZenriLixAllFragment and every later tab gets
            // ZenriLixOtherFragment, so the server's class order decides which one shows
            // everything.
            if (i == 0) {
                val fg = ZenriLixAllFragment()
                val map = mutableMapOf<String, String>()
                map["classId"] = titleDataList[i].id
                fg.transmitData(map)

                fragmentsList.add(fg)
            } else {
                val fg = ZenriLixOtherFragment()
                val map = mutableMapOf<String, String>()
                map["classId"] = titleDataList[i].id
                fg.transmitData(map)

                fragmentsList.add(fg)
            }
        }

        // A new adapter is created on every call over the same two list objects.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)

        //设置标签
        tabLayout?.initMyTabLayout(
            viewPager, titleDataList.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
            selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color),
            listener = object : QMUITabSegment.OnTabSelectedListener {
                // All four callbacks do nothing, so selecting, reselecting or double-tapping a tab
                // runs no extra code in this activity.
                override fun onTabSelected(index: Int) = Unit
                override fun onTabUnselected(index: Int) = Unit
                override fun onTabReselected(index: Int) = Unit
                override fun onDoubleTap(index: Int) = Unit
            })

        //设置viewpager
        viewPager?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
