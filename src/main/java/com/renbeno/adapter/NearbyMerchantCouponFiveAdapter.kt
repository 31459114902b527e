/*
 * Binds MerchantCouponBean rows whose layout holds two alternative blocks, and receive_type picks
 * which one shows. A value of "1" gets a time-limited block with a countdown to the end of
 * receiving, and any other value gets a plain coupon block. The countdown needs two steps in
 * order: stringToTimestamp turns end_receive into epoch seconds as text, then getCountDownNum
 * turns that into the milliseconds left. Only the time-limited block registers a child click, on
 * shareTextView.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.MerchantCouponBean
import com.utils.GlideHelper
import com.utils.LogHelper
import java.math.BigDecimal
import java.sql.Timestamp

class NearbyMerchantCouponFiveAdapter(data: List<MerchantCouponBean>?) :
    BaseQuickAdapter<MerchantCouponBean, BaseViewHolder>(R.layout.item_nearby_merchant_coupon_five, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MerchantCouponBean) {
        val layoutOne = holder.getView<LinearLayout>(R.id.layoutOne)
        val layoutTwo = holder.getView<LinearLayout>(R.id.layoutTwo)
        // Rows are recycled, so each branch sets the visibility of both layoutOne and layoutTwo;
        // skipping either would leave the previous item's block on screen.
        if ("1" == bean.receive_type) {
            val imageView = holder.getView<ImageView>(R.id.couponImageView)
            GlideHelper.loadImage(mContext, imageView, bean.img_url)
            holder.setText(R.id.timeLimitTitle, bean.title)
            val countdownView = holder.getView<CountdownView>(raltero.gxfc2015.xin99.com.R.id.countdownView)
            if (countdownView != null) {
                // The added time part sets the target to midnight at the start of the end_receive
                // day, in the device time zone, because Timestamp.valueOf expects yyyy-mm-dd
                // hh:mm:ss.
                val endTimestamp = stringToTimestamp(bean.end_receive + " 00:00:00")
                countdownView.start(getCountDownNum(endTimestamp))
            }
            holder.setText(R.id.timeLimitNowPrice, "¥" + bean.denomination)
            holder.setText(
                R.id.timeLimitDescribeText,
                "有" + bean.receive_num + "人已抢购，仅剩" + (bean.allow_num.toInt() - bean.receive_num.toInt()) + "件，快快下手抢购吧～"
            )
            // Lets the adapter's item-child click listener receive taps on shareTextView.
            holder.addOnClickListener(R.id.shareTextView)
            if (layoutOne != null) {
                layoutOne.visibility = View.VISIBLE
            }
            if (layoutTwo != null) {
                layoutTwo.visibility = View.GONE
            }
        } else {
            val imageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
            GlideHelper.loadImage(mContext, imageView, bean.img_url)
            holder.setText(R.id.couponTitleText, bean.title)
            holder.setText(R.id.couponDescribeText, bean.dec)
            holder.setText(R.id.couponPriceText, "面值" + bean.denomination)
            holder.setText(
                R.id.couponNumberText,
                "仅剩" + (bean.allow_num.toInt() - bean.receive_num.toInt()) + "张"
            )
            if (layoutOne != null) {
                layoutOne.visibility = View.GONE
            }
            if (layoutTwo != null) {
                layoutTwo.visibility = View.VISIBLE
            }
        }
    }

    fun round(v: Float, scale: Int): Float {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val b = BigDecimal(v.toString())
        val one = BigDecimal("1")
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    private fun getCountDownNum(endTimestamp: String): Long {
        // Turns the seconds back into milliseconds and subtracts now, so a midnight 90 minutes
        // away gives 5,400,000; a "0" from a failed parse gives a negative value.
        return endTimestamp.toLong() * 1000 - System.currentTimeMillis()
    }

    // Seconds since the epoch as a string, "0" when the date can't be parsed
    private fun stringToTimestamp(time1: String): String {
        var time = 0
        try {
            val ts = Timestamp.valueOf(time1)
            time = (ts.time / 1000).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (time == 0) {
            LogHelper.i("data===", "===String转10位时间戳失败===")
        }
        return time.toString()
    }
}
