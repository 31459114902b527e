/*
 * Shows an order screen with four tabs, each backed by its own ChoiceShopOrderFragment, under a
 * title bar whose back button can be hidden. The showBack, title and currentPosition intent extras
 * override the defaults in initData. initData then builds the tab titles, one fragment per title
 * and the adapter, and binds the tab layout to the view pager. initView stores a weak reference to
 * the running activity in the companion object.
 */
package com.quaderia.activity

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ixbevan.goneViews
import com.ixbevan.initMyTabLayout
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.quaderia.fragment.ChoiceShopOrderFragment
import com.utils.ColorHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_choice_shop_order.*

class ChoiceShopOrderActivity : BaseActivity() {

    // Only the value "show" makes the back button visible and lets a click finish the activity;
    // any other value hides it.
    private var getShowBack: String = "show"
    private var getTitle: String = "兑换记录"
    // Starting page index handed to the view pager at setup; it stays 0 unless the currentPosition
    // extra is present.
    private var getCurrentPosition: Int = 0

    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>() //Tab顶部数据
    private val fragmentsList = ArrayList<Fragment>() //Tab页面
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    private val titles = arrayOf("全部", "待支付", "待发货", "已收货")

    companion object {
        // As a lateinit property, reading it before any instance has run initView throws
        // UninitializedPropertyAccessException, and each new instance overwrites it.
        lateinit var mActivity: WeakReference<ChoiceShopOrderActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_choice_shop_order
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(), titleRootLayout)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // getShowBack is read when the click happens, so the value set from the intent in
            // initData applies; for anything other than "show" the click does nothing.
            when (getShowBack) {
                "show" -> mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // A missing or empty extra leaves the default value in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        when (getShowBack) {
            "show" -> {
                backLayout?.showViews()
            }
            else -> {
                backLayout?.goneViews()
            }
        }
        centerTextView?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("currentPosition"))) {
            // The extra is parsed as a decimal string, so "2" gives index 2; a non-numeric value
            // throws NumberFormatException.
            getCurrentPosition = intent.getStringExtra("currentPosition").toInt()
        }
        initTabLayout()
    }

    private fun initTabLayout() {
        //顶部数据
        titleDataList.clear()
        // Both lists are cleared before they are filled, so calling this again rebuilds the tabs
        // instead of duplicating them.
        for (i in titles.indices) {
            val item = CommonTabLayoutTitleBean()
            item.titleName = titles[i]
            titleDataList.add(item)
        }
        //页面
        fragmentsList.clear()
        for (i in titleDataList.indices) {
            val fragment = ChoiceShopOrderFragment()
            val fragmentParamsList: MutableMap<String, String> = mutableMapOf()
            // Each fragment receives its own tab title under "name", so the fragments differ only
            // by that value.
            fragmentParamsList["name"] = titleDataList[i].titleName
            fragment.transmitData(fragmentParamsList)
            fragmentsList.add(fragment)
        }

        // The adapter is built only after both lists are filled, and titles and fragments line up
        // by index.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        tabLayout?.initMyTabLayout(viewPager, titleDataList.size, normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6), selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color), listener = object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
            }
            override fun onTabUnselected(index: Int) {
            }
            override fun onTabReselected(index: Int) {
            }
            override fun onDoubleTap(index: Int) {
            }
        })
        viewPager?.initMyViewPager(commonTabLayoutAdapter, getCurrentPosition)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
