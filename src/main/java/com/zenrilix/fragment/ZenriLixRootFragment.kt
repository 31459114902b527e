/*
 * Carries a back-button flag and a title in its arguments bundle, set by newInstance. In initView
 * it applies the immersive bar to the title layout only when the flag equals "show".
 */
package com.zenrilix.fragment

import android.app.Activity
import android.os.Bundle
import com.base.BaseFragment
import com.bralevo.R
import kotlinx.android.synthetic.main.activity_exchange_shop.view.*

class ZenriLixRootFragment: BaseFragment() {

    companion object {
        /*
         * showBack:是否显示返回键
         */
        fun newInstance(showBack: String, title: String): ZenriLixRootFragment {
            val fragment = ZenriLixRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /*
     * showBack:是否显示返回键
     */
    private val getShowBack: String by lazy {
        // Missing arguments fall back to "hide", so the immersive bar is skipped unless "show" was
        // passed explicitly.
        arguments().getString("showBack")?: "hide"
    }
    private val getTitle: String by lazy {
        arguments().getString("title")?: "兑换商城"
    }

    override fun getLayout() = R.layout.activity_exchange_shop

    override fun initView() {
        /*
         * 显示返回按钮
         */
        if ("show" == getShowBack) {
            setImmersionBar(mBaseActivity() as Activity, mainView.titleRootLayout)
        }
    }

    override fun setListener() {
    }

    override fun initData() {
    }
}
