/*
 * Banner entry whose string fields all default to empty strings.
 */
package com.beltara.bean

data class CenterBannerBean(
        var id:String="",
        var acct_id:String="",
        var image:String="",
        var type:String="",
        var url:String=""
)
