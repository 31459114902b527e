package com.landalix.adapter

import com.bralevo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.OilStationListBean

/**
 * 加油站列表的adapter：油站名、地址、优惠价、国标价与距离，点击距离导航
 */
class OilItemAdapter(data: ArrayList<OilStationListBean.Data>?) : BaseQuickAdapter<OilStationListBean.Data, BaseViewHolder>(R.layout.item_oil_station, data) {
    override fun convert(helper: BaseViewHolder, item: OilStationListBean.Data?) {
        // Prices and distance are shown as received, without rounding. A null item or field prints
        // as "null", e.g. "国标价¥null".
        helper.setText(R.id.nameTextView, item?.gasName)
                .setText(R.id.addressTextView, item?.gasAddress)
                .setText(R.id.priceTextView, "¥${item?.priceYfq}  已降¥${item?.priceDeduct}")
                .setText(R.id.officialPriceTextView, "国标价¥${item?.priceOfficial}")
                .setText(R.id.distanceTextView, "${item?.distance}km")
                // The distance block opens the navigation prompt (OilActivity's child click).
                .addOnClickListener(R.id.distanceLayout)
    }
}
