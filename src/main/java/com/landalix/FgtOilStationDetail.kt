/*
 * Shows one gas station's details, fetched over the network for the stationId argument, and lets
 * the user pick a fuel type, then an oil number in that type, then a gun for that oil number,
 * before starting payment. Three five-column grids back the three levels. Each click handler marks
 * one item checked and refills the levels below it from the chosen item, checking their first
 * entries by default. The request callback and the handlers write the shared lists, the checked
 * names, gunId and getGasId, and getPayInfo reads gunId and getGasId to send the payment request
 * and open the returned pay URL in WebViewActivity.
 */
package com.landalix

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.renbeno.util.GaoDeMapUtil
import com.landalix.bean.OilStationDetailBean.Data as GasDecBean
import com.landalix.bean.OilStationDetailBean.Data.OilType.Oil.GunNo as GunNosBean
import com.landalix.bean.OilStationDetailBean.Data.OilType.Oil as OilListBean
import com.landalix.bean.OilPayBean
import com.landalix.bean.OilStationDetailBean.Data.OilType as OilTypeListBean
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper
import com.webview.activity.WebViewActivity
import com.solbevel.FgtTemp
import com.solbevel.common.fromJson
import com.solbevel.common.loadImg
import solbevel.common.EasyToast

class FgtOilStationDetail : FgtTemp() {
    /**
     * Read once, on first use in requestGasDec, from the bundle built by newInstance. It falls
     * back to an empty string when there are no arguments or no "stationId" key.
     */
    private val stationId: String by lazy { arguments?.getString("stationId") ?: "" }

