package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.Module;
import com.bralevo.lib.BaseAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 商家首页功能按钮（图标 + 名称）
 */
public class SimpleGridViewAdapter extends BaseAdapter<Module> {

    public SimpleGridViewAdapter(Context context, List<Module> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent so the item's layout params apply, but not attached; the
            // grid attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_merchant_one_btn, parent, false);
        }
        ImageView img = BaseAdapter.ViewHolder.getViewID(convertView, raltero.gxfc2015.xin99.com.R.id.imageView);
        TextView name = BaseAdapter.ViewHolder.getViewID(convertView, R.id.titleTextView);
        Module module = list.get(position);
        // Glide cancels any earlier load on this recycled ImageView, so an image from a previous
        // position can't land here late.
        Glide.with(context).load(module.img).into(img);
        name.setText(module.name);
        return convertView;
    }
}
