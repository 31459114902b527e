/*
 * Loads one page of a list from the server and publishes the reply through LiveData.
 * requestSuperChangeList builds a form from the cached account credentials plus paging and filter
 * values, and posts it. The callback closes the progress dialog and posts the result. Screens
 * observe it via requestSuperChangeListResult.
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
import com.quaderia.bean.SuperChangeListOneBean
import com.utils.ProgressDialogHelper
import java.util.HashMap

/**
 * 描    述：分页列表ViewModel
 */
class SuperChangeViewModel (application: Application):
    AndroidViewModel(application) {

    private val  superChangeListLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData<HttpResult<*>>()

    /**
     * All paging values are strings. With no arguments the call asks for page 1 with 10 items,
     * type 1 and mold 1.
     */
    fun requestSuperChangeList(context: Context?, page:String="1", pageSize:String="10",type: String="1",mold: String="1", showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val hashMap: MutableMap<String, String> = HashMap()
        hashMap["username"] = UserDataCache.getSingle().account
        hashMap["password"] = UserDataCache.getSingle().password
        hashMap["page"] = page
        hashMap["pagesize"] = pageSize
        hashMap["type"] = type
        hashMap["mold"] = mold
        HttpRequest.getSingle().post(
            "need4/superchangelist1",
            hashMap,
            SuperChangeListOneBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // Each reply overwrites the previous one, so a screen that appends pages has
                    // to keep the earlier items itself.
                    superChangeListLiveData.postValue(result)
                }
            })
    }

    fun requestSuperChangeListResult(): LiveData<HttpResult<*>> {
        return superChangeListLiveData
    }
}
