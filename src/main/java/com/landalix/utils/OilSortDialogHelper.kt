package com.landalix.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog
import com.utils.CommonDialogCallBack

/**
 * 加油站排序对话框：距离优先传 dis，价格优先传 price
 */
object OilSortDialogHelper {
    /**
     * Each option dismisses the dialog and then calls back once with its index and sort key: 0
     * with "dis", 1 with "price".
     */
    fun sortDialog(context: Context, callBack: CommonDialogCallBack) {
        val sortDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        sortDialog.setGravity(Gravity.BOTTOM)
        sortDialog.show()

        //排序 距离优先
        sortDialog.setOnItemClickListener(R.id.sortDistance, View.OnClickListener {
            sortDialog.dismiss()
            callBack.back(0, "dis")
        })
        //排序 价格优先
        sortDialog.setOnItemClickListener(R.id.sortPrice, View.OnClickListener {
            sortDialog.dismiss()
            callBack.back(1, "price")
        })
    }
}
