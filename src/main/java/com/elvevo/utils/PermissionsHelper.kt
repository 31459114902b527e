/*
 * Wraps XXPermissions checks for location, phone, contacts, call-log and device-state permissions,
 * and adds a check on whether any location provider is on. The dialog method shows a prompt that
 * cannot be cancelled. It picks the message from the first missing permission group, in a fixed
 * order: device state, then location, then call permissions. Its confirm button opens the app's
 * permission settings and dismisses the dialog. The dialog lives in one object-level field, so
 * each call replaces the reference from the call before.
 */
package com.elvevo.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.view.Gravity
import android.view.View
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

object PermissionsHelper {

    /**检测GPS是否打开*/
    fun isLocServiceEnable(context: Context): Boolean {
        var locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager;
        var gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        var network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts as enabled; for example, GPS off but network on still returns
        // true.
        if (gps || network) {
            return true
        }
        return false
    }

    /**权限是否获取*/
    fun isHasPermission(activity: Activity): Boolean {
        // True only when all six are granted; WRITE_CONTACTS and WRITE_CALL_LOG are not part of
        // this set.
        return XXPermissions.isHasPermission(activity, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION, Permission.CALL_PHONE, Permission.READ_CONTACTS, Permission.READ_CALL_LOG, Permission.READ_PHONE_STATE)
    }

    /**定位权限是否获取*/
    private fun isHasLocatinPermission(context: Activity): Boolean {
        return XXPermissions.isHasPermission(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
    }

    /**定位权限是否获取*/
    fun isHasLocatinPermissions(context: Context): Boolean {
        return XXPermissions.isHasPermission(context, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
    }

    /**拨打电话权限获取*/
    private fun isHasCallPermission(context: Activity): Boolean {
        return XXPermissions.isHasPermission(context, Permission.CALL_PHONE, Permission.READ_CONTACTS, Permission.WRITE_CONTACTS, Permission.READ_CALL_LOG, Permission.WRITE_CALL_LOG)
    }

    /**读取设备信息权限*/
    private fun isHasPhoneStatePermission(context: Activity): Boolean {
        return XXPermissions.isHasPermission(context, Permission.READ_PHONE_STATE)
    }

    /**电话权限提示弹窗*/
    @SuppressLint("StaticFieldLeak")
    private var phonePromptDialog: CustomDialog? = null
    fun phonePromptDialog(context: Activity) {
        phonePromptDialog = CustomDialog(context, R.layout.dialog_phone_prompt)
        phonePromptDialog!!.setGravity(Gravity.CENTER)
        phonePromptDialog!!.setCancelable(false)
        phonePromptDialog!!.show()

        val string: String
        // Only the first missing group is reported; for example, with device state granted but
        // location denied, the location message shows even if call permissions are also missing.
        if (!isHasPhoneStatePermission(context)) {
            string = "        使用电话功能需要打开读取设备信息权限。"
        } else {
            if (!isHasLocatinPermission(context)) {
                string = "        根据公安部关于打击骚扰电话和诈骗电话的要求,用户使用电话服务必须开启手机定位功能。"
            } else {
                if (!isHasCallPermission(context)) {
                    string = "        使用电话功能需要打开电话、通讯录等权限,仅在拨打电话时使用,请先打开权限。"
                } else {
                    // With every group granted, the dialog is still shown, with empty text.
                    string = ""
                }
            }
        }
        phonePromptDialog?.setText(R.id.phonePromptContent, string)
        phonePromptDialog!!.setOnItemClickListener(R.id.phonePromptConfirm, object : View.OnClickListener {
            override fun onClick(view: View) {
                // Confirm sends the user to the system settings screen instead of requesting the
                // permissions in the app.
                XXPermissions.gotoPermissionSettings(context)
                phonePromptDialog!!.dismiss()
            }
        })
    }
}
