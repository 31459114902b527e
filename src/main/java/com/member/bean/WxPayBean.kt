package com.member.bean

/**
 * The fields of a WeChat PayReq (appId, partnerId, prepayId, packageValue, nonceStr, timeStamp,
 * sign), the same bean the pay package already has.
 */
typealias WxPayBean = com.pay.bean.CommonWeChatPaybean