    companion object {
        /**
         * Stores stationId under the same key the lazy stationId property reads. A fragment built
         * with the plain constructor instead would request with an empty gas_id.
         */
        fun newInstance(stationId: String): FgtOilStationDetail {
            val detail = FgtOilStationDetail()
            val bundle = Bundle()
            bundle.putString("stationId", stationId)
            detail.arguments = bundle
            return detail
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fgt_oil_station_detail
    }

    /**
     * These stay null until onLazyInitView runs the set*Adapter methods. Every use goes through
     * ?., so a notify before then does nothing.
     */
    private var mTypeAdapter: TypeAdapter? = null
    private var mOilNumberAdapter: OilNumberAdapter? = null
    private var mGunNumberAdapter: GunNumberAdapter? = null
    /**
     * Each adapter is built over one of these lists. The lists are only cleared and refilled in
     * place, never reassigned, and each change is followed by notifyDataSetChanged on the matching
     * adapter.
     */
    private var typeDataList = ArrayList<OilTypeListBean>()
    private var oilNumberDataList = ArrayList<OilListBean>()
    private var gunNumberDataList = ArrayList<GunNosBean>()

    /**
     * Filled from the response's gasId and sent as gas_id when paying, so payment uses the
     * server's id, not stationId. It stays empty until a successful response with data arrives.
     */
    private var getGasId = ""
    /**
     * These hold the oil_type and oilName of the currently checked type and oil number. They are
     * written wherever the checked item changes.
     */
    private var levelOneChecked = ""
    private var levelTwoChecked = ""
    private var gunId = -1

    /**
     * The order matters here: layout managers and adapters are set up first, and the request comes
     * last, so its callback finds adapters to notify. The pay button is wired only after that.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            pop()
        }
        view!!.findViewById<TextView>(R.id.centerText)?.setText("加油站")

        // Each of the three grids has five columns, so seven guns, for example, fill one full row
        // of five and a second row of two.
        view!!.findViewById<RecyclerView>(R.id.typeRecyclerView)?.layoutManager =
                GridLayoutManager(activity() as Context, 5)
        view!!.findViewById<RecyclerView>(R.id.oilNumberRecyclerView)?.layoutManager =
                GridLayoutManager(activity() as Context, 5)
        view!!.findViewById<RecyclerView>(R.id.gunNumberRecyclerView)?.layoutManager =
                GridLayoutManager(activity() as Context, 5)

        setTypeAdapter()
        setOilNumberAdapter()
        setGunNumberAdapter()

        requestGasDec()

        view!!.findViewById<TextView>(R.id.payBtn)?.setOnClickListener { getPayInfo() }
    }

    private fun setTypeAdapter() {
        mTypeAdapter = TypeAdapter(typeDataList)
        view!!.findViewById<RecyclerView>(R.id.typeRecyclerView)?.adapter = mTypeAdapter
        // This is a single-select pass. Tapping position 2 in a list of four leaves isChecked as
        // false, false, true, false, and levelOneChecked takes that type's oil_type.
        mTypeAdapter?.setOnItemClickListener { _, _, position ->
            for (i in 0 until typeDataList.size) {
                if (i == position) {
                    typeDataList.get(i).isChecked = true
                    levelOneChecked = typeDataList[i].oil_type

                } else {
                    typeDataList.get(i).isChecked = false
                }
            }
            mTypeAdapter?.notifyDataSetChanged()

            // The oil and gun lists, the prices and gunId are reset first, so a type with an empty
            // oil_list keeps nothing of the previous type.
            oilNumberDataList.clear()
            gunNumberDataList.clear()
            gunId = -1
            view!!.findViewById<TextView>(R.id.priceText)?.text = ""
            view!!.findViewById<TextView>(R.id.tv_less_than_country).text = ""
            view!!.findViewById<TextView>(R.id.tv_less_than_station).text = ""
            mOilNumberAdapter?.notifyDataSetChanged()
            mGunNumberAdapter?.notifyDataSetChanged()
            // The first oil number of the tapped type becomes the default. Its prices are shown,
            // and its first gun becomes the default gunId.
            if (typeDataList[position].oil_list.isNotEmpty()) {
                oilNumberDataList.clear()
                oilNumberDataList.addAll(typeDataList[position].oil_list)
                for (i in 0 until oilNumberDataList.size) {
                    if (i == 0) {
                        oilNumberDataList.get(i).isChecked = true
                        levelTwoChecked = oilNumberDataList[i].oilName
                    } else {
                        oilNumberDataList.get(i).isChecked = false
                    }
                }

                mOilNumberAdapter?.notifyDataSetChanged()

                // priceYfq goes to priceText, priceDeduct to tv_less_than_country and priceGas to
                // tv_less_than_station. The same mapping appears in the oil number handler and in
                // requestGasDec, so all three must change together.
                view!!.findViewById<TextView>(R.id.priceText)?.text = oilNumberDataList[0].priceYfq
                view!!.findViewById<TextView>(R.id.tv_less_than_country).text = oilNumberDataList[0].priceDeduct
                view!!.findViewById<TextView>(R.id.tv_less_than_station).text = oilNumberDataList[0].priceGas
                // When the new first oil number has no guns, the gun list stays empty and gunId
                // stays -1, so paying asks for a gun.
                if (oilNumberDataList[0].gunNos.isNotEmpty()) {
                    gunNumberDataList.clear()
                    gunNumberDataList.addAll(oilNumberDataList[0].gunNos)
                    for (i in 0 until gunNumberDataList.size) {
                        if (i == 0) {
                            gunNumberDataList.get(i).isChecked = true
                            gunId = gunNumberDataList[i].gunId
                        } else {
                            gunNumberDataList.get(i).isChecked = false
                        }
                    }
                    mGunNumberAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Tapping an oil number updates its checked flag and prices, then rebuilds the gun level from
     * that oil number. The type level is left unchanged.
     */
    private fun setOilNumberAdapter() {
        mOilNumberAdapter = OilNumberAdapter(oilNumberDataList)
        view!!.findViewById<RecyclerView>(R.id.oilNumberRecyclerView)?.adapter = mOilNumberAdapter
        mOilNumberAdapter?.setOnItemClickListener { _, _, position ->
            for (i in 0 until oilNumberDataList.size) {
                if (i == position) {
                    oilNumberDataList.get(i).isChecked = true
                    levelTwoChecked = oilNumberDataList[i].oilName
                } else {
                    oilNumberDataList.get(i).isChecked = false
                }
            }
            // The prices come from the tapped position rather than index 0, unlike the defaults
            // chosen after a type tap or a load.
            view!!.findViewById<TextView>(R.id.priceText)?.text = oilNumberDataList[position].priceYfq
            view!!.findViewById<TextView>(R.id.tv_less_than_country).text = oilNumberDataList[position].priceDeduct
            view!!.findViewById<TextView>(R.id.tv_less_than_station).text = oilNumberDataList[position].priceGas
            mOilNumberAdapter?.notifyDataSetChanged()

            // The gun list and gunId are reset, then filled from the tapped item's guns when it
            // has any.
            gunNumberDataList.clear()
            gunId = -1
            mGunNumberAdapter?.notifyDataSetChanged()
            if (oilNumberDataList[position].gunNos.isNotEmpty()) {
                gunNumberDataList.addAll(oilNumberDataList[position].gunNos)
                for (i in 0 until gunNumberDataList.size) {
                    if (i == 0) {
                        gunNumberDataList.get(i).isChecked = true
                        gunId = gunNumberDataList[i].gunId
                    } else {
                        gunNumberDataList.get(i).isChecked = false
                    }
                }
                mGunNumberAdapter?.notifyDataSetChanged()
            }

        }
    }

    /**
     * Tapping a gun only moves the checked flag and sets gunId. No other level or price changes.
     */
    private fun setGunNumberAdapter() {
        mGunNumberAdapter = GunNumberAdapter(gunNumberDataList)
        view!!.findViewById<RecyclerView>(R.id.gunNumberRecyclerView)?.adapter = mGunNumberAdapter
        mGunNumberAdapter?.setOnItemClickListener { _, _, position ->
            for (i in 0 until gunNumberDataList.size) {
                if (i == position) {
                    gunNumberDataList.get(i).isChecked = true
                    // At this point i equals position, so this reads the tapped gun's id.
                    gunId = gunNumberDataList[position].gunId
                } else {
                    gunNumberDataList.get(i).isChecked = false
                }
            }
            mGunNumberAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The request sends gas_id along with the device's current longitude and latitude from
     * GaoDeMapUtil, both converted to strings. The reply is parsed into GasDecBean.
     */
    private fun requestGasDec() {
        val map = HashMap<String, String>()
        map["gas_id"] = stationId
        map["lng"] = GaoDeMapUtil.getInstance().getLongitude.toString()
        map["lat"] = GaoDeMapUtil.getInstance().getLatitude.toString()
        // The endpoint is the tk_url string resource with "jyk/gasdec" appended. The first two
        // string resources and the trailing 1 and true are passed to HttpUtils.post exactly as
        // they are.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/gasdec", map, activity() as Context, GasDecBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // Only HttpResultNew replies with what == 1 are handled. Any other model or what
                // value falls through without updating the UI or showing a message.
                if (model is HttpResultNew<*>) {
                    val hrn = model
                    if (hrn.what == 1) {
                        // If the fragment's view is gone by the time the reply arrives, the
                        // callback stops here, before touching the refresh layout or any text
                        // view.
                        val rootView = view ?: return
                        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        // An errcode of 200 fills the screen. Any other errcode shows the server's
                        // msg as a short toast instead.
                        if (hrn.errcode == 200) {
                            if (hrn.data != null) {
                                val data = hrn.data as GasDecBean

                                getGasId = data.gasId
                                view!!.findViewById<QMUIRadiusImageView>(R.id.stationImageView)?.apply { loadImg(this, data.gas_ico) }
                                view!!.findViewById<TextView>(R.id.stationName)?.text = data.gasName
                                view!!.findViewById<TextView>(R.id.stationAddress)?.text = data.gasAddress
                                // Tapping the distance row opens navigation from the current
                                // location string to the station's longitude and latitude. Both
                                // coordinates come from this response, captured in the click
                                // lambda.
                                view!!.findViewById<LinearLayout>(R.id.distanceLyaout)?.setOnClickListener {
                                    openBrowserMap(activity() as Context, GaoDeMapUtil.getInstance().location, data.gasAddressLongitude.toString(), data.gasAddressLatitude.toString())
                                }

                                // When oil_type_list is empty, the three lists and the checked
                                // names from any earlier load stay as they were.
                                if (data.oil_type_list.isNotEmpty()) {
                                    typeDataList.clear()
                                    typeDataList.addAll(data.oil_type_list)
                                    for (i in 0 until typeDataList.size) {
                                        if (i == 0) {
                                            typeDataList.get(i).isChecked = true
                                            levelOneChecked = typeDataList[i].oil_type
                                        } else {
                                            typeDataList.get(i).isChecked = false
                                        }
                                    }
                                    mTypeAdapter?.notifyDataSetChanged()

                                    // This applies the same default-first choice as a type tap,
                                    // for type 0. The oil and gun lists are only replaced when the
                                    // type or oil number actually has entries.
                                    if (typeDataList[0].oil_list.isNotEmpty()) {
                                        oilNumberDataList.clear()
                                        oilNumberDataList.addAll(typeDataList[0].oil_list)
                                        view!!.findViewById<TextView>(R.id.priceText)?.text = oilNumberDataList[0].priceYfq
                                        view!!.findViewById<TextView>(R.id.tv_less_than_country).text = oilNumberDataList[0].priceDeduct
                                        view!!.findViewById<TextView>(R.id.tv_less_than_station).text = oilNumberDataList[0].priceGas
                                        for (i in 0 until oilNumberDataList.size) {
                                            if (i == 0) {
                                                oilNumberDataList.get(i).isChecked = true
                                                levelTwoChecked = oilNumberDataList[i].oilName
                                            } else {
                                                oilNumberDataList.get(i).isChecked = false
                                            }
                                        }

                                        mOilNumberAdapter?.notifyDataSetChanged()

                                        if (oilNumberDataList[0].gunNos.isNotEmpty()) {
                                            gunNumberDataList.clear()
                                            gunNumberDataList.addAll(oilNumberDataList[0].gunNos)
                                            for (i in 0 until gunNumberDataList.size) {
                                                if (i == 0) {
                                                    gunNumberDataList.get(i).isChecked = true
                                                    gunId = gunNumberDataList[i].gunId
                                                } else {
                                                    gunNumberDataList.get(i).isChecked = false
                                                }
                                            }
                                            mGunNumberAdapter?.notifyDataSetChanged()
                                        }

                                    }
                                }
                            }
                        } else {
                            ToastHelper.shortToast(activity() as Context, hrn.msg)
                        }
                    }
                }
            }
        }, 1, true)

    }

