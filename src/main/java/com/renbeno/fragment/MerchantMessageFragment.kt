/*
 * Fills a merchant info page from the NewMzacctBean passed under the key "data", showing the brand
 * tip, license image, opening hours, hotline and address.
 */
package com.renbeno.fragment

import android.annotation.SuppressLint
import android.content.Context
import com.base.BaseFragment
import com.bralevo.R
import com.renbeno.bean.NewMzacctBean
import com.utils.GlideHelper
import kotlinx.android.synthetic.main.fragment_merchant_message.*

class MerchantMessageFragment : BaseFragment() {
    private var dataBean: NewMzacctBean? = null
    override fun transmitData(map: MutableMap<*, *>?) {
        try {
            if (map != null) {
                // If the value is absent or of another type, the cast throws, the catch logs it,
                // and dataBean stays null.
                dataBean = map["data"] as NewMzacctBean
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_merchant_message
    }

    override fun initView() {

    }
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // With no bean, the views keep their layout defaults.
        dataBean?.let {
            merchantContentText?.text = it.brand_tip
            GlideHelper.loadImage(
                mBaseActivity() as Context,
                merchantLicenseImage,
                it.license
            )
            // Hours appear after the label as start and end joined by a dash.
            timeTextView?.text = "营业时间  ${it.start_time}-${it.end_time}"
            phoneTextView?.text = it.hotcall
            addressTextView?.text = it.address
        }
    }

    override fun setListener() {

    }
}
