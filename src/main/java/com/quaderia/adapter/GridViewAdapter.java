/*
 * Supplies one page of a shared commodity list to a grid view, where curIndex and pageSize select
 * a window of that list. getCount, getItem, getItemId and getView all add curIndex*pageSize to the
 * grid position to reach the shared list, so the grid only ever sees its own window. getView
 * reuses recycled rows through a holder kept in the view tag. It loads the image with Glide and
 * shows the name and one price line.
 */
package com.quaderia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.quaderia.bean.SuperCommodityBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SuperCommodityBean> mDatas;
    private int curIndex;
    private int pageSize;

    Context context;

    public GridViewAdapter(Context context,List<SuperCommodityBean> mDatas,int curIndex,int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A full page returns pageSize and the last page returns the remainder. For example, with
        // 10 items, pageSize 8 and curIndex 1, 10 <= 16 holds, so the count is 10-8=2. curIndex
        // must point at a page that has at least one item.
        return mDatas.size()<=(curIndex+1)*pageSize?mDatas.size()-curIndex*pageSize:pageSize;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position+curIndex*pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position+curIndex*pageSize;
    }

    @ Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // On first use the row is inflated and its three views are cached in a holder stored as
        // the tag. Later calls get a recycled row and read the holder back, so findViewById runs
        // only once per row.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_grid_view, parent,
                    false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_exchange_zone_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_exchange_zone_title);
            holder.price = (TextView) convertView.findViewById(R.id.item_exchange_zone_price);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Converts the grid position into the shared list index. For example, position 3 on page 2
        // with pageSize 8 gives 3+16=19.
        final int pos = position+curIndex*pageSize;

            Glide.with(context).load(mDatas.get(pos).img).into(holder.image);
            holder.title.setText(mDatas.get(pos).name);
        // Gold takes precedence over cash; if both are above zero only gold is shown. An empty
        // field counts as zero; any other value must be a number.
        if (parseAmount(mDatas.get(pos).gold) > 0){
            // The label before the gold amount is read from UserDataCache on every bind.
            holder.price.setText(UserDataCache.getSingle().getGoldText()+"："+mDatas.get(pos).gold);
        }else if (parseAmount(mDatas.get(pos).money) > 0){
            holder.price.setText("付现金："+mDatas.get(pos).money);
        }else {
            holder.price.setText("");
        }

        return convertView;
    }

    /**
     * Null or empty text counts as 0. Any other text goes to parseDouble, so non-numeric text
     * throws NumberFormatException out of getView.
     */
    private static double parseAmount(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    /**
     * Holds the image, title and price views of one row so rebinding skips view lookups.
     */
    class ViewHolder
    {
        public ImageView image;
        public TextView title;
        public TextView price;

    }
}
