/*
 * Writes contacts into the Android contacts provider and removes them again, marking each contact
 * it creates with an Email data row whose raw column data4 holds the string "add@new".
 * refreshContectList drives the main path: it posts the cached account and password to
 * need/getacctcalls. On success, once READ_CONTACTS and WRITE_CONTACTS are granted, it deletes
 * every marked contact through deleteContactsByEmail and re-adds one contact per returned entry
 * through the public three-argument addToSystemContact. After writing, the addToSystemContact
 * overloads and the refresh's error branch start a background thread that calls
 * T9Service.queryContactAll and then getContactListAll.
 */
package com.bralevo.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bralevo.data.bean.CallBean;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.bean.NumberBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.service.T9Service;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemContactUtils {
  //删除联系人
    private static void deleteContacts(Context context, List<ContactInfo> infoList) {
        // Deletes by display name rather than id: the first raw contact matching each
        // ContactInfo.name supplies the id whose data rows are removed, while the raw_contacts
        // delete removes every row with that name.
        ContentResolver resolver =context.getContentResolver();
        for (int i = 0; i <infoList.size() ; i++) {
            String name = infoList.get(i).name;
            //这一部分是删除数据库的联系人
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            //查询获取计划删除联系人的id
            Cursor cursor = resolver.query(uri, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?",
                    new String[]{ name }, null);
            // No match leaves the provider untouched for that name, and the loop moves on.
            if (cursor.moveToFirst()) {//查询到删除的用户
                int id = cursor.getInt(0);
                //从raw_contacts表中按姓名删除用户数据
                resolver.delete(uri, ContactsContract.Contacts.DISPLAY_NAME + "=?",
                        new String[]{name});

                //从data表中通过id删除用户数据
                resolver.delete(Uri.parse("content://com.android.contacts/data"),
                        "raw_contact_id=?", new String[]{"" + id});
            }
        }
    }
    //删除以邮件为判断的联系人
    private static void deleteContactsByEmail(Context context) {
        // Finds marked contacts through the data table. The selection tests only data4 and not the
        // MIME type, so any data row whose data4 equals the marker string selects its raw contact.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor1 = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME}, "data4=?",
                new String[]{"add@new"}, null);
        while (cursor1.moveToNext()) {
            int id = cursor1.getInt(0);
            String name = cursor1.getString(1);
            //这一部分是删除数据库的联系人
            //从raw_contacts表中按id删除用户数据
            resolver.delete(Uri.parse("content://com.android.contacts/raw_contacts"),
                    ContactsContract.RawContacts._ID + "=?",
                    new String[]{"" + id});
            //从data表中通过id删除用户数据
            resolver.delete(Uri.parse("content://com.android.contacts/data"),
                    "raw_contact_id=?", new String[]{"" + id});
        }
    }
    //往系统通讯录插入数据
    public static boolean addToSystemContacts(Context context, List<ContactInfo> list) {
        // Builds one raw contact per ContactInfo, with a name row, a single mobile number row from
        // info.number and the marker row. Returns false on the first exception, and rows inserted
        // before it stay in the provider.
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            for (ContactInfo info : list) {
                //姓名|电话|邮箱
                //首先将id号添加到主键
                ContentValues values1 = new ContentValues();
                // Inserting an empty ContentValues creates the raw contact and returns its content
                // URI. parseId reads the numeric id from the URI's last segment, and every
                // following data row points at it through RAW_CONTACT_ID.
                Uri insertUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values1);
                long id = ContentUris.parseId(insertUri);//获得id号
                //添加姓名
                values1.clear();
                values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values1.put(ContactsContract.Data.MIMETYPE,//属性
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values1.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        info.name);
                // The same ContentValues is reused: clearing it before the next row keeps, for
                // example, the display name column out of the phone row.
                resolver.insert(uri, values1);
                //添加电话
                values1.clear();
                values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values1.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values1.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        info.number);
                values1.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(uri, values1);
                //添加标识，用于删除
                values1.clear();
                values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values1.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // This is the marker deleteContactsByEmail searches for. Changing it here without
                // changing that query leaves these contacts out of later deletes.
                values1.put("data4","add@new");
                values1.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                resolver.insert(uri, values1);
            }
            // Returns true only after every entry is written; an empty list writes nothing and
            // also returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public  static void  addToSystemContact(final Context context, final List<CallBean>list, String name){
        // Creates one contact named name, holding one mobile row per CallBean.n plus the marker
        // row. An empty list gives a contact with only a name and the marker. Unlike
        // addToSystemContacts it catches nothing, so a provider exception reaches the caller.
        LogHelper.INSTANCE.i("data===","===list.size==="+list.size());
        Uri uri = ContactsContract.Data.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        //首先将id号添加到主键
        ContentValues values1 = new ContentValues();
        Uri insertUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values1);
        long id = ContentUris.parseId(insertUri);//获得id号
        //添加姓名
        values1.clear();
        values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values1.put(ContactsContract.Data.MIMETYPE,//属性
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values1.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
               name);
        resolver.insert(uri, values1);
        // Two CallBeans with n "100" and "200" produce two Phone rows, both TYPE_MOBILE, under the
        // same raw contact id.
        for (int i = 0; i <list.size() ; i++) {
            //添加电话
            values1.clear();
            values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values1.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values1.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                    list.get(i).n);
            values1.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver.insert(uri, values1);
        }
        //添加标识，用于删除
        values1.clear();
        values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values1.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values1.put("data4","add@new");
        values1.put(ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        resolver.insert(uri, values1);
        // Rebuilds T9Service's data after writing, off the calling thread. Each call starts its
        // own thread, so a refresh that adds N contacts starts N of them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    T9Service.getInstance().queryContactAll();
                    T9Service.getInstance().getContactListAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private static void addToSystemContact(Context context,List<ContactInfo>list){
        // Same layout as the public overload, but loops over ContactInfo entries, one raw contact
        // each, with a phone row per string in info.hotcall.
        Uri uri = ContactsContract.Data.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        for (ContactInfo info : list) {
            //首先将id号添加到主键
            ContentValues values1 = new ContentValues();
            Uri insertUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values1);
            long id = ContentUris.parseId(insertUri);//获得id号
            //添加姓名
            values1.clear();
            values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values1.put(ContactsContract.Data.MIMETYPE,//属性
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values1.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    info.name);
            resolver.insert(uri, values1);
            for (String number : info.hotcall) {
                //添加电话
                values1.clear();
                values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
                values1.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values1.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        number);
                values1.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(uri, values1);
            }



            //添加标识，用于删除
            values1.clear();
            values1.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values1.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values1.put("data4","add@new");
            values1.put(ContactsContract.CommonDataKinds.Email.TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            resolver.insert(uri, values1);
        }
        // Started once after all entries are written, unlike the three-argument overload, which
        // starts one per contact.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    T9Service.getInstance().queryContactAll();
                    T9Service.getInstance().getContactListAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Fetches the account's call numbers from "need/getacctcalls" with the cached credentials. It
     * replaces the contacts it added before with one contact per returned entry, holding all of
     * that entry's hotcall numbers.
     */
    public static void refreshContectList(final Context context){
        // Credentials are read from UserDataCache at call time; the work then continues in the
        // callback, whose timing and thread are decided by HttpRequest.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("need/getacctcalls", params, NumberBean.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                try {
                    // errcode 0 is the only success case; any other code skips the contact rewrite
                    // and only reindexes T9Service from the current contacts.
                    if (result.errcode == 0){
                        final List<NumberBean> dataList = new ArrayList<>();
                        dataList.clear();
                        // result.data is cast unchecked. If it is not a Collection, the cast
                        // throws and the outer empty catch drops the exception, so nothing
                        // changes.
                        dataList.addAll((Collection<? extends NumberBean>) result.data);
                        try {
                            // An empty success list neither deletes the marked contacts nor
                            // reindexes T9Service.
                            if (dataList.size() > 0) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The permission check runs on this new thread. If either
                                        // permission is refused, onPermissionDenied does nothing
                                        // and the contacts stay as they were.
                                        try {
                                            //先申请权限
                                            SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), new CheckRequestPermissionsListener() {
                                                @Override
                                                public void onAllPermissionOk(Permission[] allPermissions) {
                                                    // The order matters: deleting first and then adding
                                                    // inside the same callback keeps one copy per entry.
                                                    // Reversing it would delete the freshly added
                                                    // contacts too, since they carry the same marker.
                                                    deleteContactsByEmail(context);
                                                    for (int i = 0; i < dataList.size(); i++) {
                                                        List<CallBean> list = new ArrayList<>();
                                                        list.clear();
                                                        // Each hotcall string becomes a CallBean with only n
                                                        // set. An entry named Office with hotcall
                                                        // ["100","200"] becomes a contact Office with two
                                                        // mobile numbers.
                                                        for (int j = 0; j < dataList.get(i).hotcall.size(); j++) {
                                                            CallBean callBean = new CallBean();
                                                            callBean.n = dataList.get(i).hotcall.get(j);
                                                            list.add(callBean);
                                                        }
                                                        // The contacts of an earlier refresh were deleted
                                                        // above, so each entry is in the phone book once.
                                                        SystemContactUtils.addToSystemContact(context, list, dataList.get(i).name);
                                                    }

                                                }

                                                @Override
                                                public void onPermissionDenied(Permission[] refusedPermissions) {
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        // On a non-zero errcode this only reindexes T9Service from whatever is in
                        // the phone book now, in the same call order as the other refresh threads.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    T9Service.getInstance().queryContactAll();
                                    T9Service.getInstance().getContactListAll();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }catch (Exception e){

                }

            }
        });
    }

}
