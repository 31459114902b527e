/*
 * Wraps seven fuel-station HTTP endpoints under the jyk/ path and turns their callbacks into
 * LiveData for the UI. Each requestX method can show a progress dialog, builds a form map and
 * hands it to HttpUtils.post, along with the bean class the response should be parsed into. The
 * listener cancels the dialog and posts the result to that endpoint's private MediatorLiveData.
 * The matching requestXResult getter exposes that holder as read-only LiveData, so observers can
 * attach before or after the request and still get the latest published response. Only responses
 * whose what field equals 1 are published; any other outcome reaches no observer.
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
import com.landalix.bean.OilStationDetailBean.Data as GasDecBean
import com.landalix.bean.OilStationListBean.Data as GasListBean
import com.landalix.bean.OilNoBean.Data as GetOilNoBean
import com.landalix.bean.HomeBean
import com.landalix.bean.OilOrderBean
import com.landalix.bean.OilPayBean
import com.landalix.bean.OilUserInfoBean
import com.utils.ProgressDialogHelper

/**
*   加油相关接口viewmodel
* */
class GasViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Each endpoint has its own holder, so responses from different calls never overwrite each
     * other. Because LiveData keeps its last value, a screen that observes again, for example
     * after rotation, gets the previous successful response without a new request.
     */
    private val homeLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val getOilNoLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val gasListLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val oilOrderLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val gasDecLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val oilPayLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()
    private val userInfoLiveData: MediatorLiveData<HttpResultNew<*>> = MediatorLiveData()


    /**
     * 首页接口
     *
     */
    fun requestHome(context: Context?, showProgressDialog: Boolean = false) {
        // The dialog is shown only when asked for, and the listener cancels it under the same
        // flag, so a call with false never touches ProgressDialogHelper.
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        // The home endpoint takes no parameters, so an empty map is posted.
        val map = HashMap<String, Any>()
        // The first two arguments and the base URL come from string resources of the given
        // context; the URL is the tk_url resource with the endpoint path appended, here jyk/home,
        // and HomeBean is the class the payload is parsed into.
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/home",
            map, context, HomeBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    // The listener is typed to IBaseModel, so the result is cast to HttpResultNew
                    // to read its what code and to match the LiveData element type; the cast
                    // relies on the listener always receiving an HttpResultNew.
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        // The dialog is dismissed before the success check, so it also closes when
                        // the response is not published.
                        ProgressDialogHelper.cancelProgressDialog()
                    // A what of 1 marks success here; any other code leaves homeLiveData
                    // unchanged, so observers keep their previous value and get no signal.
                    if (models.what == 1) {
                        // postValue hands the value to the main thread, so the listener may run on
                        // any thread; if two posts land before the main thread runs, only the
                        // later one is delivered.
                        homeLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    /**
     * The holder is returned as LiveData rather than MediatorLiveData, so callers can observe it
     * but cannot post to it.
     */
    fun requestHomeResult(): LiveData<HttpResultNew<*>> {
        return homeLiveData
    }


    /**
     * 获取油号信息
     *
     */
    fun requestGetOilNo(context: Context?, showProgressDialog: Boolean = false) {
        // Same flow as requestHome, with an empty map and GetOilNoBean as the parse target; the
        // result goes to getOilNoLiveData.
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map = HashMap<String, Any>()
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/getoilno",
            map, context, GetOilNoBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    if (models.what == 1) {
                        getOilNoLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    fun requestGetOilNoResult(): LiveData<HttpResultNew<*>> {
        return getOilNoLiveData
    }


    /**
     * 加油站列表
     *
     */
    fun requestGasList(
        context: Context?, oilNo: String = "", sort: String = "",
        lng: String = "", lat: String = "", page: String = "1", pageSize: String = "10",
        showProgressDialog: Boolean = false
    ) {
        // All six filter and paging values are sent even when empty; for example
        // requestGasList(ctx, oilNo = "92") posts oil_no=92, sort, lng and lat as empty strings,
        // page=1 and pagesize=10.
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, Any> = HashMap()
        map["oil_no"] = oilNo
        map["sort"] = sort
        map["lng"] = lng
        map["lat"] = lat
        map["page"] = page
        // The parameter pageSize is sent under the lowercase key pagesize; to load a later page
        // the caller passes page as a string such as "2".
        map["pagesize"] = pageSize
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/gaslistv2",
            map, context, GasListBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    // A failed page request publishes nothing, so a list observer cannot tell a
                    // failure from a response that has not arrived yet.
                    if (models.what == 1) {
                        gasListLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    fun requestGasListResult(): LiveData<HttpResultNew<*>> {
        return gasListLiveData
    }


    /**
     * 油品订单列表
     *
     */
    fun requestOilOrder(
        context: Context?, page: String = "1", pageSize: String = "10",
        showProgressDialog: Boolean = false
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, Any> = HashMap()
        // The paging defaults match requestGasList: page "1" with ten items per page.
        map["page"] = page
        map["pagesize"] = pageSize
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/oilorder",
            map, context, OilOrderBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    if (models.what == 1) {
                        oilOrderLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    fun requestOilOrderResult(): LiveData<HttpResultNew<*>> {
        return oilOrderLiveData
    }


    /**
     * 加油站详情
     *
     */
    fun requestGasDec(
        context: Context?, gasId: String = "",
        lng: String = "", lat: String = "", showProgressDialog: Boolean = false
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, Any> = HashMap()
        // gas_id selects the station; lng and lat are sent alongside it and default to empty
        // strings when the caller has no position.
        map["gas_id"] = gasId
        map["lng"] = lng
        map["lat"] = lat
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/gasdecv2",
            map, context, GasDecBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    if (models.what == 1) {
                        gasDecLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    fun requestGasDecResult(): LiveData<HttpResultNew<*>> {
        return gasDecLiveData
    }


    /**
     * 加油支付下单
     *
     */
    fun requestOilPay(
        context: Context?, gasId: String = "",
        gunId: String = "",
        showProgressDialog: Boolean = false
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, Any> = HashMap()
        // Only the station and gun ids are sent; the response is parsed as OilPayBean and
        // published to oilPayLiveData when what is 1.
        map["gas_id"] = gasId
        map["gun_id"] = gunId
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/oilpayv2",
            map, context, OilPayBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    if (models.what == 1) {
                        oilPayLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    fun requestOilPayResult(): LiveData<HttpResultNew<*>> {
        return oilPayLiveData
    }


    /**
     * 获取用户信息
     *
     */
    fun requestUserInfo(
        context: Context?, gasId: String = "",
        gunId: String = "",
        showProgressDialog: Boolean = false
    ) {
        if (showProgressDialog)
            ProgressDialogHelper.showProgressDialog(context, "")
        val map: MutableMap<String, Any> = HashMap()
        // Sends the same gas_id and gun_id pair as requestOilPay, but to jyk/userinfo, and parses
        // the payload as OilUserInfoBean.Data.
        map["gas_id"] = gasId
        map["gun_id"] = gunId
        HttpUtils.post(
            context?.getString(R.string.diy4),
            context?.getString(R.string.diy5),
            "${context?.getString(R.string.tk_url)}jyk/userinfo",
            map, context, OilUserInfoBean.Data::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(baseModel: IBaseModel?) {
                    val models = baseModel as HttpResultNew<*>
                    if (showProgressDialog)
                        ProgressDialogHelper.cancelProgressDialog()
                    if (models.what == 1) {
                        userInfoLiveData.postValue(models)
                    }
                }
            }, 1, true
        )

    }

    /**
     * As with every getter in this class, observers see only responses whose what was 1.
     */
    fun requestUserInfoResult(): LiveData<HttpResultNew<*>> {
        return userInfoLiveData
    }

}