    /**
     * Validates that a gun is chosen, then requests payment for getGasId and gunId. On success it
     * opens the returned pay URL; on failure it shows the message in a dialog.
     */
    private fun getPayInfo() {
        // The value -1 means no gun has been chosen yet. gunId only changes when a gun list is
        // loaded, which picks its first gun, or when a gun is tapped. It is set back to -1 only
        // when a type or oil number is tapped, so after a data reload it can keep a gun from an
        // earlier list.
        if (gunId == -1) {
            EasyToast.DEFAULT.show("请选择枪号")
            return
        }
        // The request targets OilPath.oilpay. Its only parameters are gas_id and gun_id, and the
        // gun id is sent as its decimal string, so gunId 3 becomes "3".
        oilHttp {
            url = OilPath.oilpay
            params["gas_id"] = getGasId
            params["gun_id"] = gunId.toString()
            onSuccess {
                // The parsed data can be null, in which case the "url" extra passed on to
                // WebViewActivity is null too.
                val data = it.fromJson<OilPayBean>().data
                Intent(activity, WebViewActivity::class.java).let {
                    it.putExtra("type", "1");
                    it.putExtra("title", "加油支付");
                    it.putExtra("set", "set");
                    it.putExtra("url", data?.pay_url);
                    startActivity(it)
                }
            }
            // The error code is ignored and only msg is shown. The dialog appears only while the
            // fragment's view still contains payBtn, so a reply after the view is gone shows
            // nothing.
            onFail { code, msg ->
                if (view?.findViewById<TextView>(R.id.payBtn) != null) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("错误提示").setMessage(msg).setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.create().show()
                }
            }
        }
    }

    /**
     * All three adapters share one item layout and one style rule: a checked item gets white text
     * on the filled background, and an unchecked one gets black text on the outlined background.
     * Being inner classes, they read the fragment's resources.
     */
    inner class TypeAdapter(data: List<OilTypeListBean>?) : BaseQuickAdapter<OilTypeListBean, BaseViewHolder>(R.layout.item_rv_oil_station, data) {
        override fun convert(helper: BaseViewHolder, item: OilTypeListBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.oil_type
            // convert runs on every bind, so the notifyDataSetChanged calls in the click handlers
            // repaint each item from its isChecked flag.
            if (item?.isChecked!!) {
                tv.setTextColor(Color.parseColor("#ffffff"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.parseColor("#000000"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    /**
     * Same rule as TypeAdapter, labelled with oilName.
     */
    inner class OilNumberAdapter(data: List<OilListBean>?) : BaseQuickAdapter<OilListBean, BaseViewHolder>(R.layout.item_rv_oil_station, data) {
        override fun convert(helper: BaseViewHolder, item: OilListBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.oilName
            if (item?.isChecked!!) {
                tv.setTextColor(Color.parseColor("#ffffff"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.parseColor("#000000"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    /**
     * Same rule as TypeAdapter, labelled with gunName.
     */
    inner class GunNumberAdapter(data: List<GunNosBean>?) : BaseQuickAdapter<GunNosBean, BaseViewHolder>(R.layout.item_rv_oil_station, data) {
        override fun convert(helper: BaseViewHolder, item: GunNosBean?) {
            val tv = helper.getView<TextView>(R.id.tv)
            tv.text = item?.gunName
            if (item?.isChecked!!) {
                tv.setTextColor(Color.parseColor("#ffffff"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_detail)
            } else {
                tv.setTextColor(Color.parseColor("#000000"))
                tv.background = resources.getDrawable(R.drawable.bg_item_oil_station_stroke)
            }
        }
    }

    /**
     * Builds a navigation web URL of the map service with from set to the given location string
     * and to set to "longitude,latitude", then opens it with an ACTION_VIEW intent. Any exception,
     * such as no app able to open the link, is caught and printed, so the tap then does nothing
     * visible.
     */
    fun openBrowserMap(context: Context, location: String, toLng: String, toLat: String) {
        try {
            val stringBuffer =
                    StringBuilder("http://uri.amap.com/navigation?from=").append(location).append("&to=").append(toLng).append(",").append(toLat)
            Log.i("data===", "===openBrowserMap===url===" + stringBuffer.toString())
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(stringBuffer.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
