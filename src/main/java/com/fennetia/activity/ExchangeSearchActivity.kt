/*
 * Shows gift search results for a keyword, with one tab per category. The keyword comes from the
 * "keyWords" intent extra and is also shown as the title. After the category request succeeds, one
 * ExchangeZonesFragment is built for each category and given that category's id and the keyword.
 * The tabs and pager are then bound to those fragments. An empty category list leaves the pager
 * unset, and an error shows the server message.
 */
package com.fennetia.activity

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.fennetia.adapter.TabLayoutAdapter
import com.fennetia.bean.GetClassBean
import com.fennetia.fragment.ExchangeZonesFragment
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_exchange_search.*

class ExchangeSearchActivity : BaseActivity() {
    // Stays empty when the extra is missing or empty, in which case an empty like_name is sent to
    // every fragment.
    private var getKeyWords = ""
    // Category list that gives the tabs; it is index-aligned with fragmentList.
    private val titleList = ArrayList<GetClassBean>()
    private val fragmentList = ArrayList<Fragment>()
    private var tabLayoutAdapter: TabLayoutAdapter? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_search
    }

    override fun initView() {
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so the !! below runs only on a non-empty
        // value.
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWords"))) {
            getKeyWords = intent.getStringExtra("keyWords")!!
        }

        centerText?.text = getKeyWords

        requestGetClass()
    }

    /**
     * 获取分区
     */
    private fun requestGetClass() {
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post("need3/getclass", params, GetClassBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0){
                    val resultData = result.data as ArrayList<GetClassBean>

                    // The categories replace, not extend, any earlier result.
                    titleList.clear()
                    titleList.addAll(resultData)
                    if(titleList.size > 0){
                        // Cleared together with titleList so that tab i always shows the fragment
                        // for category i.
                        fragmentList.clear()
                        for(index in 0 until  titleList.size){
                            val fragment =  ExchangeZonesFragment()
                            val itemPram = HashMap<String,String>()
                            // Each fragment receives only its own category id plus the shared
                            // keyword, and uses them for its own request.
                            itemPram["classid"] = titleList[index].id

                            itemPram["like_name"] = getKeyWords
                            fragment.transmitData(itemPram)
                            fragmentList.add(fragment)
                        }

                        tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager,titleList,fragmentList)

                        // Keeps one page on each side of the current one alive while the user
                        // swipes.
                        viewPager?.offscreenPageLimit = 1
                        viewPager?.adapter = tabLayoutAdapter  //为ViewPaper 设置适配器
                        tabLayout?.setupWithViewPager(viewPager)  //将TabLayout和ViewPager 关联起来
                        viewPager?.currentItem = 0
                        //刷新
                        tabLayoutAdapter?.notifyDataSetChanged()
                    }
                }else {
                    ToastHelper.shortToast(mBaseActivity,result.errmsg)
                }
            }
        })
    }
}
