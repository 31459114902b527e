/*
 * Feeds ItemBean products into newshop_item rows for a ListView using the view-holder pattern. The
 * first inflation caches the child views in a ViewHolder stored as the row's tag, and recycled
 * rows reuse it. On every bind it also reads the "userInfo" preference to label the buy button.
 */
package com.bralavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.ItemBean;
import com.bralavik.bean.LoginBean;

import java.util.List;

public class NewResultAdapter extends BaseAdapter{

    private List<ItemBean> items;
    private Context context;

    /**
     * The list is kept by reference and must not be null, since getCount calls size() on it.
     */
    public NewResultAdapter(List<ItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflating with a null parent ignores the layout params declared on the item's root
            // view.
            convertView = LayoutInflater.from(context).inflate(R.layout.newshop_item,null);
            viewHolder = new ViewHolder();
            viewHolder.product_img = convertView.findViewById(R.id.product_img);
            viewHolder.title_product = convertView.findViewById(R.id.title_product);
            viewHolder.dikou = convertView.findViewById(R.id.dikou);
            viewHolder.taobao_price = convertView.findViewById(R.id.taobao_price);
            viewHolder.taobao_xiaoliang = convertView.findViewById(R.id.taobao_xiaoliang);
            viewHolder.away_buy = convertView.findViewById(R.id.away_buy);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemBean product = items.get(position);
        // The preference is read and parsed as JSON on every getView call. When it is empty, the
        // button keeps whatever text the layout or the recycled row had.
        String userInfo = PreferenceUtils.getPrefString(context,"userInfo","");

        if(!TextUtils.isEmpty(userInfo)){
            // The stored userInfo string is parsed directly as an AppConfigBean, and its btn_label
            // becomes the button text.
            LoginBean.AppConfigBean model = new Gson().fromJson(userInfo, LoginBean.AppConfigBean.class);
            viewHolder.away_buy.setText(model.getBtn_label());
        }
        viewHolder.title_product.setText(product.getTitle());
        viewHolder.taobao_xiaoliang.setText("销量："+product.getSales());
        viewHolder.taobao_price.setText("淘宝价："+product.getOld_price());
        viewHolder.dikou.setText("可抵扣："+product.getCoupon_price());
        //使用Picasso加载imageView
        Picasso.with(context).load(product.getMaster_image()).into(viewHolder.product_img);
        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated; the
     * outer adapter can read these private fields because the holder is an inner class.
     */
    public class ViewHolder{
        private ImageView product_img;//图片
        private TextView title_product;//标题
        private TextView dikou;//抵扣
        private TextView taobao_price;//淘宝价
        private TextView taobao_xiaoliang;//销量
        private TextView away_buy;//去购买
    }

}
