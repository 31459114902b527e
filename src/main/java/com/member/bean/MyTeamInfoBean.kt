package com.member.bean

/**
 * apisy/myteaminfo: team size, direct and team members, and how many of each have paid.
 */
data class MyTeamInfoBean(
    var count: String = "",
    var direct: String = "",
    var indirect: String = "",
    var direct_paid: String = "",
    var indirect_paid: String = "",
)
