package com.permissionx

import androidx.appcompat.app.AppCompatActivity

/**
 * 检查权限+提示（activity 作为第一个参数）
 */
fun checkPermissions(activity: AppCompatActivity?, list: List<String>, callBack: (result: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
    activity.checkPermissions(list, callBack)
}
