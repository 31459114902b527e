/*
 * Shows the exchange record screen as four fixed order tabs and makes no server request. initData
 * reads the optional showBack, title and currentPosition extras and sets the header. initTabLayout
 * then builds one ZenriLixOrderFragment per title, passing that title as its name, and binds the
 * fragments to tabLayout and viewPager through CommonTabLayoutAdapter. currentPosition is passed
 * to initMyViewPager together with the adapter.
 */
package com.zenrilix.activity

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.zenrilix.fragment.ZenriLixOrderFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyTabLayout
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_exchange_shop_order.*

class ZenriLixOrderActivity : BaseActivity() {

    companion object {
        /**
         * Set in initView to a weak reference to each new instance; because it is lateinit,
         * reading it before then throws.
         */
        lateinit var mActivity: WeakReference<ZenriLixOrderActivity>
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    // Index into titles and the fragment list, so valid values are 0 to 3; it stays 0 when the
    // currentPosition extra is missing or empty.
    private var getCurrentPosition = 0

    //是否显示返回  show隐藏显示 hide隐藏不显示
    private var getShowBack = "show"

    //标题
    private var getTitle = "兑换记录"
    private var titleDataList = mutableListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList = mutableListOf<Fragment>()
    // Each title is also the name value given to its fragment, so editing this text changes what
    // the fragments receive.
    private val titles = arrayOf("全部", "待支付", "待发货", "已收货")

    override fun initView() {
        mActivity = WeakReference(this)

        setImmersionBar(mBaseActivity(), titleRootLayout)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_shop_order
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString()
        }

        // The default here is show, so the back button appears unless the caller passes some other
        // non-empty value.
        if ("show" == getShowBack) {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }

        centerTextView?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("currentPosition"))) {
            // The extra must be a decimal integer string such as 2; any other text makes toInt
            // throw NumberFormatException. The result is not checked against the four tabs.
            getCurrentPosition = intent.getStringExtra("currentPosition")!!.toInt()
        }

        initTabLayout()
    }

    private fun initTabLayout() {
        titleDataList.clear()
        // Clearing first stops a repeated call from adding a second set of four titles.
        for (i in titles.indices) {
            val bean = CommonTabLayoutTitleBean()
            bean.titleName = titles[i]
            titleDataList.add(bean)
        }

        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            // Example: index 1 gets a fragment whose map holds name set to 待支付, the second entry
            // of titles.
            val fg = ZenriLixOrderFragment()
            val map = mutableMapOf<String, String>()
            map["name"] = titleDataList[i].titleName
            fg.transmitData(map)

            fragmentsList.add(fg)
        }

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)

        //设置标签
        tabLayout?.initMyTabLayout(
                viewPager, titleDataList.size,
                normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
                selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color),
                listener = object : QMUITabSegment.OnTabSelectedListener {
                    override fun onTabSelected(index: Int) = Unit
                    override fun onTabUnselected(index: Int) = Unit
                    override fun onTabReselected(index: Int) = Unit
                    override fun onDoubleTap(index: Int) = Unit
                })

        //设置viewpager
        viewPager?.initMyViewPager(commonTabLayoutAdapter, getCurrentPosition)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
