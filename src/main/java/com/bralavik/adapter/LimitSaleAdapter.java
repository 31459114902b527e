/*
 * Binds rush-buy items into the same item_commodity_horizontal layout, with the same labels as
 * CommodityHorizontalAdapter, so both lists look alike. It reads the picture from getPic and the
 * deduction price from the public end_price field.
 */
package com.bralavik.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.GetRushBuyBean;
import com.bralavik.utils.TextViewHelper;
import com.utils.GlideHelper;
import com.utils.TaoShopHelper;

import java.util.List;

public class LimitSaleAdapter extends BaseQuickAdapter<GetRushBuyBean, BaseViewHolder> {


    public LimitSaleAdapter(@Nullable List<GetRushBuyBean> data) {
        super(R.layout.item_commodity_horizontal, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, GetRushBuyBean item) {

        ImageView imageView = helper.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView);
        GlideHelper.INSTANCE.loadImage(mContext, imageView, item.getPic());

        TextView titleText = helper.getView(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
        titleText.setText(TextViewHelper.setLeftImage(mContext, item.getItem_type(), item.getTitle()));

        // Reads the end_price field directly rather than through a getter.
        helper.setText(raltero.gxfc2015.xin99.com.R.id.nowPriceText, "抵扣价¥" + item.end_price);

        TextView oldPrice = helper.getView(R.id.oldPriceText);
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Same as the horizontal adapter: shop app name for the item type, then "价¥" and the
        // struck-through original price.
        oldPrice.setText(TaoShopHelper.INSTANCE.getShopAppName(item.getItem_type()) + "价¥" + item.getOld_price());

        helper.setText(raltero.gxfc2015.xin99.com.R.id.commoditySalesNumber, "月销" + item.getSales());

        helper.setText(R.id.commondityCouponText, "¥" + item.getCoupon_price());


    }
}
