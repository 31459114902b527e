package com.bralevo.newcontact;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import com.bralevo.service.T9Service;

/**
 * Loads the phone book into T9Service in the background when started, and again whenever the
 * phone book changes while the service runs.
 */
public class ContactService extends Service {

    private ContentObserver contactObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onChange runs on the main thread; the loading itself moves to a thread in loadContacts.
        contactObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                loadContacts();
            }
        };
        try {
            // true also reports changes to any address below CONTENT_URI, not only to that
            // address.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    contactObserver);
        } catch (SecurityException e) {
            // Then the service only loads on start, and onDestroy skips unregistering.
            contactObserver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadContacts();
        // Not restarted by the system after being killed.
        return START_NOT_STICKY;
    }

    private void loadContacts() {
        // Each call starts its own thread, so changes in quick succession can run several loads at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T9Service.getInstance().queryContactAll();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        if (contactObserver != null) {
            getContentResolver().unregisterContentObserver(contactObserver);
        }
        super.onDestroy();
    }
}
