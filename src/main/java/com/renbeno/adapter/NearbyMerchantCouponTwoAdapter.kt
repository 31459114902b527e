/*
 * Binds MerchantCouponBean rows as time-limited offers. Each row shows the image, title, price, a
 * count of buyers and remaining stock, and a countdown. stringToTimestamp turns end_receive at
 * midnight into epoch seconds as text, then getCountDownNum turns that into the milliseconds left,
 * which CountdownView.start takes.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.MerchantCouponBean
import com.utils.GlideHelper
import com.utils.LogHelper
import java.sql.Timestamp

class NearbyMerchantCouponTwoAdapter(data: List<MerchantCouponBean>?) :
    BaseQuickAdapter<MerchantCouponBean, BaseViewHolder>(R.layout.item_nearby_merchant_coupon_two, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MerchantCouponBean) {
        val imageView = holder.getView<ImageView>(R.id.couponImageView)
        GlideHelper.loadImage(mContext, imageView, bean.img_url)
        holder.setText(R.id.timeLimitTitle, bean.title)
        val countdownView = holder.getView<CountdownView>(raltero.gxfc2015.xin99.com.R.id.countdownView)
        // The null check lets the layout leave out countdownView without breaking the binding of
        // the other fields.
        if (countdownView != null) {
            val endTimestamp = stringToTimestamp(bean.end_receive + " 00:00:00")
            countdownView.start(getCountDownNum(endTimestamp))
        }
        holder.setText(R.id.timeLimitNowPrice, "¥" + bean.denomination)
        // Shows receive_num as buyers and allow_num minus receive_num as remaining, for example 30
        // and 70 for a limit of 100.
        holder.setText(
            R.id.timeLimitDescribeText,
            "有" + bean.receive_num + "人已抢购，仅剩" + (bean.allow_num.toInt() - bean.receive_num.toInt()) + "件，快快下手抢购吧～"
        )
    }

    private fun getCountDownNum(endTimestamp: String): Long {
        // Converts back to milliseconds and subtracts now; a "0" from a failed parse makes the
        // result negative.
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
