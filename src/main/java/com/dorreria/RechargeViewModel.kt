/*
 * Sends a card recharge request for a user and hands the server's reply to observers through
 * LiveData. A screen calls requestPayMent with the user and card fields, then watches
 * requestPayMentResult. The reply arrives asynchronously in the HTTP callback, which closes the
 * optional progress dialog and posts the result whatever it holds.
 */
package com.dorreria

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bralevo.data.bean.PayMentBean
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ProgressDialogHelper
import java.util.HashMap

/**
 * 描    述：充值ViewModel
 */
class RechargeViewModel (application: Application):
    AndroidViewModel(application) {

    //充值接口
    private val  payMentLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData<HttpResult<*>>()

    /**
     * The three string arguments go unchanged into the form keys username, cardname and cardpass.
     * Passing showProgressDialog as false skips both showing and closing the dialog.
     */
    fun requestPayMent(context: Context?, userName:String, cardName:String, cardPass:String, showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["username"] = userName
        hashMap["cardname"] = cardName
        hashMap["cardpass"] = cardPass
        HttpRequest.getSingle().post(
            "apisc/payment",
            hashMap,
            PayMentBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    payMentLiveData.postValue(result)
                }
            })
    }
    fun requestPayMentResult(): LiveData<HttpResult<*>> {
        return payMentLiveData
    }
}
