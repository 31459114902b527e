/*
 * Offers two permission helpers: one opens the system app-details settings screen for the current
 * package, the other requests runtime permissions through a helper obtained from the activity's
 * fragment manager and passes the outcome to optional callbacks.
 */
package io.solbevel.common.permission

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity

fun goSetting(ctx: Context) {
    val intent = android.content.Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
    // The "package:" URI points the settings screen at this app's own details page.
    intent.data = Uri.parse("package:" + ctx.applicationContext.packageName)
    ctx.startActivity(intent)
}


/**
 *  request permission
 *
 *  @param result get result and pass some information
 *  @param granterResult granted permission
 *  @param notGranterResult not granted permission
 *  @param allGranted all permissions are granted
 */
fun getPermissions(
    aty: FragmentActivity?,
    vararg per: PermissionType,
    result: (all: Boolean, result: List<PermissionActivityResult.Permission>) -> Unit =
        { _: Boolean, _: List<PermissionActivityResult.Permission> -> },
    granterResult: (permissionList: List<PermissionActivityResult.Permission>) -> Unit = {},
    notGranterResult: (permissionList: List<PermissionActivityResult.Permission>) -> Unit = {},
    allGranted: () -> Unit = {}
) {

    // With no activity, nothing is requested and no callback runs.
    if (aty == null) return

    // Before API 23 there are no runtime permission prompts, so only allGranted fires.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        allGranted()
        return
    }

    PermissionActivityResult.getOne(aty.supportFragmentManager)
        .reqPermission(*per.map {
            it.permission
        }.toTypedArray()) { all, perList ->
            if (all) {
                // When every permission is granted, notGranterResult is skipped and allGranted
                // runs before result.
                allGranted()
                result(all, perList)
                granterResult(perList.filter { it2 -> it2.granted == true })
                return@reqPermission
            }

            result(all, perList)
            granterResult(perList.filter { it2 -> it2.granted == true })
            notGranterResult(perList.filter { it2 -> it2.granted == false })
        }

}
