/*
 * Binds hot-recommend ItemBean entries to the fixed item_hot_recommend layout through
 * BaseQuickAdapter. Glide loads the image, TextViewHelper.setLeftImage builds the title from the
 * item type and raw title, and the old price is shown struck through next to the end price and
 * coupon amount.
 */
package com.bralavik.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemBean;
import com.bralavik.utils.TextViewHelper;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public RecommendAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_hot_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ItemBean itemBean) {
        //商品图片
        ImageView imageView = holder.getView(R.id.image_view);
        Glide.with(mContext).load(itemBean.getMaster_image()).into(imageView);
        //商品名称
        String title = itemBean.getTitle();
        String item_type = itemBean.getItem_type();
        // setLeftImage returns a String, and that result, not the raw title, is what the title
        // view shows.
        String returnTitle = TextViewHelper.setLeftImage(mContext, item_type, title);
        holder.setText(R.id.title_text, returnTitle);
        holder.setText(R.id.now_price,itemBean.getEnd_price());
        //原价
        TextView textView = holder.getView(R.id.old_price);
        // setFlags replaces every paint flag on the view, leaving only strike-through and
        // anti-aliasing set.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setText("￥" + itemBean.getOld_price());
        holder.setText(R.id.coupons_text, itemBean.getCoupon_price() + "元券");
    }

}
