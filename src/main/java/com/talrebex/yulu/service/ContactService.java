/*
 * Loads phone contacts into CacheData.contactMap, keyed by number with the display name as value,
 * and DBHelper.listDialRecordings uses that map to put names on dial records. Without the contacts
 * permissions it returns and leaves the map unchanged.
 */
package com.talrebex.yulu.service;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.utils.CheckUtils;
import com.talrebex.yulu.utils.StringUtils;
import com.talrebex.yulu.utils.ToastUtils;

public class ContactService {

    /**
     * The index constants below depend on this order: the display name is at 0 and the number at
     * 1.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;


    public static void initContact(Activity activity) {

        if (!CheckUtils.checkPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS})) {
            return;
        }

        ContentResolver resolver = activity.getContentResolver();
        try {
            // Get the Cursor of all the contacts
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactService.PHONES_PROJECTION, null, null, null);

            if (phoneCursor != null) {
                // The map is cleared only after the query returns a cursor, so a null cursor
                // leaves the earlier contents in place.
                CacheData.contactMap.clear();
                while (phoneCursor.moveToNext()) {
                    String phoneNumber = phoneCursor.getString(ContactService.PHONES_NUMBER_INDEX);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    }
                    // Keys are the number as normalized by StringUtils.getNumber; if two rows
                    // normalize to the same number, the later row's name replaces the earlier one.
                    phoneNumber = StringUtils.getNumber(phoneNumber);
                    String displayName = phoneCursor.getString(ContactService.PHONES_DISPLAY_NAME_INDEX);
                    CacheData.contactMap.put(phoneNumber, displayName);
                }

                phoneCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and shown to the user as a toast instead of being thrown to
            // the caller.
            ToastUtils.show(activity, "" + e.getLocalizedMessage());
        }
    }


}
