/*
 * Callback reporting the clicked view id and the chosen payment type.
 */
package com.utils

import androidx.annotation.IdRes

interface PayDialogCallBackHelper {
    fun back(@IdRes viewId: Int, payType: String?)
}
