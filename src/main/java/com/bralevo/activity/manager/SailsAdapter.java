package com.bralevo.activity.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.lib.BaseAdapter;

import java.util.Arrays;

/**
 * 商家管理九宫格：标题依次对应 SailsManagerActivity 的 type 数组
 */
public class SailsAdapter extends BaseAdapter<String> {

    public SailsAdapter(Context context) {
        // Arrays.asList gives a fixed-size list: adding or removing entries through the adapter
        // throws UnsupportedOperationException.
        super(context, Arrays.asList(context.getResources().getStringArray(R.array.sails_manager_titles)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sails_manager, parent, false);
        }
        TextView title = BaseAdapter.ViewHolder.getViewID(convertView, R.id.tv_sails_manager);
        title.setText(list.get(position));
        return convertView;
    }
}
