package com.bralevo.activity;

import static com.bralevo.testing.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.service.T9Service;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.elvevo.activity.PhoneActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Dialing and contacts: DialActivity as the personal centre opens it (no extras), the keypad
 * of its call record page, its contacts page. The phone book and the call log are the system's
 * providers, here small in-memory ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    /**
     * The customer account every test logs in as before it runs.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        Session.logIn(PHONE, PASSWORD);
    }

    /** The system's contacts provider: raw contacts and their name and phone rows. */
    public static class ContactsProvider extends ContentProvider {
        private final List<ContentValues> data = new ArrayList<>();
        private long rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Raw contact inserts only count ids, starting at 1, and store nothing.
            if (uri.getPath().startsWith("/raw_contacts")) {
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            // The values are copied into a new ContentValues, so the caller's later changes to its
            // own object do not reach the stored row.
            data.add(new ContentValues(values));
            // The returned id is the list size after the add, counting from 1.
            return ContentUris.withAppendedId(uri, data.size());
        }

        /** Phone.CONTENT_URI: a row per phone number, with the name of its raw contact; or the rows of "data4=?". */
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues phone : data) {
                // A null selection returns every phone row. Any other selection is handled as one
                // on data4: only args[0] is read, never the selection text. Rows without data4
                // never match, and args must hold at least one element.
                if (selection == null ? !Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(ContactsContract.Data.MIMETYPE))
                        : !args[0].equals(phone.getAsString("data4"))) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Phone rows carry no name, so DISPLAY_NAME comes from the name row of the
                    // same raw contact. Any other column is read from the row as stored, or null
                    // when absent.
                    values[i] = Phone.DISPLAY_NAME.equals(projection[i]) ? nameOf(phone) : phone.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The last name row with the same raw contact id wins, and the result is null if there is
         * none. Every name row must carry RAW_CONTACT_ID, or the comparison throws.
         */
        private String nameOf(ContentValues data) {
            String name = null;
            for (ContentValues row : this.data) {
                if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                        && row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID).equals(data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID))) {
                    name = row.getAsString(StructuredName.DISPLAY_NAME);
                }
            }
            return name;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /** Raw contacts by display_name or _id, data by raw_contact_id: their rows go. */
        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // The returned count is the number of rows removed.
            int before = data.size();
            // A selection on raw_contact_id or _id compares args[0] with the row's raw contact id
            // as text. Any other selection compares it with the contact's name, so deleting by
            // display_name takes the name row and the phone rows together. For example, "100"
            // after phoneBookWith removes 2 rows.
            data.removeIf(row -> args[0].equals(selection.startsWith("raw_contact_id") || selection.startsWith("_id")
                    ? row.getAsString(ContactsContract.Data.RAW_CONTACT_ID) : nameOf(row)));
            return before - data.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The system's call log: the calls, newest first. */
    public static class CallLogProvider extends ContentProvider {
        private final List<ContentValues> calls = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            calls.add(0, new ContentValues(values));
            // The change is announced so the dial screen's call log observers reload. The list
            // assertions below wait on that.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, calls.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection and sort order are ignored: every stored call is returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues call : calls) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = call.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * These grants let the dial screen read and write the phone book and the call log. Tests that
     * skip this call run without those permissions.
     */
    private static void grantPhonePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /**
     * No extras, the way the personal centre opens the screen.
     */
    private DialActivity openDial() {
        return start(DialActivity.class, new Intent());
    }

    /** Types digits on the keypad: position p is digit p+1, position 10 is 0. */
    private static void type(DialActivity dial, String number) {
        GridView keypad = dial.findViewById(R.id.gv_dia);
        for (char c : number.toCharArray()) {
            // Digits only. '1' gives position 0, '9' gives 8, and '0' gives 10. Position 9 is the
            // paste key.
            int position = c == '0' ? 10 : c - '1';
            // The item id passed equals the position.
            keypad.performItemClick(null, position, position);
        }
    }

    @Test
    public void aTypedNumberOpensTheCallScreenWithIt() {
        DialActivity dial = openDial();
        type(dial, "13912345678");
        assertEquals("13912345678", ((EditText) dial.findViewById(R.id.edite_text)).getText().toString());

        dial.findViewById(R.id.call_record_calls).performClick();
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13912345678", call.getStringExtra("call_number"));
        // the field is cleared after the call
        assertEquals("", ((EditText) dial.findViewById(R.id.edite_text)).getText().toString());
    }

    @Test
    public void calledNumbersShowInTheCallLogOnceEach() {
        grantPhonePermissions();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        DialActivity dial = openDial();
        // the system logs the calls
        for (long date : new long[]{1000L, 2000L}) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "13912345678");
            call.put(CallLog.Calls.DATE, date);
            call.put(CallLog.Calls.DURATION, 30);
            call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            dial.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        ListView records = dial.findViewById(R.id.call_record_list);
        // The list fills asynchronously after the change notice, so the test waits before
        // counting.
        Await.until(() -> records.getAdapter().getCount() > 0);
        // Two calls to one number make a single row.
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // With no contact for the number, the name view shows the number and the number view shows
        // the call count.
        assertEquals(" (2)", ((TextView) row.findViewById(R.id.number)).getText().toString());
    }

    /**
     * Turns each contact into "name phone", so that lists compare in order.
     */
    private static List<String> names(List<ContactInfo> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            names.add(contact.name + " " + contact.phone);
        }
        return names;
    }

    /** The phone book with one own contact (raw contact 100) of the given name and number. */
    private static void phoneBookWith(String contactName, String number) {
        // Registering under ContactsContract.AUTHORITY routes the app's resolver calls to this
        // instance. The inserts below go straight to the provider.
        ContactsProvider phoneBook = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, 100L);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, contactName);
        phoneBook.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, 100L);
        phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        phoneBook.insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    @Test
    public void hotCallNumbersJoinTheContactsAndTheKeysFilterThem() {
        grantPhonePermissions();
        phoneBookWith("李四", "135 1234 5678");

        // need/getacctcalls: the hot-call numbers of the seed are written into the phone book
        DialActivity dial = openDial();
        // Three contacts: the own one first, then the two hot-call numbers. The spaces typed into
        // the own number do not appear in the list.
        Await.until(() -> names(T9Service.getInstance().getContactListAll()).size() == 3);
        assertEquals(List.of("李四 13512345678", "品牌精选客服 4008001234", "品牌精选客服 02088886666"),
                names(T9Service.getInstance().getContactListAll()));

        // 7-7-5: the keys of the initials p(in) p(ai) j(ing)
        type(dial, "775");
        ListView found = dial.findViewById(R.id.lv_call_contacts);
        Await.until(() -> found.getAdapter().getCount() == 2);
        assertEquals("品牌精选客服", ((ContactInfo) found.getAdapter().getItem(0)).name);
        // digits within a number
        ((EditText) dial.findViewById(R.id.edite_text)).setText("");
        type(dial, "1234");
        // "1234" occurs inside 13512345678 and 4008001234 but not inside 02088886666.
        Await.until(() -> found.getAdapter().getCount() == 2);
        assertEquals(List.of("李四 13512345678", "品牌精选客服 4008001234"),
                names(List.of((ContactInfo) found.getAdapter().getItem(0), (ContactInfo) found.getAdapter().getItem(1))));

        // the contacts page lists them all, and its refresh replaces the hot-call contacts
        dial.findViewById(R.id.mailListRadioButton).performClick();
        // The contacts page view exists only once its tab has been clicked.
        Await.until(() -> dial.findViewById(R.id.contactListView) != null);
        ListView all = dial.findViewById(R.id.contactListView);
        Await.until(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
        // Each refresh broadcasts MY_ACTION once. The second broadcast marks the end of the
        // contacts page's refresh.
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(read -> "MY_ACTION".equals(read.getAction())).count() == 2);
        // Still 3, not 5: the refresh replaced the hot-call contacts instead of adding them again.
        assertEquals(3, T9Service.getInstance().getContactListAll().size());
    }

    @Test
    public void theRefreshKeepsAnOwnContactNamedLikeAHotCallEntry() {
        grantPhonePermissions();
        phoneBookWith("品牌精选客服", "13711112222");
        List<String> all = List.of("品牌精选客服 13711112222", "品牌精选客服 4008001234", "品牌精选客服 02088886666");

        DialActivity dial = openDial();
        Await.until(() -> names(T9Service.getInstance().getContactListAll()).equals(all));
        // the contacts page refreshes again: only the contacts the first refresh added are replaced
        dial.findViewById(R.id.mailListRadioButton).performClick();
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(read -> "MY_ACTION".equals(read.getAction())).count() == 2);
        // Deleting by the shared display name would also remove raw contact 100's rows in
        // ContactsProvider, so this own contact must remain.
        assertEquals(all, names(T9Service.getInstance().getContactListAll()));
    }

    @Test
    public void pastingALinkClipLeavesTheNumberEmpty() {
        DialActivity dial = openDial();
        ClipboardManager clipboard = (ClipboardManager) dial.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://127.0.0.1:28080/wap/page/pop")));
        GridView keypad = dial.findViewById(R.id.gv_dia);
        // Position 9 of the keypad is the paste key.
        keypad.performItemClick(null, 9, 9); // paste
        // A clip holding a URI instead of digits leaves the field empty.
        assertEquals("", ((EditText) dial.findViewById(R.id.edite_text)).getText().toString());
    }

    @Test
    public void anEmptyNumberIsNotCalled() {
        DialActivity dial = openDial();
        dial.findViewById(R.id.call_record_calls).performClick();
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        // only the permission request of the call log may have started, not the call screen
        for (Intent started = shadowOf(dial).getNextStartedActivity(); started != null;
                started = shadowOf(dial).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
    }
}
