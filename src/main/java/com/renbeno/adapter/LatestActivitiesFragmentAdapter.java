/*
 * Binds ActivityBean items into item_latest_activities_fragment rows. Each row gets a fixed
 * default head icon, the item's image loaded by Glide, its title and its created time. The root
 * layout and the image are registered as child-click targets, so the host's child-click listener
 * can tell them apart by view id.
 */
package com.renbeno.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.business.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;

import java.util.List;

/**
 * 最新活动适配器
 */

public class LatestActivitiesFragmentAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public LatestActivitiesFragmentAdapter(@Nullable List<ActivityBean> data) {
        super(R.layout.item_latest_activities_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        // Every row shows the same bundled drawable as its head image, whatever the item holds.
        Glide.with(mContext).load(R.drawable.dynamics_default_icon).into((ImageView) helper.getView(R.id.headImage));
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(raltero.gxfc2015.xin99.com.R.id.imageView));
        helper.setText(R.id.titleText, item.title);
        helper.setText(R.id.nameText, item.title);
        helper.setText(R.id.timeText, item.created);

        helper.addOnClickListener(raltero.gxfc2015.xin99.com.R.id.rootLayout);
        helper.addOnClickListener(raltero.gxfc2015.xin99.com.R.id.imageView);
    }
}
