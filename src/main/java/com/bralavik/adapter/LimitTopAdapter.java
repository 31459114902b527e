/*
 * Renders the time-slot strip of the limited-sale screen: each row shows a time and a state text.
 * The row whose layout position equals the static
 * LimitSaleActivity.limitSaleActivity.checkedPosition is coloured main_color and all others
 * gray_6.
 */
package com.bralavik.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.activity.LimitSaleActivity;
import com.bralavik.bean.LimitTopBean;

import java.util.List;

public class LimitTopAdapter extends BaseQuickAdapter<LimitTopBean, BaseViewHolder> {

    public LimitTopAdapter(List<LimitTopBean> data) {
        super(R.layout.item_limit_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LimitTopBean item) {

        TextView timeText = helper.getView(R.id.time_text);
        TextView stateText = helper.getView(R.id.text_view);

        timeText.setText(item.getTime());
        stateText.setText(item.getState());

        // The highlight is decided only at bind time, so after checkedPosition changes the host
        // must notify the adapter; the static activity reference must also be set first.
        if(helper.getLayoutPosition() == LimitSaleActivity.limitSaleActivity.checkedPosition){
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            stateText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        }else{
            timeText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_6));
            stateText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_6));
        }
    }
}
