package com.bralevo.service;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book of the device, read once by queryContactAll() and kept for the dial pad's T9
 * search and the contact lists (getContactListAll()).
 */
public class T9Service {

    private static final String TAG = "T9Service";
    private static T9Service instance;

    /**
     * Replaced as a whole under its own lock. Readers only get copies, so a reload never shows
     * them a half-filled list.
     */
    private final List<ContactInfo> contactListAll = new ArrayList<>();

    public static synchronized T9Service getInstance() {
        if (instance == null) {
            instance = new T9Service();
        }
        return instance;
    }

    /**
     * Reads all phone numbers of the phone book (one entry per number), then sends "MY_ACTION"
     * for the contact lists to reload. Without the contacts permission the list stays empty.
     */
    public void queryContactAll() {
        // Built outside the lock, so readers keep the previous list while the query runs.
        List<ContactInfo> contacts = new ArrayList<>();
        ContentResolver resolver = BaseApplication.appContext.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        CharacterParser parser = CharacterParser.getInstance();
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // Rows without a number are skipped. A contact with several numbers gives one
                    // entry per number.
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    ContactInfo info = new ContactInfo();
                    // Spaces and dashes are removed, e.g. "12 34-56" becomes "123456"; phone and
                    // number hold the same digits.
                    info.phone = number.replace(" ", "").replace("-", "");
                    info.number = info.phone;
                    // formatNumber returns null when it cannot format the digits; the plain digits
                    // are shown then.
                    info.formattedNumber = PhoneNumberUtils.formatNumber(info.phone, "CN");
                    if (info.formattedNumber == null) {
                        info.formattedNumber = info.phone;
                    }
                    // Entries without a name are named, sorted and matched by their number.
                    info.name = TextUtils.isEmpty(name) ? info.phone : name;
                    info.allpinyin = parser.getSelling(info.name);
                    // pinyin is allpinyin without its separating spaces.
                    info.pinyin = info.allpinyin.replace(" ", "");
                    info.sortLetters = parser.getSortLetter(info.name);
                    contacts.add(info);
                }
            }
        } catch (RuntimeException e) {
            // SecurityException without the contacts permission
            Log.e(TAG, "queryContactAll " + e);
        }
        // Swapped in even after a failed query, so losing the permission empties the list.
        synchronized (contactListAll) {
            contactListAll.clear();
            contactListAll.addAll(contacts);
        }
        // Sent after the swap, so receivers that call getContactListAll() see the new list.
        BaseApplication.appContext.sendBroadcast(new Intent("MY_ACTION"));
    }

    /**
     * A copy of the contacts of the last query.
     */
    public List<ContactInfo> getContactListAll() {
        synchronized (contactListAll) {
            return new ArrayList<>(contactListAll);
        }
    }
}
