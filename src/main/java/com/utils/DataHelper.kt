/*
 * Formats doubles as display strings.
 */
package com.utils

import java.text.DecimalFormat
import java.text.NumberFormat

object DataHelper {

    //将数据变为保留两位小数
    fun reservedDecimal(number: Double): String {
        var str: String
        // Exact zero gives "0", not "0.00". "#.00" drops a zero integer part, so 0.5 formats as
        // ".50" and becomes "0.50".
        if (0.0 == number) str = "0" else {
            val df = DecimalFormat("#.00")
            str = df.format(number)
            if (str.startsWith(".")) str = "0$str"
        }
        return str
    }

    fun transformationDouble(number: Double): String? {
        val nf = NumberFormat.getInstance()
        // For example, 1234567.0 gives "1234567".
        nf.isGroupingUsed = false
        return nf.format(number)
    }
}
