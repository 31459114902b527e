/*
 * Shows search results split into category tabs, using the "keyWords" extra as both the screen
 * title and the search term. initData stores the keyword and requests the category list from the
 * server. Each returned category gets a QuadeRiaFragment seeded with that category's id and the
 * keyword, and the fragments are bound through TabLayoutAdapter to the ViewPager, which the
 * TabLayout follows.
 */
package com.quaderia.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.quaderia.adapter.TabLayoutAdapter
import com.quaderia.bean.GetSuperClassBean
import com.quaderia.fragment.QuadeRiaFragment
import com.utils.ToastHelper

class VolumeSearchActivity:BaseActivity() {
    private var tabLayoutAdapter:TabLayoutAdapter?=null//TabLayout适配器

    /**
     * Stays an empty string when the extra is absent or empty, so every fragment then gets an
     * empty like_name.
     */
    private var getKeyWords=""
    private val titleList= ArrayList<GetSuperClassBean>()
    private val fragmentList= ArrayList<Fragment>()
    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility= View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?){
                finish()
            }
        })
    }

    override fun initData() {
        if(!TextUtils.isEmpty(intent.getStringExtra("keyWords"))){
            getKeyWords=intent.getStringExtra("keyWords")
        }
        findViewById<TextView>(R.id.centerText)?.text = getKeyWords
        requestGetSuperClass()
    }

    //获取权益类型
    private fun requestGetSuperClass(){
        // Only the cached account and password are sent, so the category list does not depend on
        // the keyword.
        var hashMap=HashMap<String,String>()
        hashMap.put("username",UserDataCache.getSingle().account)
        hashMap.put("password",UserDataCache.getSingle().password)
        HttpRequest.getSingle().post("need4/getsuperclass1", hashMap, GetSuperClassBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                if (result!!.errcode == 0) {
                    // The cast assumes the HTTP layer returns a list of GetSuperClassBean for this
                    // call, because it is not checked at runtime.
                    val dataList=result.data as ArrayList<GetSuperClassBean>
                    titleList.clear()
                    titleList.addAll(dataList)
                    // With no categories, no fragments are built and the ViewPager is left without
                    // an adapter.
                    if(titleList.size>0){
                        fragmentList.clear()
                        for (i in 0 until titleList.size){
                            var mFragment= QuadeRiaFragment()
                            var fragmentHashMap= HashMap<String,String>()
                            // titleList and fragmentList grow in the same order, so index i pairs
                            // each category with its own fragment inside TabLayoutAdapter.
                            fragmentHashMap.put("classid",titleList[i].id)
                            fragmentHashMap.put("like_name",getKeyWords)
                            mFragment.transmitData(fragmentHashMap)
                            fragmentList.add(mFragment)
                        }
                        // One or two categories share the width as fixed tabs, while three or more
                        // switch to a scrollable strip.
                        if(titleList.size<=2){
                            findViewById<TabLayout>(R.id.tabLayout)?.tabMode = TabLayout.MODE_FIXED
                        }else{
                            findViewById<TabLayout>(R.id.tabLayout)?.tabMode = TabLayout.MODE_SCROLLABLE
                        }

                        tabLayoutAdapter= TabLayoutAdapter(supportFragmentManager,titleList,fragmentList)
                        // Keeps one page on each side of the current one alive, so neighbouring
                        // fragments are not rebuilt on every swipe.
                        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
                        findViewById<ViewPager>(R.id.viewPager)?.adapter = tabLayoutAdapter
                        // setupWithViewPager rebuilds the tabs from the adapter's page titles and
                        // keeps the tab selection in sync with swipes.
                        findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
                        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                        tabLayoutAdapter?.notifyDataSetChanged()

                    }
                }else{
                    ToastHelper.shortToast(mBaseActivity,result.errmsg)
                }
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_volume_search
    }



}
