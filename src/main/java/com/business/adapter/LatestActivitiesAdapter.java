/*
 * Binds activity beans into rows showing the image and title. The edit and delete views are
 * registered as child click targets, so taps on them reach the adapter's item child click listener
 * with the row position.
 */
package com.business.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.business.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;

import java.util.List;

public class LatestActivitiesAdapter extends BaseQuickAdapter<ActivityBean,BaseViewHolder>{
    public LatestActivitiesAdapter(@Nullable List<ActivityBean> data) {
        super(R.layout.item_latest_activities,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(raltero.gxfc2015.xin99.com.R.id.imageView));
        helper.setText(R.id.titleText,item.title);
        helper.addOnClickListener(R.id.editText);
        helper.addOnClickListener(R.id.deleteText);
    }
}
