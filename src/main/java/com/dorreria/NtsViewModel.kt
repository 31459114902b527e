/*
 * Sends one POST request per feature (class lists, banners, item lists and search, item details
 * and attributes, exchanges and orders, user info, addresses, time lists and join requests) and
 * hands each response to the UI through a LiveData of its own. Each request method builds a fresh
 * string map that starts with the username and password. It may show a progress dialog, then calls
 * post on the shared HttpRequest instance with an endpoint path, the map and a bean class. The
 * callback cancels the dialog under the same flag and posts the HttpResult into the matching
 * private holder. Each request method is paired with a *Result getter that exposes that holder
 * read-only, so a screen observes the getter and fires the request, in either order. The pairs
 * share no state except the HttpRequest singleton and the progress dialog helper.
 */
package com.dorreria

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.CommonEmptyBean
import com.zenrilix.bean.ExchangeBean
import com.zenrilix.bean.ExchangeListBean
import com.zenrilix.bean.GetBannerBean
import com.zenrilix.bean.GetClassBean
import com.zenrilix.bean.GetItemBean
import com.zenrilix.bean.GetPointAttributeBean
import com.zenrilix.bean.ItemDetailBean
import com.zenrilix.bean.TimeListBean
import com.zenrilix.bean.UserAddressBean
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.login.bean.GetMzAgentBean
import com.beltara.bean.CenterBannerBean
import com.beltara.bean.MzJoinInfoBean
import com.quaderia.bean.SuperChangeListBean
import com.quaderia.bean.SuperExchangeBean
import com.quaderia.bean.SuperItemDetailBean
import com.utils.ProgressDialogHelper
import com.dorreria.bean.UserInfoOneBean

/**
 * As an AndroidViewModel, one instance outlives configuration changes while its owner lives, so
 * the twenty-one holders below keep their last result across rotation. None of them has addSource
 * called on it, so each acts as a plain mutable holder that only this class writes to.
 */
class NtsViewModel(application: Application) : AndroidViewModel(application) {

    //素材分类 LiveData数据源
    private val getClassLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //积分商城轮播图 LiveData数据源
    private val centerBannerLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //积分兑换记录 LiveData数据源
    private val exchangeListLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //积分兑换订单删除 LiveData数据源
    private val exchangeDelLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //超级订单记录 LiveData数据源
    private val superChangeListLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //超级订单删除 LiveData数据源
    private val superOrderDelLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //商品列表 LiveData数据源
    private val getItemLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //商品搜索 LiveData数据源
    private val searchLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //获取微集加盟信息 LiveData数据源
    private val getMzAgentLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //查看用户信息 LiveData数据源
    private val userInfoLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //微集加盟记录 LiveData数据源
    private val mzJoinInfoLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //微集加盟 LiveData数据源
    private val mzJoinLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //商城banner LiveData数据源
    private val getBannerLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //商品对应属性 LiveData数据源
    private val getPointAttributeLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //获取超级商品属性 LiveData数据源
    private val getSuperAttributeLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //积分兑换商品 LiveData数据源
    private val exchangeLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //可选时间 LiveData数据源
    private val timeListLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //未兑换商品信息 LiveData数据源
    private val itemDetailLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //用户地址信息 LiveData数据源
    private val userAddressLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //未兑换超级商品信息 LiveData数据源
    private val superItemDetailLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()
    //超级商品兑换 LiveData数据源
    private val superExchangeLiveData: MediatorLiveData<HttpResult<*>> = MediatorLiveData()


