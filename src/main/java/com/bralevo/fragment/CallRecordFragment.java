/*
 * Runs a dial screen: a 12-cell keypad grid writes into an input field that takes no keyboard
 * focus, and every text change filters a contact list and switches between the banner strip and
 * the match list. A call can come from the call button, a contact match or a call-log row. Each
 * one goes through PhoneHelper when NetworkInfoUtil reports a network, and otherwise through an
 * ACTION_CALL intent with the cached user's no_newwork_prefix in front of the number. queryCallLog
 * fills listItems with one merged entry per number, RecordAdapter draws that list, and a
 * ContentObserver re-runs the query whenever the call log changes. initView has to run first
 * because it finds the views, sets the static editText and registers the receiver and, once
 * permissions are granted, the observer; onDestroy unregisters both.
 */
package com.bralevo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.activity.adapter.T9Adapter;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.CallLogInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.service.T9Service;
import com.bralevo.util.DateUtil;
import com.elvevo.utils.PhoneHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public class CallRecordFragment extends BaseFragment implements View.OnClickListener {

    private GridView gvDia;
    private ImageView call_record_calls;
    private ListView mListView;

    private RecordAdapter adapter;

    private LinearLayout ad_layout;
    /**
     * 轮播头图
     */
    private MyViewPagerBanners myViewPagerBanners;


    /**
     * Holds the most recently initialised instance; initView assigns it.
     */
    public static CallRecordFragment callRecordFragment;

    /**
     * True while the input field holds text and the match list is shown; showNumber reads it so it
     * does not bring the banners back over the match list.
     */
    private boolean contactIsShow = false;
    /**
     * Records what showNumber did last. It starts false, so the first showNumber call makes the
     * keypad visible, whatever the layout's initial visibility is.
     */
    private boolean isGvShow = false;
    private ListView listView;

    //键盘
    private LinearLayout lin_call_number;
    private T9Adapter mAdapter;

    private PhoneNumberAdapter phoneNumberAdapter;

    /**
     * Static, so it points at the field of the most recently initialised fragment; the keypad
     * listeners, the delete cell, onClick and call all read or reset it.
     */
    public static EditText editText;

    private LinearLayout call_record_call;

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_call_record;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        callRecordFragment = this;
        call_record_call = findView(R.id.call_record_call);
        // Rebuilds the banners when "update_login_data" is broadcast; onDestroy unregisters this
        // receiver.
        mContext.registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        gvDia = findView(R.id.gv_dia);
        phoneNumberAdapter = new PhoneNumberAdapter(getContext());

        gvDia.setAdapter(phoneNumberAdapter);
        // Consuming ACTION_MOVE stops the grid from scrolling. DOWN and UP still reach the grid,
        // so a tap still registers as an item click.
        gvDia.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 是否被滑动
                    return true;// true: 整个动作被拦截，dispatchTouchEvent() 后续的event方法不会执行
                } else {
                    return false;// false:可以冒泡到系统的ontouch中执行的。
                }
            }
        });

        // Maps grid positions to keys: 0 to 8 fall to default and give digits 1 to 9 (position 4
        // gives "5"), 9 is paste, 10 is zero and 11 is delete, matching the label arrays in
        // PhoneNumberAdapter.
        gvDia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String digit = "";
                switch (position) {
                    case 9://粘贴
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb.hasPrimaryClip()) {
                        } else {
                            Toast.makeText(getActivity(), "剪切板中没有内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // getText() on the clip item can be null for non-text clips, so it is
                        // checked before use. The paste replaces the whole field instead of
                        // appending to it.
                        if (!TextUtils.isEmpty(cmb.getPrimaryClip().getItemAt(0).getText())) {
                            editText.setText(cmb.getPrimaryClip().getItemAt(0).getText().toString());
                        }
                        break;
                    case 10:
                        digit = 0 + "";
                        break;
                    case 11://del
                        // Drops the last character, e.g. "1380" becomes "138". An empty field is
                        // left as it is.
                        String userPhone = editText.getText().toString();
                        int length = userPhone.length();
                        if (length == 1) {
                            editText.setText("");
                        } else if (length > 1) {
                            editText.setText(userPhone.substring(0, length - 1));
                        }
                        break;
                    default:
                        digit = (1 + position) + "";
                        break;
                }
                // For paste and delete, digit is still empty, so this only sets the current text
                // again. For a number key it adds one character, e.g. "13" followed by position 7
                // gives "138". Either way the TextWatcher below runs.
                editText.setText(editText.getText().append(digit));

            }
        });

        listView = findView(R.id.lv_call_contacts);
        lin_call_number = findView(R.id.lin_call_number);
        editText = findView(R.id.edite_text);

        ad_layout = findView(R.id.call_record_ad_layout);
        myViewPagerBanners = findView(R.id.ad_view);
        // Sizes the banner area to the full screen width and half of it as height, a 2:1 box; e.g.
        // a 1080 px wide screen gives 540 px.
        ViewGroup.LayoutParams bannersParams = ad_layout.getLayoutParams();
        bannersParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        bannersParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        ad_layout.setLayoutParams(bannersParams);
        // Runs after myViewPagerBanners is found, because bindBanners hands the images to it.
        bindBanners();

        /**
         * 屏蔽输入法弹出
         * */
        editText.setInputType(InputType.TYPE_NULL);
        // Together with TYPE_NULL, this means the field changes only through the keypad, paste, or
        // the resets done after a call.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The T9Adapter is built only on the first change that finds a non-empty contact
                // list. Later changes just run its filter again with the whole field text.
                if (T9Service.getInstance().getContactListAll().size() > 0) {
                    contactIsShow = true;
                    if (mAdapter == null) {
                        mAdapter = new T9Adapter(getContext());
                        mAdapter.assignment(T9Service.getInstance().getContactListAll());
                        listView.setAdapter(mAdapter);
                        listView.setTextFilterEnabled(true);
                    }
                    mAdapter.getFilter().filter(s);
                }

                // An empty field hides both the match list and the field itself and brings back
                // the banners and the keypad. Any text hides the banners and shows the list, so
                // clearing the field after a call restores the idle screen.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    listView.setVisibility(View.GONE);
                    editText.setVisibility(View.GONE);
                    myViewPagerBanners.setVisibility(View.VISIBLE);
                    lin_call_number.setVisibility(View.VISIBLE);
                    contactIsShow = false;
                } else {
                    myViewPagerBanners.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    contactIsShow = true;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Dials whatever the row's TvNumAddr view shows, trimmed, rather than reading the
        // adapter's data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView text = view.findViewById(R.id.TvNumAddr);
                String _number = text.getText().toString().trim();
                call(_number);
            }
        });

        call_record_calls = findView(R.id.call_record_calls);
        call_record_calls.setOnClickListener(this);
        mListView = findView(R.id.call_record_list);
        adapter = new RecordAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemListViewClickListener);
        // Asks for all four permissions. Only when every one is granted does it register the
        // observer and load the call log; partial grants or denials do nothing here.
        XXPermissions.with(Objects.requireNonNull(getActivity()))
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
                .request(new OnPermission() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            // notifyForDescendants is true, so a change to any URI under the calls
                            // table also triggers mCallLogObserver.
                            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                                    true, mCallLogObserver);
                            queryCallLog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {

                    }
                });
    }

    /**
     * Contact and call-log reloads are wrapped separately, so a failure in one still lets the
     * other run. Each call re-registers mCallLogObserver, replacing the earlier registration.
     */
    public void refreshData() {
        try {
            T9Service.getInstance().queryContactAll();
            T9Service.getInstance().getContactListAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
            mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                    true, mCallLogObserver);
            queryCallLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dials the trimmed field text. An empty field ends in the "enter a number" toast inside
        // call.
        if (v == call_record_calls) {
            String str = editText.getText().toString().trim();
            call(str);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls startImageCycle and each stop calls pushImageCycle, so the banner
        // cycling follows the fragment's visible lifetime.
        myViewPagerBanners.startImageCycle();
    }

    @Override
    public void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the observer and receiver registrations made in initView and refreshData.
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
        getActivity().unregisterReceiver(updateBroadcastReceiver);
    }

    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again so the receiver only reacts to the action it was registered
            // for.
            if ("update_login_data".equals(intent.getAction())) {
                bindBanners();
            }
        }
    };

    /**
     * Collects each dial_banner entry's ico in list order. The click handler looks up dial_banner
     * again by the same index to get the URL, so it depends on the pager index matching this
     * order.
     */
    private void bindBanners() {
        //初始化banner控件
        List<String> imageBannersList = new ArrayList<>();
        for (Banner banner : UserDataCache.getSingle().getUserInfo().dial_banner) {
            imageBannersList.add(banner.ico);
        }
        myViewPagerBanners.setImageResources(imageBannersList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int index, View imageView) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                intent.putExtra("url", UserDataCache.getSingle().getUserInfo().dial_banner.get(index).url);
                startActivity(intent);
            }
        });
    }

    /**
     * 切换拨号键盘与banners的显示
     */
    public void showNumber() {
        // Toggles the keypad. The banners toggle with it only when no match list is shown; e.g.
        // with digits typed, contactIsShow is true and only the keypad hides.
        if (isGvShow) {
            lin_call_number.setVisibility(View.GONE);
            if (!contactIsShow) myViewPagerBanners.setVisibility(View.GONE);
            isGvShow = false;
        } else {
            lin_call_number.setVisibility(View.VISIBLE);
            if (!contactIsShow) myViewPagerBanners.setVisibility(View.VISIBLE);
            isGvShow = true;
        }
    }

    /************************  开始 键盘 *******************************/

    /**
     * 拨打电话
     */
    @SuppressLint("MissingPermission")
    private void call(String inputNumber) {
        // Empty input only shows a toast and leaves the field as it is.
        if (TextUtils.isEmpty(inputNumber)) {
            ToastUtil.show("请输入拨打的电话号码");
        } else {
            // With a network, the call goes to PhoneHelper with an empty name. Without one, the
            // prefix is put directly in front of the number with no separator, and any failure to
            // start the intent is printed and ignored.
            if (NetworkInfoUtil.isAvailable()) {
                PhoneHelper.INSTANCE.phone(mContext, "", inputNumber);
            } else {
                try {
                    Intent it = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().no_newwork_prefix + inputNumber));
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clears the field on both paths, even when the intent failed; the watcher then
            // restores the banner view.
            editText.setText("");//清空
        }
    }

    /**
     * Supplies the 12 keypad cells. Label arrays are indexed by position, and getItem and
     * getItemId both return the position.
     */
    public class PhoneNumberAdapter extends BaseAdapter {


        private Context context;
        /**
         * Aligned index for index with nemString: position 1 shows "2" over "ABC", and position 10
         * shows "0" over "+".
         */
        private String azString[] = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};
        private String nemString[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "粘贴", "0", ""};

        public PhoneNumberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Always 12, the length of nemString.
            if (nemString.length > 0)
                return nemString.length;
            else
                return 0;
        }

        public class ViewHolder {
            TextView tv_letter;
            TextView tv_number;
            RelativeLayout number_layout;
            LinearLayout del_layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell through its ViewHolder tag and then applies the per-position
            // styling.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_popup_diaitem, null);
                holder = new ViewHolder();
                holder.number_layout = convertView.findViewById(R.id.number_layout);
                holder.del_layout = convertView.findViewById(R.id.del_layout);
                holder.tv_letter = convertView.findViewById(R.id.tv_letter);
                holder.tv_number = convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Paste and delete cells show no letter line.
            if (position == 9 || position == 11)
                holder.tv_letter.setVisibility(View.GONE);
            else
                holder.tv_letter.setVisibility(View.VISIBLE);
            // Shrinks the text of the paste cell, which has a longer label than a digit.
            if (position == 9)
                holder.tv_number.setTextSize(13f);
            // Position 11 hides the number area and shows the delete area instead.
            if (position == 11) {
                holder.number_layout.setVisibility(View.GONE);
                holder.del_layout.setVisibility(View.VISIBLE);
            }
            // Repeats the delete logic of item position 11, because del_layout takes its own
            // clicks. The listener is attached to every cell, but in this code only position 11
            // makes del_layout visible.
            holder.del_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userPhone = editText.getText().toString();
                    int length = userPhone.length();
                    if (length == 1) {
                        editText.setText("");
                    } else if (length > 1) {
                        editText.setText(userPhone.substring(0, length - 1));
                    }
                }
            });
            holder.tv_letter.setText(azString[position]);
            holder.tv_number.setText(nemString[position]);

            // Each cell gets a quarter of the grid's current height, e.g. an 800 px grid gives 200
            // px cells. With 12 cells this fills the grid when it lays out three per row.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getHeight() / 4);
            convertView.setLayoutParams(layoutParams);

            return convertView;
        }

    }


    /************************  结束 键盘 *******************************/

    /************************  开始 通话记录 *******************************/

    class RecordAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Avatar backgrounds, cycled through by row position.
         */
        private int[] imageList = new int[]{
                R.drawable.contact_head_img_one,
                R.drawable.contact_head_img_two,
                R.drawable.contact_head_img_three,
                R.drawable.contact_head_img_four,
                R.drawable.contact_head_img_five
        };

        public RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the fragment's listItems, which queryCallLog fills.
            return listItems.size();
        }

        @Override
        public CallLogInfo getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row; the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_call_record, null);

                holder.type = convertView.findViewById(R.id.imageView1);

                holder.number = convertView.findViewById(R.id.number);
                holder.name = convertView.findViewById(R.id.name);
                holder.date = convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CallLogInfo body = listItems.get(position);
            // Picks a background by position modulo 5, e.g. position 7 uses index 2,
            // contact_head_img_three.
            holder.type.setBackgroundResource(imageList[position % (imageList.length)]);
            // "未知" is the placeholder queryCallLog stores for an empty cached name, so it counts
            // as no name. The row then shows the number, and the avatar shows its first two
            // characters, e.g. "13800..." gives "13". A one-character number shows that character.
            // An empty or null number throws here, and the catch leaves the avatar text as it was.
            if (!TextUtils.isEmpty(body.name) && !body.name.equals("未知")) {
                holder.name.setText(body.name);
                holder.type.setText(body.name.substring(0, 1));
            } else {
                holder.name.setText(body.number);
                try {
                    if (body.number.length() >= 2) {
                        holder.type.setText(body.number.substring(0, 2));
                    } else {
                        holder.type.setText(body.number.substring(0, 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Shows the merge count in parentheses, e.g. " (3)". queryCallLog adds one to count
            // for each further row with the same number.
            holder.number.setText(" (" + body.count + ")");

            try {
                // The date column holds epoch milliseconds as a string. A value that Long.valueOf
                // cannot parse falls back to the raw text.
                holder.date.setText(DateUtil.getTime(Long.valueOf(body.date)));
            } catch (Exception e) {
                e.printStackTrace();
                holder.date.setText(body.date);
            }

            return convertView;
        }

        class ViewHolder {
            public TextView number;
            public TextView name;
            public TextView date;
            public TextView type;
            public TextView duration;
        }
    }

    /**
     * Branches on the network the same way as call, but passes the cached name along, skips the
     * empty-number check and leaves the input field untouched.
     */
    private AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CallLogInfo item = ((RecordAdapter) parent.getAdapter()).getItem(position);

            if (NetworkInfoUtil.isAvailable()) {
                PhoneHelper.INSTANCE.phone(mContext, item.name, item.number);
            } else {
                Intent it;
                try {
                    it = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().no_newwork_prefix + item.number));
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * onChange is delivered through a Handler bound to the looper of the thread that constructed
     * the fragment.
     */
    private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            // queryCallLog notifies the adapter itself once the list is filled.
            queryCallLog();
        }
    };

    /**
     * Owned by the fragment: queryCallLog clears and refills it, and RecordAdapter reads it. It
     * holds one entry per distinct number, newest first.
     */
    private List<CallLogInfo> listItems = new ArrayList<>();

    public void queryCallLog() {
        try {
            // Asks for READ_CALL_LOG again before each query. If the fragment has no activity,
            // requireNonNull throws, and the outer catch ends the call without touching the list.
            XXPermissions.with(Objects.requireNonNull(getActivity()))
                    .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                    .permission(Manifest.permission.READ_CALL_LOG)
                    .request(new OnPermission() {

                        @SuppressLint("MissingPermission")
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                Cursor cursor = null;
                                try {
                                    // Clears the list before querying. If the query fails part
                                    // way, the rows read so far stay and are still shown through
                                    // the finally block.
                                    listItems.clear();
                                    String[] projection = new String[]{
                                            CallLog.Calls._ID,
                                            CallLog.Calls.NUMBER,
                                            CallLog.Calls.DATE,
                                            CallLog.Calls.DURATION,
                                            CallLog.Calls.TYPE,
                                            CallLog.Calls.CACHED_NAME,
                                            CallLog.Calls.CACHED_NUMBER_TYPE,
                                            CallLog.Calls.CACHED_NUMBER_LABEL};
                                    // Newest first, so the first row seen for a number is its
                                    // latest call, and that row is the one kept.
                                    cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC");
                                    if (cursor == null) {
                                        // This return still runs the finally block, so the adapter
                                        // is told that the list is now empty.
                                        return;
                                    }
                                    // Merges rows by number. For example, rows A at 10:05, B at
                                    // 10:00 and A at 09:00 give listItems [A, B], and A's count
                                    // goes up once. A null number makes get throw, which ends the
                                    // loop through the catch.
                                    TreeMap<String, CallLogInfo> treeMap = new TreeMap<>();
                                    while (cursor.moveToNext()) {
                                        CallLogInfo calllog = new CallLogInfo();
                                        //姓名
                                        calllog.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                                        //号码
                                        calllog.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                                        //呼叫类型1来电；2拨出；3无应答/已挂断
                                        calllog.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                                        //呼叫时间
                                        calllog.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                                        //通话时长
                                        calllog.duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));

                                        // Stores the placeholder that RecordAdapter treats as "no
                                        // name".
                                        if (TextUtils.isEmpty(calllog.name)) {
                                            calllog.name = "未知";
                                        }

                                        CallLogInfo data = treeMap.get(calllog.number);
                                        if (data != null) {
                                            data.count += 1;
                                        } else {
                                            treeMap.put(calllog.number, calllog);
                                            listItems.add(calllog);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (cursor != null) {
                                        try {
                                            cursor.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Runs on success, failure and the early return alike, so the
                                    // list view always matches listItems after a query.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************  结束 通话记录 *******************************/

    /************************  开始 全部记录 *******************************/

    public void setKeyBoard(String dataType) {
        Log.i("data===", "===flag===" + dataType);
        if ("1".equals(dataType)) {
            call_record_call.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else if ("2".equals(dataType)) {
            call_record_call.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    /************************  结束 全部记录 *******************************/

    @Override
    public void onActivityFragmentResult(String data) {

    }
}
