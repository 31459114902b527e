/*
 * Shows shareable images with a check mark that only mirrors each item's isChecked flag. Taps on
 * the mark go to the host through the child-click listener. The host must flip the flag and notify
 * the adapter for the icon to change.
 */
package com.bralavik.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.CreateShareBean;

import java.util.List;

public class CreateShareAdapter extends BaseQuickAdapter<CreateShareBean, BaseViewHolder> {


    public CreateShareAdapter(@Nullable List<CreateShareBean> data) {
        super(R.layout.item_create_share,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateShareBean item) {
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.image_view));

        ImageView checkImage = helper.getView(R.id.check_image);
        // Both branches set a background so a recycled row never keeps the previous item's check
        // state.
        if(item.isChecked()){
            checkImage.setBackgroundResource(R.mipmap.pay_checked);
        }else{
            checkImage.setBackgroundResource(R.mipmap.pay_normal);
        }

        helper.addOnClickListener(R.id.check_image);
    }
}
