/*
 * Checks CallActivity and CallLogListActivity: one incoming call is put in the call log through
 * FakePhoneProvider, a typed number is dialled, and the list screen opened from the call screen
 * must show exactly that one logged number.
 */
package com.talrebex.yulu.test;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talrebex.yulu.FakePhoneProvider;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.modules.calllog.CallLogObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The test screens of the same version: dial the typed number and watch the call log; list the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Test
    public void callScreenDialsAndOpensCallLogList() throws Exception {
        // CALL_PHONE is granted first, so the activity holds the permission when it dials.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // This single logged call, not the dialled number, is what the list must show.
        FakePhoneProvider.addCall("13800138000", System.currentTimeMillis(), CallLog.Calls.INCOMING_TYPE);
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        call.mEditTx.setText("13900001111");
        call.mCallBtn.performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900001111", dial.getData().toString());
        // Dialling leaves exactly one content observer registered on CallLogObserver.uri.
        assertEquals(1, shadowOf(call.getContentResolver()).getContentObservers(CallLogObserver.uri).size());

        call.mCallList.performClick();
        Intent next = shadowOf(call).getNextStartedActivity();
        assertEquals(CallLogListActivity.class.getName(), next.getComponent().getClassName());
        CallLogListActivity list = Robolectric.buildActivity(CallLogListActivity.class, next).setup().get();
        // The wait polls until the RecyclerView has its one row for the single logged call.
        TestSupport.waitFor(() -> list.mRecyclerView.getChildCount() == 1);
        assertEquals("13800138000",
                ((TextView) list.mRecyclerView.getChildAt(0).findViewById(R.id.number_tv)).getText().toString());
    }
}
