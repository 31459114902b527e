/*
 * Loads the coupon categories and turns them into a tab strip over a ViewPager, with one
 * MerchantItemFragment page per category. initData sends the request, and its callback rebuilds
 * titleDataList from the response and then calls initTabLayout. initTabLayout builds one page per
 * title and hands each page its category id and the search keyword through transmitData. So
 * transmitData has to set the keyword before the category response arrives. titleDataList and
 * fragmentsList are kept index for index, so tab i shows page i.
 */
package com.renbeno.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.base.BaseFragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.bean.CouponClassBean as ClassBean
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * describe:
 * 附近商家  fragment
 * 先获取分类 然后去加载每个分类的商品
 */
class NearbyMerchantFragment : BaseFragment() {

    /**
     * Created anew on every initTabLayout call, over the current title and fragment lists.
     */
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null


    //分类 数据集合
    private val dataList = ArrayList<ClassBean>()

    //fragment 集合
    private val fragmentsList = ArrayList<Fragment>()


   //搜索关键字
    private var getKeyWord: String = ""


    //标题 数据集合
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()


    override fun getLayout(): Int {
        return R.layout.fragment_nearby_merchant
    }


    override fun transmitData(map: Map<*, *>?) {
        try {
            if (null != map) {
                // If the "keyWord" key is missing, toString turns the null into the text "null",
                // and every page then receives that text.
                getKeyWord = map["keyWord"].toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initView() {


    }

    override fun setListener() {

    }

    override fun initData() {
        requestClass()
    }

    private fun requestClass() {

        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post("need5/class", map, ClassBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {

                if (result.errcode == 0) {
                    val runDataList = result.data as List<ClassBean>
                    // Replaces the earlier categories instead of appending to them, so a repeated
                    // request does not duplicate tabs.
                    dataList.clear()
                    dataList.addAll(runDataList)

                    if (dataList.size>0){
                        titleDataList.clear()
                        for (i in dataList.indices){

                            // If converting a category's id or name throws, that category is
                            // skipped and the remaining ones still become tabs.
                            try {
                                val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
                                commonTabLayoutTitleBean.id = dataList[i].id.toString()
                                commonTabLayoutTitleBean.titleName = dataList[i].name

                                titleDataList.add(commonTabLayoutTitleBean)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }
                    }

                    // Called after every successful response, including one with no categories.
                    initTabLayout()

                } else {

                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)

                }
            }
        })


    }


    private fun initTabLayout() {

        // The response can arrive after the view has been destroyed, and in that case no tabs or
        // pages are built.
        if (view == null) return

        // Pages and tabs are cleared before rebuilding, so a second call does not add duplicates
        // next to the old ones.
        fragmentsList.clear()

        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
        for (i in titleDataList.indices) {
            val fragment = MerchantItemFragment()
            val map = HashMap<String, String>()
            map["id"] = titleDataList[i].id
            // Every page gets the same keyword but its own category id.
            map["keyWord"] = getKeyWord


            fragment.transmitData(map)
            fragmentsList.add(fragment)
        }

        // For example, 6 categories give a scrollable strip, while 5 or fewer are laid out in
        // fixed mode.
        if (titleDataList.size > 5) {
            requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        } else {
            requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        }



        // 是否显示 indicator
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        // indicator 宽度随内容调整
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)

        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))


        // Using childFragmentManager makes the category pages children of this fragment.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        // Keeps one page on each side of the visible one alive.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
        requireView().findViewById<ViewPager>(R.id.viewPager)?.adapter = commonTabLayoutAdapter

        // Linked after the adapter is set, so the pager already holds its pages when the tabs are
        // attached.
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0

        // All four callbacks are empty, so selecting a tab has no effect beyond the page switch
        // that the pager link makes.
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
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
}
