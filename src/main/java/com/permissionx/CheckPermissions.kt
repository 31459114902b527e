package com.permissionx

import androidx.fragment.app.FragmentActivity

/**
 * 检查权限+提示（activity 作为第一个参数）
 */
@JvmName("checkPermissionsOf")
fun checkPermissions(activity: FragmentActivity?, list: List<String>, callBack: (result: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) = activity.checkPermissions(list, callBack)
