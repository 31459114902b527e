/*
 * Binds each SuperChangeBean exchange record into an item_volume_record_list row. A row shows the
 * image, the product name, a price line labelled by pay mode, the exchange time, the shipping
 * status and the payment status. times turns created, whole seconds since the epoch as text, into
 * a date-time string in the device's default time zone.
 */
package com.quaderia.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.util.ChangeColorUtil;
import com.quaderia.bean.SuperChangeBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：卷记录
 */
public class VolumeRecordListAdapter extends BaseQuickAdapter<SuperChangeBean,BaseViewHolder>{
    public VolumeRecordListAdapter(@Nullable List<SuperChangeBean> data) {
        super(R.layout.item_volume_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperChangeBean item) {
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(R.id.item_exchange_record_image));
        helper.setText(R.id.item_exchange_record_title,item.p_name);
        // Only modes "0" and "1" set the price text. Any other value, including null, leaves the
        // price view untouched on this bind.
        if ("0".equals(item.p_mode)){//余额
            helper.setText(R.id.item_exchange_record_price, String.valueOf(ChangeColorUtil.changeColor("余额："+item.p_point,"#000000",0,3)));
        }else if ("1".equals(item.p_mode)){//积分
            helper.setText(R.id.item_exchange_record_price, String.valueOf(ChangeColorUtil.changeColor("积分："+item.p_point,"#000000",0,3)));
        }
        helper.setText(R.id.item_exchange_record_time,"兑换时间："+times(item.created));

        // Only "0" shows not shipped; any other value, null included, shows shipped.
        if ("0".equals(item.status)){
            helper.setText(R.id.item_exchange_record_number,"状态：未发货");
        }else {
            helper.setText(R.id.item_exchange_record_number,"状态：已发货");
        }
        // Same rule as status: only "0" reads as unpaid.
        if ("0".equals(item.pay_status)){//未支付
            helper.setText(R.id.item_exchange_record_pay_staus,"订单状态：未支付");
        }else {//已支付
            helper.setText(R.id.item_exchange_record_pay_staus,"订单状态：已支付");
        }

    }
    /**
     * s must be a decimal count of whole seconds. Long.valueOf parses it, then Integer.parseInt
     * parses it again and its result replaces the first, so a value outside int range throws
     * NumberFormatException. Multiplying by 1000L gives the milliseconds Date expects, so "60"
     * becomes 60000 ms.
     */
    public String times(String s){
        // A new formatter is built per call using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = Long.valueOf(s);
        timestamp = Integer.parseInt(s);
        return formatter.format(new Date(timestamp * 1000L));
    }

}
