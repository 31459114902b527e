package com.renbeno.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.bean.Module
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.renbeno.adapter.NearbyMerchantCouponAdapter
import com.renbeno.adapter.NearbyMerchantCouponTwoAdapter
import com.renbeno.adapter.NearbyMerchantTwoBtnAdapter
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.bean.NearbyMerchantCommonBean
import com.renbeno.fragment.NearbyMerchantFragment
import com.renbeno.util.GaoDeMapUtil
import com.renbeno.util.NearbyMerchantCommonClickHelpr
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * 联盟商家：功能按钮、限时抢购、热门优惠券、附近商家分类列表
 */
class NearbyMerchantTwoActivity : BaseActivity() {

    private val btnDataList = ArrayList<Module>()
    private val couponDataList = ArrayList<MerchantCouponBean>()
    private val timeLimitDataList = ArrayList<MerchantCouponBean>()
    private var btnAdapter: NearbyMerchantTwoBtnAdapter? = null
    private var couponAdapter: NearbyMerchantCouponAdapter? = null
    private var timeLimitAdapter: NearbyMerchantCouponTwoAdapter? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_nearby_merchant_two
    }

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.white))
        findViewById<TextView>(R.id.centerText)?.text = "联盟商家"

        // 按钮一行四个，优惠券单列
        findViewById<RecyclerView>(R.id.btnRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 4)
        // These nested lists are not focusable, so filling them cannot pull focus and make the
        // outer page jump.
        findViewById<RecyclerView>(R.id.btnRecyclerView)?.isFocusable = false
        findViewById<RecyclerView>(R.id.timeLimitRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        findViewById<RecyclerView>(R.id.timeLimitRecyclerView)?.isFocusable = false
        findViewById<RecyclerView>(R.id.couponRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        findViewById<RecyclerView>(R.id.couponRecyclerView)?.isFocusable = false
    }

    override fun setListener() {

    }

    override fun initData() {
        // Adapters are attached before requestCoupon, so its notifyDataSetChanged always has
        // adapters to refresh.
        initBtnAdapter()
        initCouponAdapter()

        // 附近商家：分类 + 各分类商家列表
        supportFragmentManager.beginTransaction()
            .replace(R.id.merchantLayout, NearbyMerchantFragment())
            .commitAllowingStateLoss()

        requestCoupon()
    }

    private fun initBtnAdapter() {
        // 功能按钮来自登录信息的 module
        btnDataList.clear()
        // A missing login user or module list leaves the button grid empty instead of failing.
        val modules = UserDataCache.getSingle().userInfo?.module
        if (modules != null) {
            btnDataList.addAll(modules)
        }
        // The adapter holds btnDataList itself, so click positions index the same list the grid
        // shows.
        btnAdapter = NearbyMerchantTwoBtnAdapter(btnDataList)
        findViewById<RecyclerView>(R.id.btnRecyclerView)?.adapter = btnAdapter
        btnAdapter?.setOnItemClickListener { _, _, position ->
            val nearbyMerchantCommonBean = NearbyMerchantCommonBean()
            nearbyMerchantCommonBean.action = btnDataList[position].moduleselect
            nearbyMerchantCommonBean.name = btnDataList[position].name
            nearbyMerchantCommonBean.url = btnDataList[position].url
            NearbyMerchantCommonClickHelpr.commonItemClick(mBaseActivity(), nearbyMerchantCommonBean)
        }
    }

    private fun initCouponAdapter() {
        couponAdapter = NearbyMerchantCouponAdapter(couponDataList)
        findViewById<RecyclerView>(R.id.couponRecyclerView)?.adapter = couponAdapter
        couponAdapter?.setOnItemClickListener { _, _, position ->
            toCouponDetails(couponDataList[position].coupon_key)
        }

        timeLimitAdapter = NearbyMerchantCouponTwoAdapter(timeLimitDataList)
        findViewById<RecyclerView>(R.id.timeLimitRecyclerView)?.adapter = timeLimitAdapter
        timeLimitAdapter?.setOnItemClickListener { _, _, position ->
            toCouponDetails(timeLimitDataList[position].coupon_key)
        }
    }

    private fun toCouponDetails(couponKey: String?) {
        val intentCoupon = Intent(mBaseActivity(), NearbyMerchantCouponDetailsActivity::class.java)
        // couponKey may be null, in which case the details page reads a null extra.
        intentCoupon.putExtra("couponKey", couponKey)
        startActivity(intentCoupon)
    }

    /**
     * 热门优惠券（type 0），有抢购截止日期的放进限时抢购
     */
    private fun requestCoupon() {
        val parameter = HashMap<String, String>()
        parameter["username"] = UserDataCache.getSingle().account
        parameter["password"] = UserDataCache.getSingle().password
        // Only the first ten coupons are fetched; this screen does no paging.
        parameter["pagesize"] = "10"
        parameter["page"] = "1"
        parameter["mz_agentid"] = ""
        parameter["lat"] = GaoDeMapUtil.getInstance().getLatitude.toString()
        parameter["lng"] = GaoDeMapUtil.getInstance().getLongitude.toString()
        parameter["type"] = "0"
        parameter["keyword"] = ""
        parameter["class_id"] = ""

        HttpRequest.getSingle().post("need5/coupon", parameter, MerchantCouponBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    // Both lists are cleared only on success, so a failed reload keeps the coupons
                    // already shown.
                    couponDataList.clear()
                    timeLimitDataList.clear()
                    val data = result.data
                    // If data is not a list, both lists stay empty and both section titles hide.
                    if (data is List<*>) {
                        for (item in data) {
                            // A coupon with an end_receive date goes to the flash sale list and
                            // the rest to hot coupons, so each lands in exactly one list.
                            val bean = item as MerchantCouponBean
                            if (!TextUtils.isEmpty(bean.end_receive)) {
                                timeLimitDataList.add(bean)
                            } else {
                                couponDataList.add(bean)
                            }
                        }
                    }
                    // A section title hides when its list is empty, so an empty answer hides both
                    // sections.
                    findViewById<TextView>(R.id.timeLimitTitleText)?.visibility = if (timeLimitDataList.isEmpty()) View.GONE else View.VISIBLE
                    findViewById<TextView>(R.id.couponTitleTextView)?.visibility = if (couponDataList.isEmpty()) View.GONE else View.VISIBLE
                    timeLimitAdapter?.notifyDataSetChanged()
                    couponAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
