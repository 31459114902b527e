package com.member.bean

/**
 * One member of apisy/myteamlist: account, grade name and registration time (unix seconds).
 */
data class MyTeamListBean(
    var acctname: String? = "",
    var sy_name: String = "",
    var sy_created: String = "",
)
