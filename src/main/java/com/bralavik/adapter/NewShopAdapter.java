/*
 * Binds a list of ItemBean products to list rows, inflating newshop_item only when no recycled row
 * is passed in and caching its child views in a ViewHolder kept as the row's tag. Each getView
 * call reads the saved userInfo preference and, if it is not empty, parses it as
 * LoginBean.AppConfigBean to set the buy button's label. It then fills in the title, sales, price
 * and coupon labels and loads the product image with Picasso.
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

public class NewShopAdapter extends BaseAdapter {
    private List<ItemBean> items;
    private Context context;

    public NewShopAdapter(List<ItemBean> items, Context context) {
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
        // The position doubles as the row id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newshop_item, null);
            viewHolder = new ViewHolder();
            viewHolder.product_img = convertView.findViewById(R.id.product_img);
            viewHolder.title_product = convertView.findViewById(R.id.title_product);
            viewHolder.dikou = convertView.findViewById(R.id.dikou);
            viewHolder.taobao_price = convertView.findViewById(R.id.taobao_price);
            viewHolder.taobao_xiaoliang = convertView.findViewById(R.id.taobao_xiaoliang);
            viewHolder.away_buy = convertView.findViewById(R.id.away_buy);
            // Storing the holder as the tag lets the else branch reuse the cached child views
            // without calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemBean itemBean = items.get(position);
        // The preference is read and parsed as JSON again on every row bind, not once per adapter.
        String str = PreferenceUtils.getPrefString(context, "userInfo", "");
        // When the preference is empty, away_buy is left untouched: a recycled row keeps its
        // earlier label and a fresh row shows the layout's default.
        if (!TextUtils.isEmpty(str)) {
            LoginBean.AppConfigBean appConfigBean = new Gson().fromJson(str, LoginBean.AppConfigBean.class);
            viewHolder.away_buy.setText(appConfigBean.getBtn_label());
        }
        viewHolder.title_product.setText(itemBean.getTitle());
        viewHolder.taobao_xiaoliang.setText("销量：" + itemBean.getSales());
        viewHolder.taobao_price.setText("淘宝价：" + itemBean.getOld_price());
        viewHolder.dikou.setText("可抵扣：" + itemBean.getCoupon_price());
        Picasso.with(context).load(itemBean.getMaster_image()).into(viewHolder.product_img);
        return convertView;
    }

    public class ViewHolder {
        private ImageView product_img;
        private TextView title_product, dikou, taobao_price, taobao_xiaoliang, away_buy;
    }
}
