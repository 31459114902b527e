/*
 * Wraps PermissionX so callers can check, explain and request Android runtime permissions, with a
 * custom prompt shown first. checkPermissions is the entry point: if every permission is already
 * granted it reports success at once. Otherwise it shows the prompt, where cancel reports the
 * current granted and denied split and confirm runs getPermissionsX. The prompt and its button
 * handlers share one file-level dialog reference.
 */
package com.permissionx

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.bralevo.R
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope
import com.widget.dialog.CommonDialog

/**
 * Each call to applyPermissionsXPrompt replaces this, and the click handlers dismiss whatever it
 * holds when clicked.
 */
@SuppressLint("StaticFieldLeak")
private var mCommonDialog: CommonDialog? = null

/**
 * 权限申请
 */
fun FragmentActivity?.getPermissionsX(permissions: List<String>, callBack: (result: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
    // A null receiver makes the string template below show "null" as the app name.
    PermissionX.init(this)
            .permissions(permissions)
            .onExplainRequestReason(object : ExplainReasonCallback {
                // PermissionX passes the permissions that need an explanation, and
                // showRequestReasonDialog lets the user request them again or give up.
                override fun onExplainReason(scope: ExplainScope, list: MutableList<String>) {
                    scope.showRequestReasonDialog(list, "${this@getPermissionsX?.getString(R.string.app_name)}需要您同意以下权限才能正常使用", "确定", "取消")
                }
            })
            .request { result, grantedList, deniedList ->
                callBack(result, grantedList, deniedList)
            }
}

/**
 * 权限申请提示框
 */
fun Context?.applyPermissionsXPrompt(title: String = "权限申请", content: String = "需要您同意获取权限才能正常使用", cancelName: String = "以后再说", confirmName: String = "同意", callBack: (type: Int, grantedList: String) -> Unit) {
    // The dialog is not cancelable, so it closes only through its two buttons, which call back
    // before dismissing.
    mCommonDialog = CommonDialog(this, R.layout.dialog_apply_permissions_x_prompt).apply {
        setGravity(Gravity.CENTER)
        setCancelable(false)
        show()
    }
    mCommonDialog?.setText(R.id.titleTextView, title)
    mCommonDialog?.setText(R.id.contentTextView, content)

    mCommonDialog?.setText(R.id.cancelTextView, cancelName)
    mCommonDialog?.setText(raltero.gxfc2015.xin99.com.R.id.confirmTextView, confirmName)

    // Type 0 means cancel and 1 means confirm; the string names the pressed view.
    mCommonDialog?.setOnItemClickListener(R.id.cancelTextView, {
        callBack(0, "cancelTextView")
        mCommonDialog?.dismiss()
    })
    mCommonDialog?.setOnItemClickListener(raltero.gxfc2015.xin99.com.R.id.confirmTextView, {
        callBack(1, "confirmTextView")
        mCommonDialog?.dismiss()
    })
}

/**
 * 查询权限
 */
fun Context?.permissionXCheck(list: List<String>, granted: Boolean): MutableList<String> {
    val grantedList = ArrayList<String>()
    grantedList.clear()

    // When granted is true this collects the permissions already granted, and when false the
    // missing ones, in input order; e.g. [CAMERA granted, STORAGE denied] with false gives
    // [STORAGE].
    list.let {
        for (i in it.indices) {
            if (PermissionX.isGranted(this, list[i])) {
                if (granted) {
                    grantedList.add(list[i])
                }
            } else {
                if (!granted) {
                    grantedList.add(list[i])
                }
            }
        }
    }
    return grantedList
}

/**
 * 查询所有权限是否已经都获取了
 */
fun Context?.isHasPermissionX(list: List<String>): Boolean {
    // An empty list returns true; otherwise the loop stops at the first denied permission.
    var isGranted = true
    list.let {
        for (i in it.indices) {
            isGranted = PermissionX.isGranted(this, list[i])
            if (!isGranted) {
                break
            }
        }
    }
    return isGranted
}

/**
 * 检查权限+提示
 */
fun FragmentActivity?.checkPermissions(list: List<String>, callBack: (result: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
    if (this.isHasPermissionX(list)) {
        // No dialog is shown here; the whole list is reported as granted.
        callBack(true, list, emptyList())
    } else {
        this.applyPermissionsXPrompt {
            type: Int, grantedList: String ->
            if (type == 0) {
                // No request is made, and result is false even if some permissions are already
                // granted.
                callBack(false, this.permissionXCheck(list, true), this.permissionXCheck(list, false))
            } else {
                // The PermissionX outcome is forwarded unchanged.
                this.getPermissionsX(list) { result, grantedList, deniedList -> callBack(result, grantedList, deniedList) }
            }
        }
    }
}

/**
 * 网络相关权限
 */
fun getNetWorkPermissionX(): List<String> {
    val permissions = java.util.ArrayList<String>()
    permissions.add(Manifest.permission.READ_PHONE_STATE)
    permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
    return permissions
}

/**
 * 相机、相册相关
 */
fun getPhotoPermissionX(): List<String> {
    // Camera and external storage read and write are requested together as one list.
    val permissions = java.util.ArrayList<String>()
    permissions.add(Manifest.permission.CAMERA)
    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return permissions
}
