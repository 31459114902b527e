package com.member.bean

/**
 * apisy/profit: ktxje = what can be withdrawn now, ljsr = total income so far.
 */
data class ProfitBean(
    var ktxje: String = "",
    var ljsr: String = "",
)
