/*
 * Binds product items into item_commodity_horizontal rows. GlideHelper loads the image,
 * TextViewHelper.setLeftImage prefixes the title with a marker chosen by item type, and
 * TaoShopHelper supplies the shop name before the struck-through original price. View ids come
 * from both the app's R class and raltero.gxfc2015.xin99.com.R, so each must resolve to a view in
 * this layout.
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
import com.bralavik.bean.ItemBean;
import com.bralavik.utils.TextViewHelper;
import com.utils.GlideHelper;
import com.utils.TaoShopHelper;

import java.util.List;

public class CommodityHorizontalAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {


    public CommodityHorizontalAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_commodity_horizontal, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {

        ImageView imageView = helper.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView);
        GlideHelper.INSTANCE.loadImage(mContext, imageView, item.getMaster_image());

        TextView titleText = helper.getView(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
        titleText.setText(TextViewHelper.setLeftImage(mContext, item.getItem_type(), item.getTitle()));

        helper.setText(raltero.gxfc2015.xin99.com.R.id.nowPriceText, "抵扣价¥" + item.getEnd_price());

        TextView oldPrice = helper.getView(R.id.oldPriceText);
        // setFlags replaces the paint flags with strike-through plus anti-aliasing, marking this
        // as the pre-discount price.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The label is the shop app name for the item type followed by the price, e.g. a name N
        // and old price 99 give "N价¥99".
        oldPrice.setText(TaoShopHelper.INSTANCE.getShopAppName(item.getItem_type()) + "价¥" + item.getOld_price());

        helper.setText(raltero.gxfc2015.xin99.com.R.id.commoditySalesNumber, "月销" + item.getSales());

        helper.setText(R.id.commondityCouponText, "¥" + item.getCoupon_price());


    }
}
