/*
 * Shows the phone's contacts in a list sorted with PinyinComparator, with a letter side bar that
 * jumps to the first row for a letter, a search box that filters the adapter on each keystroke,
 * and tap-to-call. A tapped contact goes through LinphoneHelper when the network is available,
 * otherwise through a system ACTION_CALL. The field contactList is the one shared working list:
 * initData fills it, onResume and the handler rebuild it in place, and each pass hands it to the
 * adapter with updateListView. Entries saved as JSON under the "collectContact" preference are put
 * back near the top after flagged rows are removed. An activity result of RESULT_OK clears the
 * list, starts a new T9Service query and posts message 200 so the handler can rebuild it.
 */
package com.bralevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevo.R;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.data.bean.AdBean;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.newcontact.PinyinComparator;
import com.bralevo.newcontact.SideBar;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;
import com.bralavik.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MailListFragment extends BaseFragment implements View.OnClickListener {

    private EditText searchContact;
    private SideBar sideBar;
    private SortAdapter contactAdapter;
    private ListView contactListView;
    /**
     * Working list shown by the adapter; changed in place by initData, onResume and the handler
     * rather than replaced.
     */
    private List<ContactInfo> contactList = new ArrayList<>();
    /**
     * Entries parsed from the "collectContact" preference; cleared and refilled only when that
     * preference is non-empty, so an empty preference leaves the previous contents in place.
     */
    private List<ContactInfo> contactInfoList = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private AdBean adBean;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_list;
    }

    @Override
    public void initView() {
        sideBar = (SideBar) findView(R.id.sideBar);
        contactListView = (ListView) findView(R.id.contactListView);
        searchContact = (EditText) findView(R.id.searchContact);

    }

    @Override
    public void initData() {
        // System contacts are refreshed before the T9Service list is read below.
        SystemContactUtils.refreshContectList(getActivity());
        pinyinComparator = new PinyinComparator();

        contactList.addAll(T9Service.getInstance().getContactListAll());
        LogUtil.i("data===", "===contactList.size()===" + contactList.size());

        // 根据a-z进行排序源数据
        Collections.sort(contactList, pinyinComparator);
        // 为listview 设置适配器
        contactAdapter = new SortAdapter(getActivity());
        contactAdapter.updateListView(contactList);
        contactListView.setAdapter(contactAdapter);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                contactAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intentNew = getActivity().getIntent();
                if (NetworkInfoUtil.isAvailable()) {
                    // Name and phone are read from the adapter's own list at the tapped position,
                    // not from contactList.
                    LinphoneHelper.call(contactListView, contactAdapter.list.get(position).phone, contactAdapter.list.get(position).name);
                } else {
                    // With no network the number is dialled by the system with the user's
                    // no_newwork_prefix in front, e.g. prefix "9" and phone "123" give "tel:9123".
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().no_newwork_prefix +
                                    contactAdapter.list.get(position).phone));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty default means no stored entries, which sends control to the else branch.
        String contacts = PreferenceUtils.getPrefString(getActivity(), "collectContact", "");
        if (!TextUtils.isEmpty(contacts)) {
            Gson gson = new Gson();
            List<ContactInfo> contactInfoLists = gson.fromJson(contacts, new TypeToken<List<ContactInfo>>() {
            }.getType());


            contactInfoList.clear();
            contactInfoList.addAll(contactInfoLists);


            // Every row flagged iscollect == 1 or status == 2 is dropped before the stored entries
            // are inserted again below.
            Iterator<ContactInfo> iterator_iscollect = contactList.iterator();
            while (iterator_iscollect.hasNext()) {
                ContactInfo current = iterator_iscollect.next();
                if (current.iscollect == 1 || current.status == 2) {
                    iterator_iscollect.remove();
                }
            }
            // Returning here on an empty list keeps get(0) below from failing, but it also skips
            // the adapter update at the end of the method.
            if (contactList.size() == 0) {
                return;
            }
            // A first row with status 1 keeps its place and the stored entries go after it:
            // [A(status 1), B] plus [C, D] gives [A, C, D, B]; otherwise they go at index 0.
            if (contactList.get(0).status != 1) {
                contactList.addAll(0, contactInfoList);
            } else {
                contactList.addAll(1, contactInfoList);
            }
            // Only true when the stored JSON parsed to an empty list; status 2 rows are then
            // removed again.
            if (contactInfoList.size() == 0) {
                Iterator<ContactInfo> iterator = contactList.iterator();
                while (iterator.hasNext()) {
                    ContactInfo current = iterator.next();
                    if (current.status == 2) {
                        iterator.remove();
                    }
                }
            }

        } else {
            // With no stored JSON, status 2 rows are removed only if no entries were kept from an
            // earlier parse.
            if (contactInfoList.size() == 0) {
                Iterator<ContactInfo> iterator_speical = contactList.iterator();
                while (iterator_speical.hasNext()) {
                    ContactInfo current = iterator_speical.next();
                    if (current.status == 2) {
                        iterator_speical.remove();
                    }
                }
            }
        }


        // The null checks allow onResume to run before initData has created the adapter and found
        // the list view.
        if (contactAdapter != null) {
            contactAdapter.updateListView(contactList);
        }
        if (contactListView != null) {
            // Setting the adapter again redraws the list from its first row.
            contactListView.setAdapter(contactAdapter);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Message 200 rebuilds contactList from T9Service in the same order as initData and onResume:
     * load, sort, optional customer-service row, stored entries, then status 2 cleanup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                // Starting from a cleared list means rows left over from earlier passes do not
                // pile up.
                contactList.clear();
                contactList.addAll(T9Service.getInstance().getContactListAll());

                // 根据a-z进行排序源数据
                Collections.sort(contactList, pinyinComparator);
                // The sorted list is shown at once, before the customer-service row and the stored
                // entries are applied.
                contactAdapter.updateListView(contactList);
                // A customer-service row is built only when adBean holds a non-empty
                // contact_service number.
                if (adBean != null && !TextUtils.isEmpty(adBean.getContact_service())) {
                    ContactInfo customerService = new ContactInfo();
                    customerService.phone = adBean.getContact_service();
                    customerService.name = adBean.getContact_name();

                    // Any existing status 1 row is removed so that the new customer-service row,
                    // inserted at index 0, is the only one at the top.
                    Iterator<ContactInfo> iterator = contactList.iterator();
                    while (iterator.hasNext()) {
                        ContactInfo current = iterator.next();
                        if (current.status == 1) {
                            iterator.remove();
                        }
                    }
                    contactList.add(0, customerService);
                }


                String contacts = PreferenceUtils.getPrefString(getActivity(), "collectContact", "");
                if (!TextUtils.isEmpty(contacts)) {
                    //解析json
                    Gson gson = new Gson();
                    List<ContactInfo> contactInfoLists = gson.fromJson(contacts, new TypeToken<List<ContactInfo>>() {
                    }.getType());


                    contactInfoList.clear();
                    contactInfoList.addAll(contactInfoLists);


                    Iterator<ContactInfo> iterator_iscollect = contactList.iterator();
                    while (iterator_iscollect.hasNext()) {
                        ContactInfo current = iterator_iscollect.next();
                        if (current.iscollect == 1 || current.status == 2) {
                            iterator_iscollect.remove();
                        }
                    }

                    // Same placement as in onResume: after a status 1 first row, otherwise at the
                    // top.
                    if (contactList.get(0).status != 1) {
                        contactList.addAll(0, contactInfoList);
                    } else {
                        contactList.addAll(1, contactInfoList);
                    }


                    if (contactInfoList.size() == 0) {
                        Iterator<ContactInfo> iterator = contactList.iterator();
                        while (iterator.hasNext()) {
                            ContactInfo current = iterator.next();
                            if (current.status == 2) {
                                iterator.remove();
                            }
                        }
                    }


                } else {
                    if (contactInfoList.size() == 0) {
                        Iterator<ContactInfo> iterator_speical = contactList.iterator();
                        while (iterator_speical.hasNext()) {
                            ContactInfo current = iterator_speical.next();
                            if (current.status == 2) {
                                iterator_speical.remove();
                            }
                        }
                    }
                }
                // Pushes the finished list to the adapter.
                contactAdapter.updateListView(contactList);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("this", "onActivityResult:----- " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Log.i("this", "onActivityResult: " + resultCode);
            // The list is cleared right away, and a fresh query is started with T9Service. The
            // handler is then asked to rebuild the shown list.
            contactList.clear();
            // The adapter is handed the cleared list so the screen shows no rows while the query
            // runs.
            contactAdapter.updateListView(contactList);
            T9Service.getInstance().queryContactAll();
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    public void onActivityFragmentResult(String fragmentTag) {

    }
}
