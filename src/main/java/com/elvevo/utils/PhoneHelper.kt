/*
 * Starts PhoneActivity with the name and number passed as "call_name" and "call_number" extras;
 * with a null context, nothing is started.
 */
package com.elvevo.utils

import android.content.Context
import android.content.Intent
import com.elvevo.activity.PhoneActivity

object PhoneHelper {

    fun phone(context: Context?, callName: String,callNumber: String) {
        var intent = Intent(context, PhoneActivity::class.java)
        intent.putExtra("call_name", callName)
        intent.putExtra("call_number", callNumber)
        context?.startActivity(intent)
    }
}
