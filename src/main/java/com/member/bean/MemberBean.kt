package com.member.bean

/**
 * A row of the member centre's grid (the list stays empty; only its header is shown).
 */
class MemberBean
