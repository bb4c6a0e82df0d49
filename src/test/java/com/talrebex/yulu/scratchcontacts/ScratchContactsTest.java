package com.talrebex.yulu.scratchcontacts;

import android.database.Cursor;
import com.talrebex.yulu.FakePhoneProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchContactsTest {
    @Test
    public void t() throws Exception {
        FakePhoneProvider.install();
        FakePhoneProvider.addContact("张三", "138-0013-8000");
        android.content.ContentValues v = new android.content.ContentValues(); v.put("number","1");
        System.out.println("INS " + RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, v));
        Cursor c0 = RuntimeEnvironment.getApplication().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, null);
        System.out.println("CALLS " + c0.getCount());
        Thread th = new Thread(() -> {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1", "sort_key", "phonebook_label", "photo_id"}, null, null, "sort_key COLLATE LOCALIZED ASC");
            System.out.println("COUNT " + c.getCount());
            while (c.moveToNext()) System.out.println("ROW " + c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        });
        th.start(); th.join();
    }
}
