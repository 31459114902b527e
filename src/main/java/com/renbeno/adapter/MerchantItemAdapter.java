/*
 * Renders NewMzacctListBean merchants into item_merchant_item rows: logo, shop name, popularity,
 * opening hours, address and distance. A coupon strip shows only the first coupon's description. A
 * MyTextView receives its text, then init, then startScroll. The Activity is kept because init
 * needs the activity's WindowManager.
 */
package com.renbeno.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.activity.view.textview.MyTextView;
import com.renbeno.bean.NewMzacctListBean;

import java.util.List;

/**
 * 商家适配器
 */

public class MerchantItemAdapter extends BaseQuickAdapter<NewMzacctListBean, BaseViewHolder> {
    private Activity mActivity;

    public MerchantItemAdapter(Activity activity, @Nullable List<NewMzacctListBean> data) {
        super(R.layout.item_merchant_item, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMzacctListBean item) {
        Glide.with(mContext).load(item.brand_ico).into((ImageView) helper.getView(R.id.merchant_image));
        helper.setText(R.id.merchant_name, item.appname);//商家店铺名称
        helper.setText(R.id.merchant_hot,item.popularity);//商家热度
        // For example, start_time "09:00" and end_time "21:00" give "营业时间  09:00-21:00".
        helper.setText(R.id.merchant_time, "营业时间  " + item.start_time + "-" + item.end_time);//商家营业时间
        helper.setText(R.id.merchant_describe, item.address);//商家地址
        helper.setText(R.id.distance_text, item.distance);//商家距离
        LinearLayout couponLayout = helper.getView(R.id.coupon_layout);
        // Both branches set visibility because recycled rows keep the previous item's state. A
        // null or empty coupon list hides the strip.
        if (item.coupon != null && item.coupon.size() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.coupon_content, item.coupon.get(0).dec);
        }else{
            couponLayout.setVisibility(View.GONE);
        }

        MyTextView ledView = helper.getView(R.id.ledText);
        ledView.setText(item.leb);
        // On every bind, including recycled rows, the text is set first, then init with the window
        // manager, then startScroll.
        ledView.init(mActivity.getWindowManager());
        ledView.startScroll();

    }
}
