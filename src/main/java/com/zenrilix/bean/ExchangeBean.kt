package com.zenrilix.bean

/**
 * need4/exchange: the orderId of the new, unpaid order. Same answer as the old exchange zone reads.
 */
typealias ExchangeBean = com.fennetia.bean.ExchangeBean
