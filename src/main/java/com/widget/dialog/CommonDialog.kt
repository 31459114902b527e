package com.widget.dialog

import android.content.Context
import com.bralevo.lib.custom.CustomDialog

/**
 * 通用弹窗：布局由调用方给出，和 CustomDialog 是同一个（getView、setText、setOnItemClickListener、setGravity）
 */
open class CommonDialog(context: Context?, layoutId: Int) : CustomDialog(context, layoutId)
