/*
 * Binds product items into one of two layouts held in the same row view. The static flag
 * CommodityGridActivity.commodityGridActivity.gridShow, read at bind time, picks which one is
 * shown. Both branches fill the same data into views whose ids differ by suffix. Because the flag
 * is only read in convert, switching modes takes effect on a row only once it is bound again.
 */
package com.bralavik.adapter;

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
import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.bean.ItemBean;
import com.bralavik.utils.TextViewHelper;

import java.util.List;

public class CommodityGridAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {


    public CommodityGridAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_commodity_grid,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        LinearLayout oneLayout = helper.getView(R.id.one_layout);
        LinearLayout twoLayout = helper.getView(R.id.two_layout);
        // The static activity reference must be set before any row binds, or this dereference
        // throws.
        if(CommodityGridActivity.commodityGridActivity.gridShow){
            // Both layouts get an explicit visibility on every bind, so a recycled row from the
            // other mode does not show stale content.
            oneLayout.setVisibility(View.GONE);
            twoLayout.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(item.getMaster_image()).into((ImageView) helper.getView(R.id.image_views));

            helper.setText(R.id.title_texts,TextViewHelper.setLeftImage(mContext,item.getItem_type(),item.getTitle()));
            helper.setText(R.id.now_prices,"¥"+item.getEnd_price());

            TextView oldPrice = helper.getView(R.id.old_prices);
            // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            oldPrice.setText("￥"+item.getOld_price());

            helper.setText(R.id.sales_texts,"已售"+item.getSales());

            helper.setText(R.id.coupon_prices,"¥"+item.getCoupon_price());

            helper.setText(R.id.fan_price,"返¥"+item.getMy_defbalacne());

            TextView fan_price = helper.getView(R.id.shengjifan_price);
            // An is_up_mem of 0 hides the upgrade rebate; any other value shows it, e.g. 1 with
            // my_membalacne 2.5 gives "升级返还¥2.5".
            if(item.getIs_up_mem() == 0){
                fan_price.setVisibility(View.GONE);
            }else{
                fan_price.setVisibility(View.VISIBLE);
                fan_price.setText("升级返还¥"+item.getMy_membalacne());
            }
        }else{
            LinearLayout shopNameLayout = helper.getView(R.id.shopNameLayout);
            oneLayout.setVisibility(View.VISIBLE);
            twoLayout.setVisibility(View.GONE);

            Glide.with(mContext).load(item.getMaster_image()).into((ImageView) helper.getView(R.id.image_view));

            helper.setText(R.id.title_text,TextViewHelper.setLeftImage(mContext,item.getItem_type(),item.getTitle()));
            helper.setText(R.id.now_price,"¥"+item.getEnd_price());

            TextView oldPrice = helper.getView(R.id.old_price);
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Item types 0 and 1 show the shop row; 2 and 3 set it INVISIBLE, which keeps its
            // space. For any other type the label stays empty, so the price reads "价￥…", and the
            // shop row's visibility is left as the recycled view had it.
            String type = "";
            if("0".equals(item.getItem_type())){
                type = "淘宝";
                shopNameLayout.setVisibility(View.VISIBLE);
            }else if("1".equals(item.getItem_type())){
                type = "天猫";
                shopNameLayout.setVisibility(View.VISIBLE);
            }else if("2".equals(item.getItem_type())){
                shopNameLayout.setVisibility(View.INVISIBLE);
                type = "京东";
            }else if("3".equals(item.getItem_type())){
                shopNameLayout.setVisibility(View.INVISIBLE);
                type = "拼多多";
            }
            oldPrice.setText(type+"价￥"+item.getOld_price());

            helper.setText(R.id.sales_text,"已售"+item.getSales());

            helper.setText(R.id.coupon_price,"¥"+item.getCoupon_price());

            helper.setText(R.id.fan_prices,"返¥"+item.getMy_defbalacne());

            TextView fan_price = helper.getView(R.id.shengjifan_prices);
            if(item.getIs_up_mem() == 0){
                fan_price.setVisibility(View.GONE);
            }else{
                fan_price.setVisibility(View.VISIBLE);
                fan_price.setText("升级返还¥"+item.getMy_membalacne());
            }

            // If getSeller() returns null, the exception is caught and printed so the rest of the
            // row still shows. An empty icon or name, or a failure, leaves the shop image and name
            // as the recycled view had them.
            try {
                if(!TextUtils.isEmpty(item.getSeller().getIco()))
                    Glide.with(mContext).load(item.getSeller().getIco()).into((ImageView) helper.getView(R.id.shop_image));
                if(!TextUtils.isEmpty(item.getSeller().getName()))
                    helper.setText(R.id.shop_name,item.getSeller().getName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
