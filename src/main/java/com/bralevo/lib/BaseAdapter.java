package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of items; subclasses write getView and read context and list.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context) {
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.list = list != null ? list : new ArrayList<T>();
    }

    /**
     * Replaces the items and refreshes the list.
     */
    public void setList(List<T> list) {
        // Keeps the caller's list object itself. Later changes to it show after the next
        // notifyDataSetChanged.
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Appends the items and refreshes the list.
     */
    public void addList(List<T> more) {
        if (more != null) {
            // Adds into the current list in place. A fixed-size or unmodifiable list handed in
            // earlier throws here.
            list.addAll(more);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    /**
     * Keeps the views of a row by id in the row's tag.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <V extends View> V getViewID(View convertView, int id) {
            // Any other tag on the row is replaced by this id cache.
            Object tag = convertView.getTag();
            SparseArray<View> views = tag instanceof SparseArray ? (SparseArray<View>) tag : null;
            if (views == null) {
                views = new SparseArray<>();
                convertView.setTag(views);
            }
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
