package solbevel.common

import com.bralevo.lib.BaseApplication
import com.utils.ToastHelper

/**
 * Toasts with the application context, for code that has no Context at hand.
 */
enum class EasyToast {
    DEFAULT;

    /**
     * A null or empty message shows nothing. When appContext is null, ToastUtil shows the message
     * instead.
     */
    fun show(msg: String?) = ToastHelper.shortToast(BaseApplication.appContext, msg)
}
