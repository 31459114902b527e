package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: each row is bound in convert. getView calls
 * convert(holder, item, position), which by default calls convert(holder, item).
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        this.mLayoutId = layoutId;
    }

    /**
     * The callers that bind rows by position pass true; rows are bound the same way either way.
     */
    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean withPosition) {
        // withPosition is ignored. To bind by position, override convert(holder, item, position).
        this(context, datas, layoutId);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView's holder and updates its position, or inflates a new mLayoutId row.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * Override this one to use position; the two-argument convert can then stay empty.
     */
    public void convert(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }
}
