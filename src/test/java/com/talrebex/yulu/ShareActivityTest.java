/*
 * Hands ShareActivity a record with accstatus 2 and its access-code info as extras, as
 * RecordingsFragment does. The shown link is the code info's url followed directly by acccode.
 * Copy puts that link on the clipboard and relabels the button. SMS starts an ACTION_SENDTO intent
 * with the link in "sms_body". Delete finishes the page with result code 2, returning the record
 * with accstatus 1.
 */
package com.talrebex.yulu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrebex.yulu.beans.AcccodeinfoVO;
import com.talrebex.yulu.beans.ReclistVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The access link of a record (as RecordingsFragment hands it over): copy, SMS, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsLinkToCopySendAndDelete() {
        AcccodeinfoVO code = new Gson().fromJson("{\"url\":\"http://127.0.0.1:18080/acc/\",\"acccode\":\"123456\","
                + "\"endtime\":\"2026-12-27 10:00:00\"}", AcccodeinfoVO.class);
        ReclistVO rec = new Gson().fromJson("{\"recinfo\":{\"fileno\":\"f1\",\"accstatus\":2}}", ReclistVO.class);
        Intent intent = new Intent().putExtra("recVO", rec).putExtra("acccodeinfo", code);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // The url already ends in "/", and acccode is appended with no separator added.
        String link = "http://127.0.0.1:18080/acc/123456";
        assertEquals(link, ((TextView) a.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("2026-12-27 10:00:00", ((TextView) a.findViewById(R.id.tv_expirt_time)).getText().toString());

        a.findViewById(R.id.btn_share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getText().toString());
        // After copying, the button's label changes to confirm it.
        assertEquals("已复制", ((Button) a.findViewById(R.id.btn_share_copy)).getText().toString());

        a.findViewById(R.id.btn_icon_sms).performClick();
        // getNextStartedActivity returns the intent the SMS tap started, so the checks below read
        // that one.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(link, sms.getStringExtra("sms_body"));

        a.findViewById(R.id.btn_share_del).performClick();
        ShadowActivity sa = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(2, sa.getResultCode());
        // The accstatus went in as 2 and comes back as 1.
        assertEquals(1, ((ReclistVO) sa.getResultIntent().getSerializableExtra("recVO")).getRecinfo().getAccstatus());
    }
}
