/*
 * Backs the contact ListView with a sorted list of ContactInfo: it draws letter headers, shows a
 * photo for the pinned service contact and supports text search. updateListView fills two lists.
 * `list` holds the rows that getView and the section lookups read, and `copyList` holds the full
 * set that the filter searches. Filtering builds a new result from copyList on the Filter's worker
 * thread, and publishResults replaces `list` on the UI thread, so only updateListView changes
 * copyList. Section numbers are the char codes of the first letter of sortLetters; for example,
 * 'B' is 66.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer, Filterable {
    public List<ContactInfo> list = new ArrayList<>();
    /**
     * Full unfiltered set, kept so that clearing the search can bring back every contact.
     */
    private List<ContactInfo> copyList = new ArrayList<>();

    private Context mContext;
    private ConversationFilter conversationFilter;

    public SortAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<ContactInfo> list) {
        // Both lists are cleared before copying, so a null or empty argument leaves the adapter
        // empty instead of keeping stale rows.
        this.list.clear();
        copyList.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            copyList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the ViewHolder stored as the view's tag, so every visibility is
     * set in both branches to undo whatever a previous row left behind.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final ContactInfo mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
            viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.title_name = (TextView) view.findViewById(R.id.title_name);
            viewHolder.title_phone = (TextView) view.findViewById(R.id.title_number);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //显示客服头像
        if (position == 0 && !TextUtils.isEmpty(mContent.name) && mContent.name.equals(UserDataCache.getSingle().getUserInfo().app.voipcontactname)) {
            // Only row 0 gets the photo, and only when its name equals the configured service
            // contact name; the activity pins that contact at index 0.
            viewHolder.photo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.photo.setVisibility(View.GONE);
        }

        //根据position获取分区的首字母
        int section = getSectionForPosition(position);
        //获取到相同分区的第一个位置,如果等于position说明list.get(position)就是该分区的第一个位置上的元素
        if (position != 0 && position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.sortLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.title_name.setText(this.list.get(position).name);
        viewHolder.title_phone.setText(this.list.get(position).phone);

        return view;

    }

    final static class ViewHolder {
        TextView tvLetter;
        ImageView photo;
        TextView title_name;
        TextView title_phone;
    }


    /**
     * 根据ListView的当前位置获取分区的字母
     */
    public int getSectionForPosition(int position) {
        // Returns the first char as stored, with no upper-casing, and rows whose sortLetters is
        // null or empty fall into section 0.
        if (!TextUtils.isEmpty(list.get(position).sortLetters) && list.get(position).sortLetters.length() > 0) {
            //返回第一个字母
            return list.get(position).sortLetters.charAt(0);
        }
        return 0;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins; when no row matches, 0 is
        // returned, which is also the index of the first row.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Trims the string and upper-cases its first character; anything outside A–Z maps to '#',
        // so " zhang" gives "Z" and "3g" gives "#". An empty or all-space string throws from
        // substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            // The filter is created once; every query, empty or not, reads the current copyList,
            // so data loaded later by updateListView is searched too.
            conversationFilter = new ConversationFilter();
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Runs on the Filter's worker thread; copyList is copied before use so each pass reads
            // a snapshot.
            FilterResults results = new FilterResults();
            // An empty query returns a copy of the whole unfiltered set.
            if (TextUtils.isEmpty(prefix)) {
                List<ContactInfo> list = new ArrayList<ContactInfo>(copyList);
                results.values = list;
                results.count = copyList.size();
            } else {
                List<ContactInfo> list = new ArrayList<ContactInfo>();
                for (ContactInfo contact : new ArrayList<ContactInfo>(copyList)) {
                    // Name, phone and both pinyin forms are joined into one lower-case string that
                    // is searched for the query as a substring, so "138" matches by phone and "zs"
                    // by pinyin; a match can also span two adjacent fields.
                    String s = contact.name + contact.phone + contact.pinyin + contact.allpinyin;
                    s = s.toLowerCase();
                    if (s.contains(prefix.toString().toLowerCase())) {
                        list.add(contact);
                    }
                }
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; list is emptied first so the result replaces the rows instead
            // of adding to them, and an empty result leaves no rows.
            if (list.size() > 0) {
                list.clear();
            }
            if (results.values instanceof Collection) {
                List<ContactInfo> list = (List<ContactInfo>) results.values;
                if (list.size() > 0) {
                    SortAdapter.this.list.addAll(list);
                }
            }
            notifyDataSetChanged();
        }
    }
}
