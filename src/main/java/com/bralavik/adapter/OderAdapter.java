/*
 * Fills order rows for the CommonAdapter base class. convert writes the order id into the title
 * slot, the old price, the creation time formatted by DateUtils.timedate and the coupon amount,
 * then loads the order image with Picasso.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.OderListBean;
import com.bralavik.utils.DateUtils;

import java.util.List;

/**
 * The layout id passed in must contain the title_product, taobao_price, taobao_xiaoliang, dikou
 * and product_img views that convert writes to.
 */
public class OderAdapter extends CommonAdapter<OderListBean> {

    public OderAdapter(Context context, List<OderListBean> datas, int layoutId) {
        super(context,datas,layoutId);
    }

    @Override
    public void convert(ViewHolder holder, OderListBean oderListBean) {

        holder.setText(R.id.title_product,oderListBean.getOrder_id());
        holder.setText(R.id.taobao_price,"淘宝价："+oderListBean.getOld_price());
        holder.setText(R.id.taobao_xiaoliang,"订单时间："+ DateUtils.timedate(oderListBean.getCreated()));
        holder.setText(R.id.dikou,"已折扣："+ oderListBean.getCoupon_price());
        ImageView product_img=holder.getView(R.id.product_img);
        Picasso.with(mContext).load(oderListBean.getPic()).into(product_img);

    }
}
