/*
 * Binds each exchange record to one row of a list. BaseQuickAdapter inflates
 * item_exchange_record_list and calls convert once per row. convert loads the image with Glide,
 * sets the product name, picks a price line by p_mode, formats the creation time and fills three
 * status lines. The creation time goes through times, which reads the string as seconds since the
 * epoch.
 */
package com.fennetia.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetia.bean.ExchangeListBean;
import com.bralevo.R;
import com.bralevo.util.ChangeColorUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeRecordListAdapter extends BaseQuickAdapter<ExchangeListBean, BaseViewHolder> {
    public ExchangeRecordListAdapter(@Nullable List<ExchangeListBean> data) {
        super(R.layout.item_exchange_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeListBean item) {
        ImageView imageView=helper.getView(R.id.item_exchange_record_image);//图片视图
        Glide.with(mContext).load(item.img).into(imageView);//加载网络图片
        helper.setText(R.id.item_exchange_record_title,item.p_name);//名字视图赋值
        //余额默认样式
        if ("0".equals(item.p_mode)){
            // p_mode "0" gets the balance label. The label, black, and the range 0 to 3 go to
            // ChangeColorUtil, and String.valueOf turns its result into text for setText. When
            // p_mode is neither "0" nor "1", neither branch sets the price view.
            helper.setText(R.id.item_exchange_record_price,String.valueOf(ChangeColorUtil.changeColor("\u4f59\u989d\uff1a"+item.p_point,"#000000",0,3)));//价格视图赋值
        }
        //积分默认样式
        if ("1".equals(item.p_mode)){
            helper.setText(R.id.item_exchange_record_price,String.valueOf(ChangeColorUtil.changeColor("\u79ef\u5206\uff1a"+item.p_point,"#000000",0,3)));//价格视图赋值
        }

        helper.setText(R.id.item_exchange_record_time,"\u5151\u6362\u65f6\u95f4\uff1a"+times(item.created));//兑换时间视图赋值
        // Only status "0" shows the first label; any other value, null included, shows the second.
        if ("0".equals(item.status)){
            helper.setText(R.id.item_exchange_record_number,"\u72b6\u6001\uff1a\u672a\u53d1\u8d27");//发货状态视图赋值
        }else {
            helper.setText(R.id.item_exchange_record_number,"\u72b6\u6001\uff1a\u5df2\u53d1\u8d27");//发货状态视图赋值
        }

        // Only pay_postage "1" shows the first label; every other value shows the second.
        if ("1".equals(item.pay_postage)){
            helper.setText(R.id.item_exchange_record_pay_postage,"\u90ae\u8d39\uff1a\u672a\u652f\u4ed8");//邮费状态视图赋值
        }else {
            helper.setText(R.id.item_exchange_record_pay_postage,"\u90ae\u8d39\uff1a\u5df2\u652f\u4ed8");//邮费状态视图赋值
        }

        // Only pay_staus "1" shows the first label; every other value shows the second.
        if ("1".equals(item.pay_staus)){
            helper.setText(R.id.item_exchange_record_pay_staus,"\u8ba2\u5355\u72b6\u6001\uff1a\u672a\u652f\u4ed8");//订单支付状态视图赋值
        }else {
            helper.setText(R.id.item_exchange_record_pay_staus,"\u8ba2\u5355\u72b6\u6001\uff1a\u5df2\u652f\u4ed8");//订单支付状态视图赋值
        }
    }

    /*时间戳转时间 */
    public String times(String time) {
        // Formats with the device's default time zone. For example, "1600000000" becomes
        // 1600000000 * 1000L milliseconds before formatting.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeLong = Long.valueOf(time);//传一个String格式的时间戳
        // Long.valueOf on the line above throws for a null or non-numeric string. Integer.parseInt
        // also throws for values above 2147483647. Multiplying by 1000L keeps the millisecond
        // product in long range.
        int i = Integer.parseInt(time);
        return format.format(new Date(i * 1000L));
    }

}
