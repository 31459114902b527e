/*
 * Binds MerchantCouponBean rows with two alternative blocks chosen by receive_type. A value of "1"
 * shows a time-limited block with a countdown. Any other value shows a coupon card with a stock
 * progress bar, popularity, the merchant logo and name, and the merchant's straight-line distance
 * from the user. The countdown uses stringToTimestamp to get the end-of-receiving epoch seconds as
 * text, and getCountDownNum turns those into the milliseconds left. The distance uses the position
 * held by the GaoDeMapUtil singleton, and round trims it to two decimals.
 */
package com.renbeno.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import cn.iwgang.countdownview.CountdownView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.bean.MerchantCouponBean
import com.renbeno.util.GaoDeMapUtil
import com.utils.GlideHelper
import com.utils.LogHelper
import java.math.BigDecimal
import java.sql.Timestamp

class NearbyMerchantCouponFourAdapter(data: MutableList<MerchantCouponBean>?) :
    BaseQuickAdapter<MerchantCouponBean, BaseViewHolder>(R.layout.item_nearby_merchant_coupon_four, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, bean: MerchantCouponBean) {
        val layoutOne = holder.getView<LinearLayout>(R.id.layoutOne)
        val layoutTwo = holder.getView<CardView>(R.id.layoutTwo)
        // Recycled rows may switch between the two types, so both branches set the visibility of
        // both layouts.
        if ("1" == bean.receive_type) {
            val imageView = holder.getView<ImageView>(R.id.couponImageView)
            GlideHelper.loadImage(mContext, imageView, bean.img_url)
            holder.setText(R.id.timeLimitTitle, bean.title)
            val countdownView = holder.getView<CountdownView>(raltero.gxfc2015.xin99.com.R.id.countdownView)
            if (countdownView != null) {
                val endTimestamp = stringToTimestamp(bean.end_receive + " 00:00:00")
                countdownView.start(getCountDownNum(endTimestamp))
            }
            holder.setText(R.id.timeLimitNowPrice, "¥" + bean.denomination)
            holder.setText(
                R.id.timeLimitDescribeText,
                "有" + bean.receive_num + "人已抢购，仅剩" + (bean.allow_num.toInt() - bean.receive_num.toInt()) + "件，快快下手抢购吧～"
            )
            if (layoutOne != null) {
                layoutOne.visibility = View.VISIBLE
            }
            if (layoutTwo != null) {
                layoutTwo.visibility = View.GONE
            }
        } else {
            val imageView = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.imageView)
            GlideHelper.loadImage(mContext, imageView, bean.img_url)
            holder.setText(R.id.describeTextView, bean.title)
            val allNumber = bean.allow_num.toInt()
            val surplus = allNumber - bean.receive_num.toInt()
            val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
            // Dividing by a Double keeps the fraction that Int division would drop, so 70 left of
            // 100 gives progress 70. With allow_num 0 the ratio is not finite, and Kotlin's toInt
            // turns NaN into 0 and positive infinity into Int.MAX_VALUE.
            progressBar.progress = (surplus / allNumber.toDouble() * 100).toInt()
            holder.setText(R.id.numberTextView, "剩$surplus" + "张")
            holder.setText(raltero.gxfc2015.xin99.com.R.id.hotNumberText, "人气：" + bean.popularity)

            val merchantHeadImage = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.merchantHeadImage)
            GlideHelper.setRoundPicture(mContext, merchantHeadImage, bean.brand_ico)

            holder.setText(raltero.gxfc2015.xin99.com.R.id.merchantNameText, bean.appname)

            // Reads the coordinates GaoDeMapUtil currently holds, so the shown distance is only as
            // fresh as that stored location.
            val userLocation = LatLng(
                GaoDeMapUtil.getInstance().getLatitude,
                GaoDeMapUtil.getInstance().getLongitude
            )
            val merchantLocation = LatLng(bean.lat.toDouble(), bean.lng.toDouble())
            val distance = AMapUtils.calculateLineDistance(merchantLocation, userLocation)
            // calculateLineDistance returns metres as a Float, so 1567.8 m becomes 1.5678 km,
            // round makes it 1.57, and the text reads 距离1.57Km.
            holder.setText(R.id.distanceTextView, "距离" + round(distance / 1000, 2) + "Km")

            holder.addOnClickListener(R.id.shareTextView)
            // Taps on both share and distance go to the adapter's item-child click listener.
            holder.addOnClickListener(R.id.distanceTextView)
            if (layoutOne != null) {
                layoutOne.visibility = View.GONE
            }
            if (layoutTwo != null) {
                layoutTwo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Goes through the Float's decimal string so that BigDecimal sees 1.2345 and not its binary
     * expansion. Dividing by one at the given scale with HALF_UP does the rounding, so scale 2
     * turns 1.235 into 1.24. A negative scale fails the require with IllegalArgumentException.
     */
    fun round(v: Float, scale: Int): Float {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        val b = BigDecimal(v.toString())
        val one = BigDecimal("1")
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    private fun getCountDownNum(endTimestamp: String): Long {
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
