/*
 * Hosts the member-privilege home screen: a tab strip over a ViewPager whose tabs come from the
 * api/classthird2 endpoint. Each response rebuilds the title list, with a fixed featured tab
 * first, plus a matching fragment list, index for index. A new adapter built from both lists is
 * then put into the pager. A static weak reference to the running instance lets other code call
 * refreshData, which repeats the request. The showBack intent extra decides whether the back
 * button is shown, and the search button opens SearchActivity.
 */
package com.telralor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.flyco.tablayout.listener.OnTabSelectListener
import com.bralevo.R
import com.telralor.bean.ClassThird2Bean
import com.telralor.fragment.HomeOneFragment
import com.telralor.fragment.HomeThreeFragment
import com.telralor.fragment.HomeTwoFragment
import com.bralavik.activity.SearchActivity
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.utils.LogHelper

import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_member_privilege.*

/**
 * 会员特权首页
 */
class TelraLorActivity: BaseActivity() {

    companion object {
        /**
         * Being lateinit, reading it before any instance has run initView throws. The weak
         * reference lets callers reach the activity without keeping it alive, so get() may return
         * null once it is gone.
         */
        lateinit var mActivity: WeakReference<TelraLorActivity>
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    // Only the exact string "show" makes the back button visible; any other value, or a missing
    // extra, hides it.
    private var getShowBack = "hide"
    // titleDataList and fragmentsList are kept the same length and order: entry i of one is the
    // tab whose page is entry i of the other.
    private val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()

    override fun initView() {
        // Set on every initView, so mActivity points at the newest instance.
        mActivity = WeakReference(this)
        if ("show" == getShowBack) {
            setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.white))
        }
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        searchLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@TelraLorActivity, SearchActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }
        requestClassThird2()
    }

    // Entry point for code holding mActivity; it repeats the whole request, which rebuilds every
    // tab and fragment.
    fun refreshData() {
        requestClassThird2()
    }

    @SuppressLint("SetTextI18n")
    private fun requestClassThird2() {
        // No parameters are sent here; the reply is read as a list of categories, one tab each
        // after the fixed first tab.
        val map = HashMap<String, String>()

        val activity = mBaseActivity()
        val stringName1 = getString(R.string.diy4)
        val stringName2 = getString(R.string.diy5)
        val url = getString(R.string.tk_url) + "api/classthird2"
        HttpUtils.post(stringName1, stringName2, url, map, activity, ClassThird2Bean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew<*>) {
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                if (model.data != null) {
                                    val getData = model.data as ArrayList<ClassThird2Bean>

                                    // Cleared before rebuilding, so repeated calls replace the
                                    // tabs instead of duplicating them.
                                    titleDataList.clear()
                                    val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
                                    // The fixed first tab uses listType "0", so it always gets a
                                    // HomeOneFragment and sits at index 0.
                                    commonTabLayoutTitleBean.titleName = "精选推荐"
                                    commonTabLayoutTitleBean.listType = "0"
                                    commonTabLayoutTitleBean.id = "0"
                                    titleDataList.add(commonTabLayoutTitleBean)
                                    for (i in 0 until getData.size) {
                                        val bean = CommonTabLayoutTitleBean()
                                        bean.titleName = getData[i].title
                                        bean.listType = getData[i].listtype
                                        bean.id = getData[i].id
                                        titleDataList.add(bean)
                                    }
                                    fragmentsList.clear()
                                    // listType picks the page: "1" gives HomeTwoFragment and "2"
                                    // gives HomeThreeFragment, both handed the tab's id; "0" and
                                    // any unknown type fall back to HomeOneFragment with no id.
                                    // For example, entries (A, "1", "5") and (B, "2", "7") yield
                                    // three tabs: featured with HomeOne, A with HomeTwo for id 5,
                                    // and B with HomeThree for id 7.
                                    for (i in 0 until titleDataList.size) {
                                        val listType = titleDataList[i].listType
                                        when (listType) {
                                            "0" -> {
                                                val homeOneFragment = HomeOneFragment()
                                                fragmentsList.add(homeOneFragment)
                                            }
                                            "1" -> {
                                                val homeTwoFragment = HomeTwoFragment()
                                                val map = HashMap<String, String>()
                                                map["id"] = titleDataList[i].id
                                                homeTwoFragment.transmitData(map)
                                                fragmentsList.add(homeTwoFragment)
                                            }
                                            "2" -> {
                                                val homeThreeFragment = HomeThreeFragment()
                                                val map = HashMap<String, String>()
                                                map["id"] = titleDataList[i].id
                                                homeThreeFragment.transmitData(map)
                                                fragmentsList.add(homeThreeFragment)
                                            }
                                            else -> {
                                                val homeOneFragment = HomeOneFragment()
                                                fragmentsList.add(homeOneFragment)
                                            }
                                        }
                                    }
                                    // A new adapter is created on every response rather than
                                    // updating the old one, so the pager is rebuilt from the
                                    // current fragment list.
                                    commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
                                    // Keeps one page on each side of the visible one alive while
                                    // swiping.
                                    viewPager?.offscreenPageLimit = 1
                                    viewPager?.adapter = commonTabLayoutAdapter
                                    // Bound after the adapter is set, so the strip is built from
                                    // the new pages.
                                    slidingTabLayout?.setViewPager(viewPager)
                                    // Each rebuild returns to the featured tab.
                                    viewPager?.currentItem = 0
                                    commonTabLayoutAdapter?.notifyDataSetChanged()

                                    // These tab callbacks only log the position; switching pages
                                    // comes from the strip being bound to the pager.
                                    slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                                        override fun onTabSelect(position: Int) {
                                            LogHelper.i("data===", "===onTabSelect===position===" + position)
                                        }

                                        override fun onTabReselect(position: Int) {
                                            LogHelper.i("data===", "===onTabReselect===position===" + position)
                                        }
                                    })
                                }
                            } else {
                                // A non-200 errcode shows the server's msg and leaves the existing
                                // tabs unchanged; responses with other what values do nothing.
                                ToastHelper.shortToast(mBaseActivity(), model.msg)
                            }
                        }
                    }
                }
            }, 1, true)
    }

    override fun getLayoutResource(): Int = R.layout.activity_member_privilege

}
