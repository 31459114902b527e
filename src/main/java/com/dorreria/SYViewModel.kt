/*
 * Fetches the signed-in user's profile from the server and exposes the reply as LiveData.
 * requestUserInfo reads the account and password from UserDataCache at call time and posts them.
 * The callback closes the progress dialog and then posts the result, whatever it holds. Observers
 * subscribe through requestUserInfoResult.
 */
package com.dorreria

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.bean.MemberUserInfoBean
import com.utils.ProgressDialogHelper
import java.util.HashMap

/**
 * 描    述：用户信息ViewModel
 */
class SYViewModel (application: Application):
    AndroidViewModel(application) {


    private val  userInfoLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData<HttpResult<*>>()

    fun requestUserInfo(context: Context?, showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["username"] = UserDataCache.getSingle().account
        hashMap["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post(
            "apisy/userinfo",
            hashMap,
            MemberUserInfoBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // postValue may be called from any thread and delivers on the main thread. A
                    // later reply replaces the held value, and a newly attached observer receives
                    // the latest one.
                    userInfoLiveData.postValue(result)
                }
            })
    }
    fun requestUserInfoResult(): LiveData<HttpResult<*>> {
        return userInfoLiveData
    }
}
