package com.member.bean

/**
 * apisy/createorder: the new, unpaid membership order with what the chosen payment app needs
 * (wxpay for WeChat Pay, alipay.paystr for Alipay).
 */
data class CreateOrderBean(
    var id: String = "",
    var price: String = "",
    var wxpay: WxPayBean = WxPayBean(),
    var alipay: AliPay = AliPay(),
) {
    /**
     * Every field has a default, so an absent alipay block reads as an empty paystr.
     */
    data class AliPay(
        var paystr: String = "",
    )
}
