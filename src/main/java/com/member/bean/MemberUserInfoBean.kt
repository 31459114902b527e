package com.member.bean

/**
 * apisy/userinfo: the member's own grade (id "0" = not a member), the next grade with the orders
 * it needs, and the direct and team orders so far.
 */
data class MemberUserInfoBean(
    var own: Own = Own(),
    var next: Next = Next(),
    var direct: String = "",
    var indirect: String = "",
) {
    /**
     * An id of "0" marks a non-member. Use the id string to decide membership, not the name.
     */
    data class Own(
        var id: String = "",
        var name: String = "",
    )

    /** An empty name means there is no higher grade. */
    data class Next(
        var name: String = "",
        var upgrade_direct: String = "",
        var upgrade_indirect: String = "",
    )
}
