/*
 * Binds each SuperCommodityBean to an item_super_volume row through BaseQuickAdapter: image by
 * Glide, name, and separate gold and cash lines. Both amounts can show at once. Each line is
 * blanked when its amount is empty or not above zero.
 */
package com.quaderia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.quaderia.bean.SuperCommodityBean;

import java.util.List;

/**
 * 描述：加盟店优惠券列表适配器
 */
public class QuadeRiaFragmentAdapter extends BaseQuickAdapter<SuperCommodityBean,BaseViewHolder>{
    public QuadeRiaFragmentAdapter(@Nullable List<SuperCommodityBean> data) {
        super(R.layout.item_super_volume, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperCommodityBean item) {
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(R.id.item_exchange_zone_image));
        helper.setText(R.id.item_exchange_zone_title,item.name);
        // isEmpty is checked first, so null or "" never reaches parseDouble. Non-numeric text
        // still throws.
        if (TextUtils.isEmpty(item.gold) || Double.parseDouble(item.gold) <= 0){
            helper.setText(R.id.item_volume_balance,"");
        }else {
            // The gold text ends with a trailing space after the amount.
            helper.setText(R.id.item_volume_balance, UserDataCache.getSingle().getGoldText()+"："+item.gold+" ");
        }
        if (TextUtils.isEmpty(item.money) || Double.parseDouble(item.money) <= 0){
            helper.setText(R.id.item_volume_money,"");
        }else {
            helper.setText(R.id.item_volume_money, "付现金："+item.money);
        }

    }
}
