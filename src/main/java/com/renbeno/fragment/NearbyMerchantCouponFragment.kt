/*
 * Builds a tab bar of coupon categories in which each tab holds a NearbyMerchantCouponItemFragment
 * given that category id and the search keyword. initData requests the category list. On success,
 * the callback prepends an "all" entry, turns the categories into tab titles, and calls
 * initTabLayout, which recreates the child fragments and rewires the tab bar to the pager.
 * titleDataList and fragmentsList are index-aligned, so tab i shows fragment i.
 */
package com.renbeno.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.base.BaseFragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.bean.CouponClassBean
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_nearby_merchant_coupon.*
import java.util.ArrayList
import java.util.HashMap

class NearbyMerchantCouponFragment : BaseFragment() {
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var getKeyWord:String = ""
    private val dataList = ArrayList<CouponClassBean>()
    private val fragmentsList = ArrayList<Fragment>()
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    override fun transmitData(map: MutableMap<*, *>?) {
        try {
            if (map != null) {
                // A missing key gives the text "null", which is then passed on to every tab.
                getKeyWord = map["keyWord"].toString()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_nearby_merchant_coupon
    }

    override fun initView() {

    }

    override fun initData() {
        requestCouponClass()
    }
    private fun requestCouponClass() {
        val parames: MutableMap<String, String> = HashMap()
        parames["username"] = UserDataCache.getSingle().account
        parames["password"] = UserDataCache.getSingle().password
        // Only the stored account and password are sent.
        HttpRequest.getSingle().post("need5/couponclass", parames, CouponClassBean::class.java,object :
            HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if(result.errcode == 0) {
                    val dataList=result.data as List<CouponClassBean>
                    this@NearbyMerchantCouponFragment.dataList.clear()
                    // The "all" entry is added only when the server returned categories, so an
                    // empty reply adds no tabs.
                    if (dataList.isNotEmpty()) {
                        // An "all" category always comes first
                        val bean = CouponClassBean()
                        // Id "0" is the id the "all" tab passes to its item fragment.
                        bean.acct_id = "0"
                        bean.id = "0"
                        bean.name = "全部"
                        bean.weight = "0"
                        this@NearbyMerchantCouponFragment.dataList.add(bean)
                        this@NearbyMerchantCouponFragment.dataList.addAll(dataList)
                    }
                    if(this@NearbyMerchantCouponFragment.dataList.size>0){
                        // Titles are rebuilt only when there are categories. Otherwise the earlier
                        // titles remain, and initTabLayout rebuilds the tabs from them.
                        titleDataList.clear()
                        for(i in this@NearbyMerchantCouponFragment.dataList.indices){
                            // An entry that throws is logged and left out of the titles.
                            try {
                                val dataBean = CommonTabLayoutTitleBean()
                                dataBean.id=this@NearbyMerchantCouponFragment.dataList[i].id.toString()
                                dataBean.titleName =
                                    this@NearbyMerchantCouponFragment.dataList[i].name
                                titleDataList.add(dataBean)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    initTabLayout()
                }else{
                    // errmsg is shown as a short toast, and the existing tabs are left as they
                    // were.
                    ToastHelper.shortToast(mBaseActivity() as Context,result.errmsg)
                }
            }
        })
    }
    private fun initTabLayout() {
        // Clearing the fragments and resetting the tab bar first keeps a repeated call from piling
        // up old tabs and fragments.
        fragmentsList.clear()
        tabLayout?.reset()
        for(i in titleDataList.indices) {
            val fragment=NearbyMerchantCouponItemFragment()
            val map: MutableMap<String, String> = HashMap()
            map["id"] = titleDataList[i].id
            map["keyWord"] = getKeyWord
            // Each child gets its category id and the keyword before it is attached.
            fragment.transmitData(map)
            fragmentsList.add(fragment)
        }
        // More than five tabs scroll: five categories plus "all" make six and scroll, while four
        // plus "all" stay fixed.
        if (titleDataList.size > 5) {
            tabLayout?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        } else {
            tabLayout?.setMode(QMUITabSegment.MODE_FIXED)
        }
        tabLayout?.setHasIndicator(true)
        tabLayout?.setIndicatorWidthAdjustContent(true)
        tabLayout?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity() as Context,R.color.black_3))
        tabLayout?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity() as Context,R.color.main_color))
        commonTabLayoutAdapter =
            CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        // This keeps one page on each side of the current one alive.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = commonTabLayoutAdapter
        // This is called after the pager has its adapter, so the tabs can take their titles from
        // it.
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.currentItem = 0
        // The listener does nothing on any tab event.
        tabLayout?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener{
            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabSelected(index: Int) {
            }

        })
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
    override fun setListener() {

    }
}
