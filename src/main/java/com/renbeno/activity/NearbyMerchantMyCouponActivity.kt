/*
 * Shows a coupon list screen split into three tabs, each backed by its own
 * NearbyMerchantMyCouponFragment that receives a type code of 1, 2 or 3 through transmitData.
 * initData reads the optional showBack and title intent extras to decide whether the back row is
 * shown and what the header reads, then builds the tabs. Tab titles and fragments are kept in two
 * parallel lists that are handed together to CommonTabLayoutAdapter, so their order must match.
 */
package com.renbeno.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.bralevo.R
import com.renbeno.fragment.NearbyMerchantMyCouponFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import java.lang.ref.WeakReference

class NearbyMerchantMyCouponActivity : BaseActivity() {
    companion object {
        /**
         * Static weak handle set in initView; reading it before any instance has run initView
         * throws, and it does not keep the activity from being collected.
         */
        lateinit var mActivity: WeakReference<NearbyMerchantMyCouponActivity>
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var getShowBack = "show"
    private var getTitle = "我的券"

    private val fragmentsList = ArrayList<Fragment>()
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val titles: Array<String> =
        arrayOf("未使用", "已使用", "已失效")

    override fun getLayoutResource(): Int = R.layout.activity_nearby_merchant_my_coupon

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // A missing or empty extra leaves the default in place, so the !! only runs on a non-empty
        // string.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        // Any value other than exactly show, for example hide, removes the back row.
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        initTabLayout()
    }

    private fun initTabLayout() {
        // Both lists are cleared before refilling, so a repeated call rebuilds three tabs rather
        // than appending six.
        titleDataList.clear()
        for (key in titles.indices) {
            val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
            commonTabLayoutTitleBean.titleName = titles[key]
            titleDataList.add(commonTabLayoutTitleBean)
        }
        fragmentsList.clear()
        findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
        val fragment1 = NearbyMerchantMyCouponFragment()
        val map1 = HashMap<String, String>()
        map1["type"] = "1" //未使用
        fragment1.transmitData(map1)
        fragmentsList.add(fragment1)
        val fragment2 = NearbyMerchantMyCouponFragment()
        val map2 = HashMap<String, String>()
        map2["type"] = "2"  //已使用
        fragment2.transmitData(map2)
        fragmentsList.add(fragment2)
        val fragment4 = NearbyMerchantMyCouponFragment()
        val map4 = HashMap<String, String>()
        map4["type"] = "3"  //已失效
        fragment4.transmitData(map4)
        fragmentsList.add(fragment4)
        // With the three fixed titles the size is 3, so the fixed mode branch is the one taken.
        if (titleDataList.size > 5) {
            findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        } else {
            findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        }
        // 设置其他属性
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        // 绑定 TabLayout 和 ViewPager
        commonTabLayoutAdapter =
            CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // Keeps one neighbouring page alive, so on the first tab the second tab's fragment is also
        // retained.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.viewPager)?.adapter = commonTabLayoutAdapter
        // Runs after the adapter is attached, so the tab segment binds to a pager that already
        // holds the three pages.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Starts on index 0, the type 1 fragment.
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        //刷新数据绑定 Fragment
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
