/*
 * Binds browse-history entries into item_browse_record rows: Glide loads each picture, and the
 * coupon price and title fill the two text views. BaseQuickAdapter calls convert once per bound
 * row.
 */
package com.bralavik.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.GetBrowseBean;

import java.util.List;

public class BrowseRecordAdapter extends BaseQuickAdapter<GetBrowseBean, BaseViewHolder> {


    public BrowseRecordAdapter(@Nullable List<GetBrowseBean> data) {
        super(R.layout.item_browse_record,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetBrowseBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.browse_record_image));

        // The coupon price is appended after the label, e.g. 5 shows as "抵扣券:¥5".
        helper.setText(R.id.browse_record_quan,"抵扣券:¥"+item.getCoupon_price());
        helper.setText(R.id.browse_record_name,item.getTitle());
    }
}
