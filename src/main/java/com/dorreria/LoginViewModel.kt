/*
 * Wraps five login and registration endpoints using a request-then-observe pattern: each requestX
 * method can show a progress dialog, fills a string map and calls HttpRequest.getSingle().post
 * with a relative api/ path and the bean class for the response. The callback cancels the dialog
 * and posts the HttpResult to that endpoint's MediatorLiveData, which the matching requestXResult
 * getter exposes as read-only LiveData. Every callback result is posted as it arrives, with no
 * success check, so observers must inspect it themselves. Dialogs are shown by default here, since
 * showProgressDialog defaults to true.
 */
package com.dorreria

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.CommonEmptyBean
import com.bralevo.data.bean.UserLoginBean
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.login.bean.GetSmsModeBean
import com.utils.ProgressDialogHelper

/**
*   登录注册相关接口viewmodel
* */
class LoginViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Each endpoint has its own holder, so a send-code result cannot be mistaken for a login
     * result. LiveData redelivers its last value to new observers, so an earlier result appears
     * again when a screen subscribes again.
     */
    private val loginByNameByPassLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    private val sendMsgLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    private val registerLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    private val changePwdLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    private val getSmsModeLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()

    /**
     * 密码登录
     *
     */
    fun requestLoginByNameByPass(
        context: Context?,
        userName: String,
        passWord: String,
        showProgressDialog: Boolean = true
    ) {
        // With the default true, the dialog opens before the request and closes in onBack; pass
        // false for calls that should show no dialog.
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, String> = HashMap()
        map["username"] = userName
        map["password"] = passWord
        // The map holds only username and password, and the response payload is parsed as
        // UserLoginBean.
        HttpRequest.getSingle()
            .post(
                "api/loginbynamebypass",
                map,
                UserLoginBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>?) {
                        if (showProgressDialog)
                            ProgressDialogHelper.cancelProgressDialog()
                        // The result is posted without any success check, so error results and a
                        // null result also reach observers.
                        loginByNameByPassLiveData.postValue(result)
                    }
                })
    }

    fun requestLoginByNameByPassResult(): LiveData<HttpResult<*>> {
        return loginByNameByPassLiveData
    }


    /**
     * 发送验证码
     *
     */
    fun requestSendMsg(
        context: Context?,
        userName: String,
        showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, String> = HashMap()
        // Only the username is sent, and the reply is parsed as CommonEmptyBean.
        map["username"] = userName
        HttpRequest.getSingle()
            .post("api/sendmsg", map, CommonEmptyBean::class.java, object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>?) {
                        if (showProgressDialog)
                            ProgressDialogHelper.cancelProgressDialog()
                        sendMsgLiveData.postValue(result)
                    }
                })
    }

    fun requestSendMsgResult(): LiveData<HttpResult<*>> {
        return sendMsgLiveData
    }


    /**
     * 注册
     *
     */
    fun requestRegister(
        context: Context?,
        userName: String,
        passWord: String,
        code: String,
        showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        // The code is sent alongside the username and password, and the reply is parsed as
        // UserLoginBean, as for password login.
        val map: MutableMap<String, String> = HashMap()
        map["username"] = userName
        map["password"] = passWord
        map["code"] = code
        HttpRequest.getSingle()
            .post(
                "api/register",
                map,
                UserLoginBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>?) {
                        if (showProgressDialog)
                            ProgressDialogHelper.cancelProgressDialog()
                        registerLiveData.postValue(result)
                    }
                })
    }

    fun requestRegisterResult(): LiveData<HttpResult<*>> {
        return registerLiveData
    }


    /**
     * 修改密码
     *
     */
    fun requestChangePwd(
        context: Context?,
        userName: String,
        code: String,
        newPassWord: String,
        showProgressDialog: Boolean = true
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, String> = HashMap()
        // The new password goes under the key newpassword, and the path uses mixed case:
        // api/ChangePwd.
        map["username"] = userName
        map["code"] = code
        map["newpassword"] = newPassWord
        HttpRequest.getSingle()
            .post("api/ChangePwd", map, CommonEmptyBean::class.java, object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>?) {
                        if (showProgressDialog)
                            ProgressDialogHelper.cancelProgressDialog()
                        changePwdLiveData.postValue(result)
                    }
                })
    }

    fun requestChangePwdResult(): LiveData<HttpResult<*>> {
        return changePwdLiveData
    }


    /**
     * 获取验证码模式
     *
     */
    fun requestGetSmsMode(context: Context?, showProgressDialog: Boolean = true) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        // No parameters are needed, so an empty map is posted, and the reply is parsed as
        // GetSmsModeBean.
        val map: MutableMap<String, String> = HashMap()
        HttpRequest.getSingle()
            .post("api/getsmsmode", map, GetSmsModeBean::class.java, object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>?) {
                        if (showProgressDialog)
                            ProgressDialogHelper.cancelProgressDialog()
                        getSmsModeLiveData.postValue(result)
                    }
                })
    }

    /**
     * Like the other getters here, this returns whatever onBack delivered last, whether it
     * succeeded or not.
     */
    fun requestGetSmsModeResult(): LiveData<HttpResult<*>> {
        return getSmsModeLiveData
    }

}
