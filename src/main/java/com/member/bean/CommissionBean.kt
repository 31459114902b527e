package com.member.bean

/**
 * One row of apisy/commission: whose order it came from, when (unix seconds), and the direct,
 * team and same-grade commission it brought.
 */
data class CommissionBean(
    var acctname: String = "",
    var created: String? = "",
    var direct: String = "",
    var indirect: String = "",
    var equal: String = "",
)
