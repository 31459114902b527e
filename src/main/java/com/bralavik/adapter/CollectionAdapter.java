/*
 * Binds favourited items into item_collection rows with Glide for the picture, the coupon price
 * and the title. It also exposes each row's delete button to the host.
 */
package com.bralavik.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.GetCollectBean;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<GetCollectBean, BaseViewHolder> {

    public CollectionAdapter(@Nullable List<GetCollectBean> data) {
        super(R.layout.item_collection,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCollectBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.collection_image));

        helper.setText(R.id.collection_quan,"抵扣券:¥"+item.getCoupon_price());
        helper.setText(R.id.collection_name,item.getTitle());

        // Registers the delete button with the adapter's child-click listener; the adapter removes
        // nothing itself, so the host must delete the item and refresh the list.
        helper.addOnClickListener(R.id.collection_delete);
    }
}
