/*
 * Lists contacts with a letter side bar, a filter box and a customer-service row pinned at index
 * 0. The list is built from T9Service and sorted by PinyinComparator, and addKefu then adds that
 * row. Once READ_CONTACTS is granted, two receivers are registered: "MY_ACTION" reloads and
 * re-sorts the whole list, and "update_login_data" replaces only the first row. Taps on that first
 * row dial its number directly once CALL_PHONE is granted, and all other rows go through
 * PhoneHelper. A public static field keeps the most recent instance for callers outside the class.
 */
package com.bralevo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.newcontact.PinyinComparator;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.SideBar;
import com.bralevo.service.T9Service;
import com.bralevo.util.SystemContactUtils;
import com.elvevo.utils.PhoneHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MailListsFragment extends BaseFragment implements View.OnClickListener {

    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private EditText mEditText;

    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    private LinearLayout progress;
    private CharacterParser characterParser;
    // Receivers are registered only once the contacts permission is granted
    private boolean receiversRegistered;
    /**
     * Set to the latest instance in initView and never cleared in this class.
     */
    @SuppressLint("StaticFieldLeak")
    public static MailListsFragment mailListsFragment;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_mail_lists;
    }

    @Override
    public void initView() {
        mailListsFragment = this;

        adapter = new SortAdapter(getActivity());
        // Registering the receivers and refreshing system contacts happen only when every
        // requested permission is granted; a denial leaves the list built below without them.
        XXPermissions.with(getActivity())
                .constantRequest()
                .permission(Manifest.permission.READ_CONTACTS)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            Objects.requireNonNull(getActivity()).registerReceiver(updateBroadcastReceiver,
                                    new IntentFilter("update_login_data"));
                            Objects.requireNonNull(getActivity()).registerReceiver(receiver, new IntentFilter("MY_ACTION"));
                            // The flag makes onDestroyView unregister only receivers that were
                            // actually registered.
                            receiversRegistered = true;
                            SystemContactUtils.refreshContectList(Objects.requireNonNull(getActivity()));
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {

                    }
                });
        progress = (LinearLayout) findView(R.id.progress);
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        mEditText = (EditText) findView(R.id.filter_edit);
        sideBar = (SideBar) findView(R.id.sidrbar);
        dialog = (TextView) findView(R.id.dialog);
        sortListView = (ListView) findView(R.id.country_lvcountry);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter maps to a row; -1 leaves the scroll
                // position unchanged.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);

                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter, so the row index matches what is shown,
                // including after filtering.
                ContactInfo data = (ContactInfo) adapter.getItem(i);
                // Position 0 whose name matches voipcontactname is the customer-service row added
                // by addKefu. It is dialled directly with ACTION_CALL once the call permission is
                // granted, and every other row goes through PhoneHelper.
                if (i == 0 && !TextUtils.isEmpty(data.name) && data.name.equals(UserDataCache.getSingle().getUserInfo().app.voipcontactname)) {
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + data.phone));
                    XXPermissions.with(getActivity()).permission(Manifest.permission.CALL_PHONE).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            startActivity(intent);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {

                        }
                    });
                } else {
                    // mContext is passed to PhoneHelper with the row's name and phone.
                    PhoneHelper.INSTANCE.phone(mContext, data.name, data.phone);
                }
            }
        });
        progress.setVisibility(View.GONE);

        // The first load runs whether or not the permission has been granted yet, using whatever
        // T9Service currently holds.
        listMembers.addAll(T9Service.getInstance().getContactListAll());
        // 根据a-z进行排序源数据
        Collections.sort(listMembers, pinyinComparator);
        // Adding the row after sorting keeps it at index 0 whatever its name.
        addKefu();
        adapter.updateListView(listMembers);
        sortListView.setAdapter(adapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * An initializer runs before any method, so the list exists when initView uses it above.
     */
    private List<ContactInfo> listMembers = new ArrayList<>();

    /**
     * Any exception, such as the NullPointerException from requireNonNull when the fragment has no
     * activity, is printed and swallowed.
     */
    public void refreshData() {
        try {
            SystemContactUtils.refreshContectList(Objects.requireNonNull(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is built from voipcontactname and voipcontacttel in the cached user info, with
     * formattedNumber copied from phone and sortLetters fixed to "#".
     */
    private void addKefu() {
        ContactInfo e = new ContactInfo();
        e.name = UserDataCache.getSingle().getUserInfo().app.voipcontactname;
        e.phone = UserDataCache.getSingle().getUserInfo().app.voipcontacttel;
        e.formattedNumber = e.phone;
        e.sortLetters="#";
        listMembers.add(0, e);
    }

    @Override
    public void onClick(View v) {

    }

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_login_data".equals(action)) {
                // Index 0 is taken to be the customer-service row from addKefu; removing and
                // re-adding it picks up the new name and number.
                listMembers.remove(0);
                addKefu();
                adapter.updateListView(listMembers);
                sortListView.setAdapter(adapter);
            }

        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the flag avoids an exception for receivers that were never registered
        // when the permission was denied.
        if (receiversRegistered) {
            getActivity().unregisterReceiver(receiver);
            getActivity().unregisterReceiver(updateBroadcastReceiver);
            receiversRegistered = false;
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast to this receiver reloads fully: clear, reload from T9Service, sort,
            // then add the customer-service row back at index 0.
            progress.setVisibility(View.GONE);
            listMembers.clear();
            listMembers.addAll(T9Service.getInstance().getContactListAll());
            // 根据a-z进行排序源数据
            Collections.sort(listMembers, pinyinComparator);
            addKefu();
            adapter.updateListView(listMembers);
        }
    };

    @Override
    public void onActivityFragmentResult(String fragmentTag) {

    }
}
