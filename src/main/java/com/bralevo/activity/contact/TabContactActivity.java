/*
 * Contact tab screen: loads all contacts from T9Service, sorts them by pinyin, pins the configured
 * service contact at index 0 and hands the list to SortAdapter. The ListView, the side letter bar
 * and the search box all work through that adapter. Two broadcasts keep the list current:
 * MY_ACTION reloads the whole list, and update_login_data swaps the pinned entry for one built
 * from the current user info. Sorting always happens before addKefu, so the pinned entry stays
 * first whatever its sort key.
 */
package com.bralevo.activity.contact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.LinphoneHelper;
import com.bralevo.activity.adapter.SortAdapter;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.PinyinComparator;
import com.bralevo.newcontact.SideBar;
import com.bralevo.service.T9Service;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabContactActivity extends BaseActivity {

    /**
     * Activity-side master list; updateListView copies it into the adapter, so later edits here
     * only show after another updateListView.
     */
    private List<ContactInfo> listMembers = new ArrayList<>();

    // 汉字转换成拼音的对象
    private CharacterParser characterParser;

    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;

    // 显示字母
    private TextView dialog;

    // 自定义的快速索引条
    private SideBar sideBar;

    // 输入搜索内容
    private EditText mEditText;

    // 自定义的adapter
    private SortAdapter adapter;

    // ListView
    private ListView sortListView;

    private LinearLayout progress;

    /**
     * Hides the spinner that the refresh button shows, rebuilds the list from T9Service and pins
     * the service contact again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            progress.setVisibility(View.GONE);
            // Cleared first so the reload does not duplicate contacts, and the old pinned entry is
            // dropped along with it.
            listMembers.clear();
            listMembers.addAll(T9Service.getInstance().getContactListAll());
            Collections.sort(listMembers, pinyinComparator);
            addKefu();
            adapter.updateListView(listMembers);

        }
    };

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_login_data".equals(action)) {
                // Drops the entry that addKefu put at index 0 and pins a fresh one built from the
                // current user info.
                listMembers.remove(0);
                addKefu();
                adapter.updateListView(listMembers);
                sortListView.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_main);
        // Both receivers are registered here and unregistered in onDestroy.
        registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        adapter = new SortAdapter(this);
        registerReceiver(receiver, new IntentFilter("MY_ACTION"));
        initViews();
    }

    private void initViews() {

        setMidTitle("通讯录");

        setRightButton("刷新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner and starts a query; the MY_ACTION receiver is what hides the
                // spinner again.
                progress.setVisibility(View.VISIBLE);
                T9Service.getInstance().queryContactAll();
            }
        });


        progress = (LinearLayout) findViewById(R.id.progress);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        mEditText = (EditText) findViewById(R.id.filter_edit);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // For example, touching "M" passes 77 and jumps to the first row whose
                    // sortLetters starts with M.
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfo contact = (ContactInfo) adapter.getItem(position);

                // Same test as the adapter's photo check: the pinned service contact is dialled
                // through the system phone app with ACTION_CALL once the call permission is
                // granted, and every other contact goes through LinphoneHelper.
                if (position == 0 && !TextUtils.isEmpty(contact.name) && contact.name.equals(UserDataCache.getSingle().getUserInfo().app.voipcontactname)) {
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + contact.phone);
                    intent.setData(data);
                    // The Intent is built before CALL_PHONE is requested and is started only from
                    // hasPermission; a denial does nothing.
                    XXPermissions.with(TabContactActivity.this).permission(Manifest.permission.CALL_PHONE).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            startActivity(intent);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean never) {

                        }
                    });
                } else {
                    LinphoneHelper.call(sortListView, contact.phone, contact.name);
                }

            }
        });

        //设置适配器
        progress.setVisibility(View.GONE);
        // The first load uses whatever T9Service already holds, with the same sort-then-pin order
        // as the receiver.
        listMembers.addAll(T9Service.getInstance().getContactListAll());
        Collections.sort(listMembers, pinyinComparator);
        addKefu();
        adapter.updateListView(listMembers);
        // The adapter is attached only once it holds data.
        sortListView.setAdapter(adapter);

        //根据输入框输入值的改变来过滤搜索
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke starts an asynchronous filter, and its result reaches the rows
                // through the adapter's publishResults.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Builds the service contact from the logged-in user's app settings and inserts it at index 0;
     * sortLetters "#" puts it in the '#' section for the adapter's lookups.
     */
    private void addKefu() {
        ContactInfo c = new ContactInfo();
        c.name = UserDataCache.getSingle().getUserInfo().app.voipcontactname;
        c.phone = UserDataCache.getSingle().getUserInfo().app.voipcontacttel;
        c.formattedNumber = c.phone;
        c.sortLetters = "#";
        listMembers.add(0, c);
    }

    @Override
    public void onBackPressed() {
        // 隐藏到后台
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Sends the app to the home screen instead of finishing, so the activity stays alive in
        // the background; normal Back behaviour is used only when no home activity resolves.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        unregisterReceiver(updateBroadcastReceiver);
        super.onDestroy();
    }
}
