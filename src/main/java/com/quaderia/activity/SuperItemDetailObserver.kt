package com.quaderia.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.quaderia.bean.SuperItemDetailBean
import com.utils.HtmlRegularExpressionUtil
import com.utils.ImageViewHelper

/**
 * 描述：超级商品详情(need4/superitemdetail)的结果，填充详情页并打开兑换按钮
 */
class SuperItemDetailObserver(private val activity: VolumeDetailsActivity) : Observer<HttpResult<*>> {

    @SuppressLint("SetTextI18n")
    override fun onChanged(result: HttpResult<*>?) {
        // Failed or empty answers leave the page as it was, and the exchange button gets no
        // handler.
        if (result == null || result.errcode != 0 || result.data == null) return
        val bean = result.data as SuperItemDetailBean
        activity.findViewById<TextView>(R.id.titleTextView)?.text = bean.name//商品标题
        // A missing or non-numeric stock counts as 0.
        activity.getReserveNumber = toInt(bean.number)//库存
        activity.findViewById<TextView>(R.id.selectNumberTextView)?.text = "库存(${activity.getReserveNumber})"
        activity.getIsRemark = bean.is_remark ?: ""//是否需要备注
        //兑换提示里的价格，为0的不显示
        activity.getCommodityBalance = if (toDouble(bean.balance) > 0) "${UserDataCache.getSingle().balanceText} ${bean.balance}" else ""
        activity.getCommodityGold = if (toDouble(bean.gold) > 0) "${UserDataCache.getSingle().goldText} ${bean.gold}" else ""
        activity.getCommodityMoney = if (toDouble(bean.money) > 0) "付现金 ¥${bean.money}" else ""
        // Joins only the non-empty prices with spaces. For example, gold 10 and cash 5 give
        // "<goldText> 10 付现金 ¥5".
        activity.findViewById<TextView>(R.id.desTextView)?.text =
            listOf(activity.getCommodityBalance, activity.getCommodityGold, activity.getCommodityMoney)
                .filter { it.isNotEmpty() }.joinToString(" ")
        activity.getImageUrl = bean.img ?: ""//商品图片
        if (!TextUtils.isEmpty(bean.img)) {
            ImageViewHelper.disPlayImage(activity, activity.findViewById<ImageView>(R.id.imageView), bean.img)
        }
        val html = HtmlRegularExpressionUtil.getHtmlContent(bean.content)//商品详情页
        if (!TextUtils.isEmpty(html)) {
            activity.initWebView(html)
        }
        //VIP商家的商品按VIP价格
        activity.getIsVip = "1" == bean.mzacct?.is_vip
        //详情到了才能兑换
        activity.findViewById<TextView>(R.id.exchangeBtn)?.setOnClickListener { activity.toChoiceSpecification() }
    }

    /**
     * Converts trimmed text to Int; null, blank or non-numeric text gives 0. For example, " 7"
     * gives 7.
     */
    private fun toInt(s: String?): Int = s?.trim()?.toIntOrNull() ?: 0

    /**
     * Null, blank or non-numeric text gives 0.0, so such prices are hidden. For example, " 12.5 "
     * gives 12.5.
     */
    private fun toDouble(s: String?): Double = s?.trim()?.toDoubleOrNull() ?: 0.0
}
