/*
 * Answers contacts and call-log requests from three tables in an in-memory SQLite database;
 * install() registers a single instance under both authorities and must run before the static add
 * helpers. A contact is one raw_contacts row plus a name row and a phone row in data. Inserting
 * the name row also fills in that raw contact's display_name, sort_key and phonebook_label.
 * Contacts queries return only phone rows joined to their raw contact, ordered by sort_key.
 * Call-log queries pass the caller's projection, selection and order straight to the calls table.
 * delete and update change nothing and return 0.
 */
package com.talrebex.yulu;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test stand-in for the phone's Contacts and CallLog providers (rows in an in-memory SQLite database).
 * Like a Chinese-locale phone it gives each contact a sort_key such as "zhang 张 san 三" (a leading
 * surname read as a surname) and the sort key's first letter as phonebook_label.
 */
public class FakePhoneProvider extends ContentProvider {

    /**
     * This is the mimetype of phone rows. Contacts queries keep only rows of this type.
     */
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    /**
     * This field is set in onCreate, so every query and insert relies on the provider having been
     * created first.
     */
    private SQLiteDatabase db;

    /** Registers one provider for both authorities. */
    public static FakePhoneProvider install() {
        // setupContentProvider creates the provider, runs onCreate and registers it for contacts.
        // The same instance is then registered for the call log, so both authorities share one
        // database.
        FakePhoneProvider p = Robolectric.setupContentProvider(FakePhoneProvider.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, p);
        return p;
    }

    /** Adds a contact with one mobile number, as the phone's contacts app does. */
    public static void addContact(String name, String number) {
        android.content.ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // The empty insert only reserves an id. The raw contact's name and sort fields are filled
        // when the name row below is inserted.
        long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", id);
        v.put("mimetype", "vnd.android.cursor.item/name");
        v.put("data1", name);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
        // Reusing v keeps raw_contact_id, overwrites mimetype and data1, and adds data2 = 2, the
        // mobile phone type.
        v.put("mimetype", PHONE);
        v.put("data1", number);
        v.put("data2", 2);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Adds a call-log row (type 1 in, 2 out, 3 missed) as the phone app does when a call ends. */
    public static void addCall(String number, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so its rows last only as long as this
        // provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                + " phonebook_label TEXT, photo_id INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, name TEXT,"
                + " matched_number TEXT, formatted_number TEXT, normalized_number TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any call-log URI reads the calls table, whatever its path.
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }
        String where = "mimetype = ?";
        String[] whereArgs = {PHONE};
        // The filter path's last segment is compared with the stored number with dashes and spaces
        // removed, so a stored "12-3 4" matches the segment "1234".
        if (uri.getPath().startsWith("/data/phones/filter/")) {
            where += " AND replace(replace(data1, '-', ''), ' ', '') = ?";
            whereArgs = new String[]{PHONE, uri.getLastPathSegment()};
        }
        return db.query("data JOIN raw_contacts ON raw_contacts._id = raw_contact_id", projection, where, whereArgs,
                null, null, "sort_key");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        // The table is chosen by path prefix, and any path other than calls or raw_contacts writes
        // to data.
        String table = path.startsWith("/calls") ? "calls" : path.startsWith("/raw_contacts") ? "raw_contacts" : "data";
        long id = db.insert(table, "_id", values);
        // Only name rows update the raw contact. The phone row inserted afterwards leaves its sort
        // fields as they are.
        if ("vnd.android.cursor.item/name".equals(values.getAsString("mimetype"))) {
            String name = values.getAsString("data1") != null ? values.getAsString("data1") : values.getAsString("data2");
            String sortKey = sortKey(name);
            // The label is the sort key's first character in upper case, or "#" when that is not A
            // to Z. So "zhang 张 san 三" gives "Z", while a name starting with a digit gives "#".
            String label = sortKey.substring(0, 1).toUpperCase();
            ContentValues raw = new ContentValues();
            raw.put("display_name", name);
            raw.put("sort_key", sortKey);
            raw.put("phonebook_label", label.matches("[A-Z]") ? label : "#");
            db.update("raw_contacts", raw, "_id = ?", new String[]{values.getAsString("raw_contact_id")});
        }
        // Observers of this URI are told to re-query.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * For each character that has a pinyin reading, this appends the reading, a space and the
     * character, with a space between such pairs. Other characters are appended as they are. For
     * example, 张三 becomes "zhang" and "san" each followed by their character, while "Bob" stays
     * "Bob" with no spaces.
     */
    private static String sortKey(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
            if (py == null) {
                sb.append(c);
                continue;
            }
            // The library's first reading carries a tone digit, which is stripped. 单 in first
            // place is forced to "shan", so a leading surname sorts under S.
            String reading = i == 0 && c == '单' ? "shan" : py[0].replaceAll("[0-9]", "");
            sb.append(sb.length() > 0 ? " " : "").append(reading).append(' ').append(c);
        }
        return sb.toString();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is ever removed, so rows added in a test stay until the provider is gone.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
