/*
 * Binds each ItemBean to one horizontal commodity row through BaseQuickAdapter's convert callback,
 * which runs for each shown row on a reused holder. The item type code picks both a shop label for
 * the struck-through old price and whether the shop-name row shows, and is_up_mem decides whether
 * an upgrade rebate line appears. Seller icon and name are filled last inside a try block, so a
 * failure there cannot stop the rest of the row from binding.
 */
package com.nornero.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemBean;
import com.bralavik.utils.TextViewHelper;

import java.util.List;

public class OrtherFragmentAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public OrtherFragmentAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_commodity_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ItemBean bean) {
        LinearLayout shopNameLayout = viewHolder.getView(R.id.shopNameLayout);
        Glide.with(mContext).load(bean.getMaster_image()).into((ImageView) viewHolder.getView(R.id.image_view));
        viewHolder.setText(R.id.title_text, TextViewHelper.setLeftImage(mContext,bean.getItem_type(), bean.getTitle()));
        viewHolder.setText(R.id.now_price,"￥"+bean.getEnd_price());
        TextView oldPriceText = viewHolder.getView(R.id.old_price);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the old
        // price is drawn crossed out.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        String shops = "";
        // Codes "0" and "1" show the shop-name row, and "2" and "3" hide it while keeping its
        // space; any other code leaves the label empty and the row's visibility as the reused view
        // had it.
        if ("0".equals(bean.getItem_type())){
            shopNameLayout.setVisibility(View.VISIBLE);
            shops = "淘宝";
        }else if ("1".equals(bean.getItem_type())){
            shopNameLayout.setVisibility(View.VISIBLE);
            shops = "天猫";
        }else if ("2".equals(bean.getItem_type())){
            shopNameLayout.setVisibility(View.INVISIBLE);
            shops = "京东";
        }else if ("3".equals(bean.getItem_type())){
            shopNameLayout.setVisibility(View.INVISIBLE);
            shops = "拼多多";
        }
        oldPriceText.setText(shops+"价￥"+bean.getOld_price());
        viewHolder.setText(R.id.sales_text,"已售"+bean.getSales());
        viewHolder.setText(R.id.coupon_price,"¥"+bean.getCoupon_price());
        viewHolder.setText(R.id.fan_price,"返¥"+bean.getMy_defbalacne());
        TextView shengjifanPriceText = viewHolder.getView(R.id.shengjifan_price);
        if (bean.getIs_up_mem()==0){
            shengjifanPriceText.setVisibility(View.GONE);
        }else{
            shengjifanPriceText.setVisibility(View.VISIBLE);
            shengjifanPriceText.setText("升级返还¥"+bean.getMy_membalacne());
        }
        // If getSeller() returns null, the exception is caught and printed, and the shop image and
        // name keep whatever this holder last showed; an empty icon or name likewise skips just
        // that field.
        try{
            if (!TextUtils.isEmpty(bean.getSeller().getIco())){
                Glide.with(mContext).load(bean.getSeller().getIco()).into((ImageView) viewHolder.getView(R.id.shop_image));
            }
            if (!TextUtils.isEmpty(bean.getSeller().getName())){
                viewHolder.setText(R.id.shop_name,bean.getSeller().getName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
