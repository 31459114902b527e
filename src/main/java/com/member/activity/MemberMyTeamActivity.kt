/*
 * Shows a team screen: a title taken from the launching intent, a two-tab pager with one
 * MemberMyTeamFragment per tab, and five counters filled from a server response. initData sets the
 * title, then builds the tabs, then starts the request. The tabs rely on titleDataList and
 * fragmentsList staying index-aligned. The counters are written only when the callback reports
 * success; otherwise a toast shows the server message.
 */
package com.member.activity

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
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.bean.MyTeamInfoBean
import com.member.fragment.MemberMyTeamFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.ToastHelper

class MemberMyTeamActivity : BaseActivity() {

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    /**
     * Default screen title, replaced in initData only when the intent carries a non-empty "title"
     * extra.
     */
    private var getTitle = "我的团队"

    /**
     * Parallel to fragmentsList: entry i's titleName labels the tab whose page is fragment i.
     */
    private var titleDataList: ArrayList<CommonTabLayoutTitleBean> = ArrayList()
    private val fragmentsList: ArrayList<Fragment> = ArrayList()
    private val titles = arrayOf("直推成员", "团队成员")

    override fun getLayoutResource(): Int {
        return R.layout.activity_member_my_team
    }

    override fun initView() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener { finish() }
    }

    override fun initData() {
        // isEmpty is true for both null and "", so the non-null assertion below runs only when the
        // extra has text.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        val centerText = findViewById<TextView>(R.id.centerText)
        centerText?.text = getTitle

        initTabLayout()
        requestMyTeamInfo()
    }

    private fun initTabLayout() {
        // Both lists are cleared before refilling so that calling this again does not duplicate
        // tabs or fragments.
        titleDataList.clear()
        var n = 0
        val length2 = titles.size
        while (n < length2) {
            val mCommonTabLayoutTitleBean = CommonTabLayoutTitleBean()
            mCommonTabLayoutTitleBean.titleName = titles[n]
            titleDataList.add(mCommonTabLayoutTitleBean)
            n++
        }
        var i = 0
        fragmentsList.clear()
        val size = titleDataList.size
        while (i < size) {
            // Each page gets its own fragment, told which tab it belongs to through the "name" key
            // holding that tab's title.
            val mOrderViewPagerFragment = MemberMyTeamFragment()
            val map = HashMap<String, String>()
            map["name"] = titleDataList[i].titleName
            mOrderViewPagerFragment.transmitData(map)
            fragmentsList.add(mOrderViewPagerFragment)
            i++
        }
        // Tabs scroll only above five entries; the two titles here give fixed, evenly spread tabs.
        if (titleDataList.size > 5) {
            findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        } else {
            findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_6))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList!!, fragmentsList)
        // Keeps one page cached on each side of the current one, so with two pages neither is
        // destroyed while swiping.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1//设置viewPage缓存数
        findViewById<ViewPager>(R.id.viewPager)?.adapter = commonTabLayoutAdapter
        // The pager needs its adapter before this call, because the tab bar builds its tabs from
        // the adapter's pages.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    /**
     * Posts the cached account and password as the "username" and "password" fields, and asks for
     * the reply to be parsed as MyTeamInfoBean.
     */
    private fun requestMyTeamInfo() {
        val map = HashMap<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("password", UserDataCache.getSingle().password)
        HttpRequest.getSingle().post("apisy/myteaminfo", map, MyTeamInfoBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // errcode 0 marks success; any other value shows errmsg and leaves the counters
                // unchanged.
                if (result.errcode==0){
                    // The cast depends on the MyTeamInfoBean class passed to post above.
                    val bean = result.data as MyTeamInfoBean
                    findViewById<TextView>(R.id.teamDataOne)?.text = bean.count
                    findViewById<TextView>(R.id.teamDataTwo)?.text = bean.direct
                    findViewById<TextView>(R.id.teamDataThree)?.text = bean.indirect
                    findViewById<TextView>(R.id.teamDataFour)?.text = bean.direct_paid
                    findViewById<TextView>(R.id.teamDataFive)?.text = bean.indirect_paid
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

}
