package com.zenrilix.bean

/**
 * One flash-sale slot of need4/timelist: time is the hour ("10" is shown as "10:00").
 */
data class TimeListBean(
    var time: String = "",
    var list: List<TimeListItemBean> = arrayListOf(),
)
