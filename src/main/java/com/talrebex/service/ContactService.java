package com.talrebex.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talrebex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts.
 */
public class ContactService {

	private final Context context;

	public ContactService(Context context) {
		this.context = context;
	}

	/** Phone numbers of all contacts; empty when the contacts can't be read. */
	public List<String> findAllContactPhone() {
		return findPhones(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER, null);
	}

	/**
	 * The non-empty numbers of the number column of uri's rows in sortOrder, each through
	 * StringUtils.convertPhone; empty when they can't be read.
	 */
	static List<String> findPhones(Context context, Uri uri, String numberColumn, String sortOrder) {
		List<String> phones = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { numberColumn }, null, null, sortOrder);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (!TextUtils.isEmpty(number)) {
					phones.add(StringUtils.convertPhone(number));
				}
			}
		} catch (SecurityException e) {
			// no permission to read them
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phones;
	}

	/** The name of the contact with this number, or null. */
	public String getContactName(String phone) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (SecurityException e) {
			// no permission to read the contacts
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