    /**
     * 素材分类
     */
    fun requestGetClass(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // The dialog is shown before the request and cancelled in the callback only when this same
        // captured flag is true. Passing false therefore skips both steps, and the nullable
        // context reaches the helper only when the flag is set.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        // A new map is built on every call, so overlapping requests never share or overwrite each
        // other's parameters; credentials go with every request, because no method here keeps a
        // session.
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        // The bean class handed to post differs from method to method, while every holder is typed
        // HttpResult<*>. An observer of requestGetClassResult therefore has to read the result as
        // the type this call named, GetClassBean.
        HttpRequest.getSingle().post(
            "need3/getclass", map, GetClassBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // postValue rather than setValue lets the callback run on any thread. The
                    // value is dispatched later on the main thread, and if two results arrive
                    // before that dispatch, only the later one reaches observers.
                    getClassLiveData.postValue(result)
                }
            }
        )
    }

    /**
     * Returns the holder upcast to LiveData, so callers can observe but not write. Because
     * LiveData keeps its last value, a screen that starts observing after an earlier request gets
     * that old result at once.
     */
    fun requestGetClassResult(): LiveData<HttpResult<*>> {
        return getClassLiveData
    }

    /**
     * 积分商城轮播图
     */
    fun requestCenterBanner(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // Same shape as requestGetClass; only the endpoint, need4/centerbanner, the bean
        // CenterBannerBean and the holder differ.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need4/centerbanner", map, CenterBannerBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    centerBannerLiveData.postValue(result)
                }
            }
        )
    }

    fun requestCenterBannerResult(): LiveData<HttpResult<*>> {
        return centerBannerLiveData
    }

    /**
     * 积分兑换记录
     */
    fun requestExchangeList(userName: String, passWord: String,
                            page: String, type: String, pageSize: String = "10") {
        // There is no context or dialog flag here, so list pages load with no progress dialog and
        // the callback only posts the result.
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        // page and pagesize are sent as the caller's text; pageSize defaults to "10", and nothing
        // checks that either is numeric or positive.
        map["page"] = page
        map["pagesize"] = pageSize
        map["type"] = type //0普通订单 1微集订单 2超级订单
        HttpRequest.getSingle().post(
            "need4/echangelist", map, ExchangeListBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // Every page lands in this one holder, and this method attaches no page number
                    // to what it posts. The observer must remember which page it asked for before
                    // it appends or replaces.
                    exchangeListLiveData.postValue(result)
                }
            }
        )
    }

    /**
     * Shared by every type value, so switching between order types on one screen shows whichever
     * response was posted last.
     */
    fun requestExchangeListResult(): LiveData<HttpResult<*>> {
        return exchangeListLiveData
    }

    /**
     * 积分兑换订单删除
     */
    fun requestExchangeDel(context: Context?, userName: String, passWord: String, orderId: String, showProgressDialog: Boolean = true) {
        // Deletes by order_id alone, with no check that the id is non-empty before the request
        // goes out.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["order_id"] = orderId
        HttpRequest.getSingle().post(
            "need4/exchangedel", map, CommonEmptyBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // Only the delete result is posted; exchangeListLiveData is not reloaded, so a
                    // screen showing the list must request it again after a delete.
                    exchangeDelLiveData.postValue(result)
                }
            }
        )
    }

    fun requestExchangeDelResult(): LiveData<HttpResult<*>> {
        return exchangeDelLiveData
    }

    /**
     * 超级订单记录
     */
    fun requestSuperChangeList(userName: String, passWord: String,
                               page: String, type: String, pageSize: String = "10") {
        // Same shape as requestExchangeList but against need4/superchangelist with
        // SuperChangeListBean; type is forwarded as given with no default.
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["page"] = page
        map["pagesize"] = pageSize
        map["type"] = type
        HttpRequest.getSingle().post(
            "need4/superchangelist", map, SuperChangeListBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // Pages of this list reach observers the same way as the exchange list, one
                    // holder for all pages and types.
                    superChangeListLiveData.postValue(result)
                }
            }
        )
    }

    fun requestSuperChangeListResult(): LiveData<HttpResult<*>> {
        return superChangeListLiveData
    }

    /**
     * 超级订单删除
     */
    fun requestSuperOrderDel(context: Context?, userName: String, passWord: String, orderId: String, showProgressDialog: Boolean = true) {
        // Mirrors requestExchangeDel, but against need4/superorderdel, so super orders are deleted
        // through their own endpoint and holder.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["order_id"] = orderId
        HttpRequest.getSingle().post(
            "need4/superorderdel", map, CommonEmptyBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // As with the other delete, the order list is not refreshed from here.
                    superOrderDelLiveData.postValue(result)
                }
            }
        )
    }

    fun requestSuperOrderDelResult(): LiveData<HttpResult<*>> {
        return superOrderDelLiveData
    }

    /**
     * 商品列表
     */
    fun requestGetItem(userName: String, passWord: String, classId: String, likeName: String,
                       orderType: String, page: String, pageSize: String = "10") {
        // classid and like_name are always put into the map, even when the caller passes empty
        // text, so filtering by class and by name is left to the server.
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["classid"] = classId
        map["like_name"] = likeName
        map["orderType"] = orderType //1创建时间降序 2创建时间升序 3热度高到低，不使用 4热度低到高，不使用
        map["page"] = page
        map["pagesize"] = pageSize
        // requestGetItem and requestSearch send the same keys and share GetItemBean; only the
        // endpoint and the holder differ, so a browse screen and a search screen never see each
        // other's pages.
        HttpRequest.getSingle().post(
            "need3/getitem", map, GetItemBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // No dialog is shown for item pages, matching the other paged requests.
                    getItemLiveData.postValue(result)
                }
            }
        )
    }

    fun requestGetItemResult(): LiveData<HttpResult<*>> {
        return getItemLiveData
    }

    /**
     * 商品搜索
     */
    fun requestSearch(userName: String, passWord: String, classId: String, likeName: String,
                      orderType: String, page: String, pageSize: String = "10") {
        // Identical parameters to requestGetItem, including the pageSize default of "10", so a
        // search result page can be read with the same code as a browse page.
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["classid"] = classId
        map["like_name"] = likeName
        map["orderType"] = orderType //1创建时间降序 2创建时间升序 3热度高到低，不使用 4热度低到高，不使用
        map["page"] = page
        map["pagesize"] = pageSize
        HttpRequest.getSingle().post(
            "need3/search", map, GetItemBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    // Results go to searchLiveData only, never to getItemLiveData.
                    searchLiveData.postValue(result)
                }
            }
        )
    }

    fun requestSearchResult(): LiveData<HttpResult<*>> {
        return searchLiveData
    }

    /**
     * 获取微集加盟信息
     */
    fun requestGetMzAgent(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // Sends only the credentials, so the response depends solely on the account.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need4/getmzagent", map, GetMzAgentBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    getMzAgentLiveData.postValue(result)
                }
            }
        )
    }

    fun requestGetMzAgentResult(): LiveData<HttpResult<*>> {
        return getMzAgentLiveData
    }

    /**
     * 查看用户信息
     */
    fun requestUserInfo(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // The bean class is UserInfoOneBean, from this module's own bean package rather than the
        // shared ones used by the other requests.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need4/userinfo", map, UserInfoOneBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    userInfoLiveData.postValue(result)
                }
            }
        )
    }

    fun requestUserInfoResult(): LiveData<HttpResult<*>> {
        return userInfoLiveData
    }

    /**
     * 微集加盟记录
     */
    fun requestMzJoinInfo(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // Note the need3 prefix here, while the agent info request above uses need4; each endpoint
        // path is written out in full in its method.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need3/mzjoininfo", map, MzJoinInfoBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    mzJoinInfoLiveData.postValue(result)
                }
            }
        )
    }

    fun requestMzJoinInfoResult(): LiveData<HttpResult<*>> {
        return mzJoinInfoLiveData
    }

    /**
     * 微集加盟
     */
    fun requestMzJoin(context: Context?, userName: String, passWord: String,
                      mobile: String, address: String, title: String,
                      time: String, summary: String, serviceImage: String,
                      logo: String, masterImage: String, imgs: String,
                      lng: String, lat: String, province: String, city: String,
                      area: String, showProgressDialog: Boolean = true
    ) {
        // Every one of these values is a String, so coordinates, images and the time are sent in
        // whatever text form the caller already built.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        // Sixteen keys go into one map, and none is checked for emptiness here, so required-field
        // checks must happen before this call.
        map["username"] = userName
        map["password"] = passWord
        map["mobile"] = mobile
        map["address"] = address
        map["title"] = title
        map["time"] = time
        map["summary"] = summary //简介
        map["service_image"] = serviceImage //客服微信二维码图片
        map["logo"] = logo //头像
        map["master_image"] = masterImage //商家联系人手持身份证照
        map["imgs"] = imgs //介绍图片
        map["lng"] = lng //经度
        map["lat"] = lat //纬度
        map["province"] = province //省
        map["city"] = city //市
        map["area"] = area //区/县
        HttpRequest.getSingle().post(
            "need3/mzjoin", map, CommonEmptyBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // The result is typed as CommonEmptyBean, and the join records held in
                    // mzJoinInfoLiveData are not reloaded after a join.
                    mzJoinLiveData.postValue(result)
                }
            }
        )
    }

    fun requestMzJoinResult(): LiveData<HttpResult<*>> {
        return mzJoinLiveData
    }

    /**
     * 商城banner
     */
    fun requestGetBanner(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // A second banner request, separate from requestCenterBanner: need3/getbanner with
        // GetBannerBean and its own holder, so the two banners never overwrite each other.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need3/getbanner", map, GetBannerBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    getBannerLiveData.postValue(result)
                }
            }
        )
    }

    fun requestGetBannerResult(): LiveData<HttpResult<*>> {
        return getBannerLiveData
    }

    /**
     * 商品对应属性
     */
    fun requestGetPointAttribute(context: Context?, userName: String, passWord: String, gid: String, showProgressDialog: Boolean = true) {
        // gid selects the item whose attributes are fetched; attribute ids from this result are
        // what requestExchange later sends as attribute_id.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["gid"] = gid
        HttpRequest.getSingle().post(
            "need4/getpointattribute", map, GetPointAttributeBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    getPointAttributeLiveData.postValue(result)
                }
            }
        )
    }

    fun requestGetPointAttributeResult(): LiveData<HttpResult<*>> {
        return getPointAttributeLiveData
    }

    /**
     * 获取超级商品属性
     */
    fun requestGetSuperAttribute(context: Context?, userName: String, passWord: String, gid: String, showProgressDialog: Boolean = true) {
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["gid"] = gid
        // Reuses GetPointAttributeBean for super items, so the same parsing code on the observer
        // side can handle both attribute results; only the endpoint and the holder differ.
        HttpRequest.getSingle().post(
            "need4/getsuperattribute", map, GetPointAttributeBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    getSuperAttributeLiveData.postValue(result)
                }
            }
        )
    }

    fun requestGetSuperAttributeResult(): LiveData<HttpResult<*>> {
        return getSuperAttributeLiveData
    }

    /**
     * 积分兑换商品
     */
    fun requestExchange(context: Context?, userName: String, passWord: String
                        , itemId: String, addressId: String, remark: String, num: String,
                        attributeId: String,
                        showProgressDialog: Boolean = true
    ) {
        // An exchange needs an item, an address and an attribute, so a caller typically fills
        // itemId from the detail request, addressId from the address request and attributeId from
        // the attribute request.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["item_id"] = itemId //商品 ID
        map["address_id"] = addressId //地址 ID
        map["remark"] = remark //备注
        // num is sent as text, with no range or positive check here; a quantity of "0" or a
        // negative one reaches the server unchanged.
        map["num"] = num
        map["attribute_id"] = attributeId //商品属性ID
        HttpRequest.getSingle().post(
            "need4/exchange", map, ExchangeBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // The result is read as ExchangeBean; after a successful exchange, other
                    // holders such as the exchange list are not refreshed from here.
                    exchangeLiveData.postValue(result)
                }
            }
        )
    }

    fun requestExchangeResult(): LiveData<HttpResult<*>> {
        return exchangeLiveData
    }

    /**
     * 可选时间
     */
    fun requestTimeList(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // Credentials only; the list of choosable times comes back as TimeListBean in its own
        // holder.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need4/timelist", map, TimeListBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    timeListLiveData.postValue(result)
                }
            }
        )
    }

    fun requestTimeListResult(): LiveData<HttpResult<*>> {
        return timeListLiveData
    }

    /**
     * 未兑换商品信息
     */
    fun requestItemDetail(context: Context?, userName: String, passWord: String, itemId: String, showProgressDialog: Boolean = true) {
        // Fetches a single item by item_id from need3/itemdetail; the super item variant below
        // uses need4/superitemdetail and a different bean.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["item_id"] = itemId
        HttpRequest.getSingle().post(
            "need3/itemdetail", map, ItemDetailBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    itemDetailLiveData.postValue(result)
                }
            }
        )
    }

    fun requestItemDetailResult(): LiveData<HttpResult<*>> {
        return itemDetailLiveData
    }

    /**
     * 用户地址信息
     */
    fun requestUserAddress(context: Context?, userName: String, passWord: String, showProgressDialog: Boolean = true) {
        // Loads the address list whose ids are passed as address_id to the two exchange methods.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        HttpRequest.getSingle().post(
            "need3/useraddress", map, UserAddressBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    userAddressLiveData.postValue(result)
                }
            }
        )
    }

    fun requestUserAddressResult(): LiveData<HttpResult<*>> {
        return userAddressLiveData
    }

    /**
     * 未兑换超级商品信息
     */
    fun requestSuperItemDetail(context: Context?, userName: String, passWord: String, itemId: String, showProgressDialog: Boolean = true) {
        // Same parameters as requestItemDetail, so one screen can switch between normal and super
        // items by choosing which pair of methods to call.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["item_id"] = itemId
        HttpRequest.getSingle().post(
            "need4/superitemdetail", map, SuperItemDetailBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    superItemDetailLiveData.postValue(result)
                }
            }
        )
    }

    fun requestSuperItemDetailResult(): LiveData<HttpResult<*>> {
        return superItemDetailLiveData
    }

    /**
     * 超级商品兑换
     */
    fun requestSuperExchange(context: Context?, userName: String, passWord: String
                        , itemId: String, addressId: String, remark: String, num: String,
                        attributeId: String,
                        showProgressDialog: Boolean = true
    ) {
        // Sends exactly the same keys as requestExchange; only the endpoint, need4/superexchange,
        // the bean SuperExchangeBean and the holder differ.
        if(showProgressDialog) ProgressDialogHelper.showProgressDialog(context, "")
        val map = hashMapOf<String, String>()
        map["username"] = userName
        map["password"] = passWord
        map["item_id"] = itemId //商品 ID
        map["address_id"] = addressId //地址 ID
        map["remark"] = remark //备注，选填
        // num, like the other values, passes through unchecked.
        map["num"] = num
        map["attribute_id"] = attributeId //商品属性ID
        HttpRequest.getSingle().post(
            "need4/superexchange", map, SuperExchangeBean::class.java,
            object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if(showProgressDialog) ProgressDialogHelper.cancelProgressDialog()
                    // The dialog is cancelled before the result is posted, so it is already
                    // closing when observers react to the exchange.
                    superExchangeLiveData.postValue(result)
                }
            }
        )
    }

    /**
     * Last of the paired getters; as with the others, a new observer receives the most recent
     * super exchange result straight away.
     */
    fun requestSuperExchangeResult(): LiveData<HttpResult<*>> {
        return superExchangeLiveData
    }

}
