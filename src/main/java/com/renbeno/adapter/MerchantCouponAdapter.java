/*
 * Binds CouponBean items into item_merchant_coupon rows, showing the image, title and description.
 * The detail and receive buttons are registered as child-click targets so the host can act on each
 * one separately.
 */
package com.renbeno.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.renbeno.bean.CouponBean;

import java.util.List;

/**
 * 优惠券适配器
 */

public class MerchantCouponAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    public MerchantCouponAdapter(@Nullable List<CouponBean> data) {
        super(R.layout.item_merchant_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        Glide.with(mContext).load(item.img_url).into((ImageView) helper.getView(R.id.merchant_coupon_image));
        helper.setText(R.id.merchant_coupon_title, item.title);
        helper.setText(R.id.merchant_coupon_content, item.dec);

        // Taps on these buttons reach the adapter's child-click listener by view id. What each
        // button does is decided by whoever sets that listener.
        helper.addOnClickListener(R.id.merchant_coupon_detail);
        helper.addOnClickListener(R.id.merchant_coupon_receive);
    }
}
