package com.bralevo.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The row of a {@link CommonAdapter}: its views are looked up once and kept by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag marks the row as one of ours, so get() can reuse it.
        convertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row of layoutId when there is none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row tagged otherwise, such as by BaseAdapter.ViewHolder's SparseArray, is not reused.
        // A reused row keeps the layout it was inflated with, whatever layoutId is passed.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // On reuse, position follows the row's new item.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id yields null, so setText on that id throws NullPointerException.
            views.put(id, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    /**
     * Loads the image at url into the ImageView id.
     */
    public ViewHolder setImageResource(int id, String url) {
        return setImageResource(context, id, url);
    }

    /**
     * Loads the image at url into the ImageView id, bound to the given context's lifecycle.
     */
    public ViewHolder setImageResource(Context context, int id, String url) {
        ImageView view = getView(id);
        // The load follows the lifecycle of context. It replaces any earlier load into this
        // recycled ImageView.
        Glide.with(context).load(url).into(view);
        return this;
    }
}
