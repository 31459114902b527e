/*
 * Fills item_merchant_commodity rows from MzacctProductBean items: thumbnail via Glide, name,
 * current price, struck-through original price and description. No click targets are registered,
 * so rows only display data.
 */
package com.renbeno.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.renbeno.bean.MzacctProductBean;

import java.util.List;

/**
 * 商品优惠适配器
 */

public class MerchantCommodityAdapter extends BaseQuickAdapter<MzacctProductBean, BaseViewHolder> {
    public MerchantCommodityAdapter(@Nullable List<MzacctProductBean> data) {
        super(R.layout.item_merchant_commodity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MzacctProductBean item) {
        Glide.with(mContext).load(item.product_thumb).into((ImageView) helper.getView(R.id.merchant_commodity_image));
        helper.setText(R.id.merchant_commodity_name, item.name);//产品名称
        helper.setText(R.id.merchant_commodity_max_price, "现价：" + item.max_price);//现价
        TextView oldPriceText = helper.getView(R.id.merchant_commodity_old_price);
        // setFlags replaces the paint's flags instead of adding to them, leaving exactly
        // strike-through plus anti-aliasing. Rows are recycled, so this is redone on every bind to
        // keep the old price struck through.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);        // 中划线并加清晰
        oldPriceText.setText("原价：" + item.old_price);
        helper.setText(R.id.merchant_commodity_describe, item.dec);//描述

    }
}
