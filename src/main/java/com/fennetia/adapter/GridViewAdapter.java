/*
 * Shows one page of a shared item list in a GridView. The constructor fixes a zero-based page
 * index (curIndex) and the cells per page. getCount, getItem, getItemId and getView all offset the
 * grid position by curIndex * pageSize into the full list. getView reuses row views through a
 * ViewHolder kept in each view's tag.
 */
package com.fennetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetia.bean.ScoreCommodityBean;
import com.bralevo.R;

import java.util.List;

//积分商城分页GridView的适配器
public class GridViewAdapter extends BaseAdapter {
    private int curIndex;//当前页码
    private int pageSize;//每页展示个数
    Context context;//上下文环境
    private LayoutInflater inflater;//布局加载器
    private List<ScoreCommodityBean> mDatas;//中转数据

    public GridViewAdapter(Context context, List<ScoreCommodityBean> mDatas, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        this.context = context;
    }

    @Override
    public int getCount() {
        //数据足够填满当前页时展示每页条数，否则展示剩余的条数
        int displaySize = mDatas.size() > (curIndex + 1) * pageSize ? pageSize : (mDatas.size() - curIndex * pageSize);
        // For example, with 23 items and pageSize 10, pages 0 and 1 show 10 and page 2 shows 23 -
        // 20 = 3. With exactly 20 items, page 1 takes the else branch and shows 20 - 10 = 10.
        return displaySize;
    }

    @Override
    public Object getItem(int position) {
        // position counts from this page's first cell, so curIndex * pageSize is added to reach
        // the full-list index.
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Inflates and looks up the three child views only when no recycled view is passed in;
        // otherwise the holder comes back from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_grid_view,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.image=(ImageView)convertView.findViewById(R.id.item_exchange_zone_image);
            viewHolder.title=(TextView)convertView.findViewById(R.id.item_exchange_zone_title);
            viewHolder.price=(TextView)convertView.findViewById(R.id.item_exchange_zone_price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        //获取应该展示的数据的位置，编号，需要进行换算
        int pos=position+curIndex*pageSize;

        // 图片
        Glide.with(context).load(mDatas.get(pos).img).into(viewHolder.image);//加载网络图片
        viewHolder.title.setText(mDatas.get(pos).name);
        viewHolder.price.setText("\u79ef\u5206\uff1a"+mDatas.get(pos).needpoint);
        return convertView;
    }

    /**
     * Caches the child views so a recycled cell skips findViewById.
     */
    class ViewHolder{
        public ImageView image;//图片控件
        public TextView title;//名字控件
        public TextView price;//价格控件
    }
}
