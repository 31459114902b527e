/*
 * Requests configuration for a user and device and publishes only successful replies through
 * LiveData. requestGetConfig posts the user name and device value through HttpUtils, with the
 * address and two further arguments read from string resources of the given context. The listener
 * closes the progress dialog and posts the model only when its what field equals 1.
 */
package com.dorreria

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.bralevo.R
import com.bralavik.bean.LoginBean
import com.utils.ProgressDialogHelper
import java.util.HashMap

/**
 * 描    述：获取配置ViewModel
 */
class TaoShopViewModel(application: Application):
    AndroidViewModel(application) {

    private val  getConfigLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData<HttpResultNew<*>>()

    fun requestGetConfig(context: Context?,nUserName: String,nIMei: String, showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val params: MutableMap<String, Any?> = HashMap()
        // The keys n_username and n_imei carry the two arguments unchanged.
        params["n_username"] = nUserName
        params["n_imei"] = nIMei
        // The endpoint is the tk_url resource with api/getconfig appended. With a null context
        // every resource read here yields null.
        HttpUtils.post(context?.getString(R.string.diy4),context?.getString(R.string.diy5),context?.getString(R.string.tk_url) + "api/getconfig", params, context, LoginBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // The progress dialog closes on any result.
                    if (showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // A model of any other type is dropped without posting anything, so observers
                    // are not told of such replies either.
                    if (model is HttpResultNew<*>) {
                        val res = model.what
                        // 返回结果成功
                        if (res == 1) {
                            // On any other result nothing is posted, so observers only ever see
                            // successes.
                            getConfigLiveData.postValue(model)
                        }
                    }
                }
            }
            ,1, true)
    }

    fun requestGetConfigResult(): LiveData<HttpResultNew<*>> {
        return getConfigLiveData
    }
}
