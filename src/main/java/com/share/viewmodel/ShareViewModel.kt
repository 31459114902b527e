/*
 * Fetches share images and a share QR code for a coupon over HTTP and exposes each result as
 * LiveData. Each request method sends the cached account and password along with its own
 * parameters. It can wrap the call in a progress dialog, then posts the raw HttpResult, which may
 * be null, into its own MediatorLiveData. Callers observe the matching result method to receive
 * the response.
 */
package com.share.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.share.bean.GetImagesBean
import com.share.bean.GetShareQrCodeBean
import com.utils.ProgressDialogHelper

class ShareViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 获取赠微分享图片
     */
    private val getImagesLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * showProgressDialog defaults to true; the dialog is cancelled inside the callback, so it
     * stays up until a response arrives.
     */
    fun requestGetImages(context: Context?, couponKey: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val getUrlApi = "need3/getimages"
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_key"] = couponKey
        HttpRequest.getSingle().post(getUrlApi, params, GetImagesBean::class.java, object : HttpCallBackListener<GetImagesBean> {
            override fun onBack(call: HttpResult<GetImagesBean>?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue is used because the callback may run off the main thread; if several
                // results are posted before the main thread runs, observers see only the last one.
                getImagesLiveData.postValue(call)
            }
        })
    }

    /**
     * Returned as read-only LiveData, so callers can observe the result but cannot post to it.
     */
    fun requestGetImagesResult(): LiveData<HttpResult<*>> {
        return getImagesLiveData
    }

    /**
     * 获取赠微分享图片二维码
     */
    private val getShareQrCodeLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * Follows the same flow as requestGetImages, adding image_id to the request parameters and
     * posting to a separate LiveData.
     */
    fun requestGetShareQrCode(context: Context?, couponKey: String, imageId: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val getUrlApi = "need3/getshareqrcode"
        val params = HashMap<String, String>()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["coupon_key"] = couponKey
        params["image_id"] = imageId
        HttpRequest.getSingle().post(getUrlApi, params, GetShareQrCodeBean::class.java, object : HttpCallBackListener<GetShareQrCodeBean> {
            override fun onBack(call: HttpResult<GetShareQrCodeBean>?) {
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // A null result is posted unchanged, so observers must handle null.
                getShareQrCodeLiveData.postValue(call)
            }
        })
    }

    fun requestGetShareQrCodeResult(): LiveData<HttpResult<*>> {
        return getShareQrCodeLiveData
    }

}
