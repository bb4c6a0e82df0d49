/*
 * Adds a call record on the server for the logged-in phone and opens RemarkActivity with a record
 * carrying only that fileno. It submits a remark and expects result code 1. It then reads page 1
 * back through ApiService.v4recQry to check that the server kept the remark.
 */
package com.talrebex.yulu;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talrebex.yulu.beans.PageInfoVO;
import com.talrebex.yulu.beans.ReclistVO;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Editing a record's remark (started by RecordingsFragment with "recVO"). */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {

    @Test
    public void savesRemarkOnServerAndReturnsIt() throws Exception {
        String phone = TestSupport.voLoggedIn();
        // The server returns the new record's fileno, which ties the remark to that record.
        String fileno = server().addCallRecord(phone, "13800138000", 5);
        ReclistVO rec = new Gson().fromJson("{\"recinfo\":{\"fileno\":\"" + fileno + "\"}}", ReclistVO.class);
        RemarkActivity a = Robolectric.buildActivity(RemarkActivity.class, new Intent().putExtra("recVO", rec)).setup().get();
        ((EditText) a.findViewById(R.id.et_remark_content)).setText("合同谈判");
        a.findViewById(R.id.btn_remark_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals(1, org.robolectric.Shadows.shadowOf(a).getResultCode());

        // The one-element array lets the anonymous callback hand its result to the test, which
        // waits on it below.
        final String[] remark = new String[1];
        ApiService.v4recQry(1, null, new HttpCallback<ReclistVO>() {
            @Override
            public void success(PageInfoVO page, List<ReclistVO> rows) {
                // Takes the first row of page 1, the record added above.
                remark[0] = rows.get(0).getRecinfo().getRemark();
            }

            // A failure leaves remark[0] null, so the wait below never sees its condition met.
            @Override
            public void failure(int status, String error) {
            }
        });
        waitFor(() -> remark[0] != null);
        assertEquals("合同谈判", remark[0]);
    }
}
