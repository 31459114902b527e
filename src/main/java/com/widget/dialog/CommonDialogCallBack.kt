/*
 * Receives which dialog button was pressed and that button's text.
 */
package com.widget.dialog

/**
 * 描    述：公用对话框回调
 */
interface CommonDialogCallBack {
    fun back(index: Int, msg: String?)
}
