package com.utils

/**公共弹窗回调*/
interface CommonDialogCallBack {

    /**点击取消确认*/
    fun back(
            index: Int, msg: String? //0 确定 1 取消
    )
}
