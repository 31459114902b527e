/*
 * Binds CommodityOfStoreBean items into item_optimization_commodity rows, showing the image, name,
 * description and one price line built from the gold and money fields.
 */
package com.renbeno.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.renbeno.bean.CommodityOfStoreBean;

import java.util.List;

/**
 * 优选商品适配器
 */

public class OptimizationCommodityAdapter extends BaseQuickAdapter<CommodityOfStoreBean, BaseViewHolder> {
    public OptimizationCommodityAdapter(@Nullable List<CommodityOfStoreBean> data) {
        super(R.layout.item_optimization_commodity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityOfStoreBean item) {
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(raltero.gxfc2015.xin99.com.R.id.imageView));
        helper.setText(R.id.titleText, item.name);

        String goldText = "";
        // Only the exact strings "0", "0.0" and "0.00" count as no gold. Any other value, such as
        // "5", is shown after the gold label from the user cache.
        if (!"0".equals(item.gold) && !"0.0".equals(item.gold) && !"0.00".equals(item.gold)) {
            goldText = UserDataCache.getSingle().getGoldText() + "：" + item.gold;
        }

        String moneyText = "";
        // For example, gold "5" and money "10" give "label：5  付现金 ¥10", and gold "0" with money
        // "10" gives "付现金 ¥10". Money "0.00" leaves the gold text alone, which is empty when gold
        // is also zero.
        if (!"0".equals(item.money) && !"0.0".equals(item.money) && !"0.00".equals(item.money)) {
            if (!TextUtils.isEmpty(goldText)) {
                moneyText = goldText + "  " + "付现金 ¥" + item.money;
            } else {
                moneyText = "付现金 ¥" + item.money;
            }
        } else {
            moneyText = "" + goldText;
        }
        helper.setText(R.id.newPrice, moneyText);

        helper.setText(R.id.describeText, item.desc);
    }
}
