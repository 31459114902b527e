package com.bralevo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.lib.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts matching the digits typed on the keypad: by number, or by the keypad keys of the
 * name's pinyin (whole pinyin or initials).
 */
public class T9Adapter extends BaseAdapter<ContactInfo> implements Filterable {
    /**
     * Letter-to-key table of a phone keypad, indexed by c - 'a': "zhang san" becomes "94264 726".
     */
    private static final String KEYS = "22233344455566677778889999";

    private List<ContactInfo> allList = new ArrayList<>();
    private T9Filter filter;

    public T9Adapter(Context context) {
        super(context);
    }

    /**
     * 设置全部联系人
     */
    public void assignment(List<ContactInfo> contacts) {
        allList.clear();
        if (contacts != null) {
            allList.addAll(contacts);
        }
        list.clear();
        list.addAll(allList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_t9_contact, parent, false);
        }
        ContactInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.TvName)).setText(info.name);
        ((TextView) view.findViewById(R.id.TvNumAddr)).setText(info.phone);
        return view;
    }

    /**
     * 拼音转成按键数字
     */
    private static String toKeys(String pinyin) {
        // Letters become key digits, spaces are kept as word breaks, and everything else (digits,
        // Chinese) is dropped.
        StringBuilder sb = new StringBuilder();
        if (pinyin != null) {
            for (char c : pinyin.toLowerCase().toCharArray()) {
                if (c >= 'a' && c <= 'z') {
                    sb.append(KEYS.charAt(c - 'a'));
                } else if (c == ' ') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static boolean matches(ContactInfo info, String digits) {
        // The number matches anywhere inside it, while pinyin only matches from the start.
        if (info.phone != null && info.phone.contains(digits)) {
            return true;
        }
        String keys = toKeys(info.allpinyin);
        // Whole-pinyin match: "94264726" for "zhang san", so typing "9426" finds it.
        if (keys.replace(" ", "").startsWith(digits)) {
            return true;
        }
        StringBuilder initials = new StringBuilder();
        // Initials match: "94264 726" gives "97"; " +" copes with runs of spaces, and empty words
        // are skipped.
        for (String word : keys.trim().split(" +")) {
            if (word.length() > 0) {
                initials.append(word.charAt(0));
            }
        }
        return initials.toString().startsWith(digits);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new T9Filter();
        }
        return filter;
    }

    private class T9Filter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<ContactInfo> result = new ArrayList<>();
            if (TextUtils.isEmpty(prefix)) {
                // Copied into a new list, because assignment() clears list in place and must not
                // clear allList with it.
                result.addAll(allList);
            } else {
                // Input of only spaces trims to "", and every contact matches an empty string.
                String digits = prefix.toString().trim();
                for (ContactInfo info : allList) {
                    if (matches(info, digits)) {
                        result.add(info);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // list now refers to the filter's own result, never to allList.
            list = (List<ContactInfo>) results.values;
            notifyDataSetChanged();
        }
    }
}
