/*
 * Tests DialFragment in a plain FragmentActivity after a VO login. Keying a number and pressing
 * call lets the fragment ask the server first. It then starts ACTION_CALL to the service line,
 * clears the entered number and adds a history row with the number and its name from
 * CacheData.contactMap. A long press and a confirm remove the row. When the account has no
 * recording time left, a toast appears, the number stays and no call starts.
 */
package com.talrebex.yulu.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.beans.CacheData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The VO keypad: v4Call, then the call through the service line and the local dial history (long press deletes). */
@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {
    /**
     * Ordered by digit, so KEYS[c - '0'] gives the button for '0' to '9'. Any other character
     * gives an index out of range.
     */
    private static final int[] KEYS = {R.id.btn_dial_number_0, R.id.btn_dial_number_1, R.id.btn_dial_number_2,
            R.id.btn_dial_number_3, R.id.btn_dial_number_4, R.id.btn_dial_number_5, R.id.btn_dial_number_6,
            R.id.btn_dial_number_7, R.id.btn_dial_number_8, R.id.btn_dial_number_9};

    private static DialFragment dial(String number) {
        // The permissions are granted before the fragment is built, so it finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialFragment f = TestSupport.host(new DialFragment());
        // Each digit is entered by clicking its key, the same way a user would.
        for (char c : number.toCharArray()) f.getView().findViewById(KEYS[c - '0']).performClick();
        f.getView().findViewById(R.id.btn_dial_call).performClick();
        return f;
    }

    @Test
    public void callsThroughServiceLineAndListsNumber() throws Exception {
        TestSupport.voLoggedIn();
        // contactMap is process-wide; this entry is where the history row gets its name.
        CacheData.contactMap.put("13800138000", "李");
        DialFragment f = dial("13800138000");
        ListView list = f.getView().findViewById(R.id.list_view_dial);
        // The history row is waited for, because it appears only after the server has answered.
        waitFor(() -> list.getAdapter().getCount() == 1);
        Intent call = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the service line, not to the number that was keyed.
        assertEquals("tel:55501234", call.getDataString());
        assertEquals("", ((TextView) f.getView().findViewById(R.id.tv_dial_number)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("13800138000", ((TextView) row.findViewById(R.id.list_view_dial_phone)).getText().toString());
        assertEquals("李", ((TextView) row.findViewById(R.id.list_view_dial_name)).getText().toString());
        // The long-press listener is called directly, and then the confirm dialog it opens is
        // accepted.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void noTimeLeftKeepsNumberAndPlacesNoCall() throws Exception {
        // Adding this call record is what leaves the new account without enough recording time in
        // this test.
        server().addCallRecord(TestSupport.voLoggedIn(), "13900000000", 300);
        DialFragment f = dial("10086");
        waitFor(() -> "录音时长不足，请充值后再拨打".equals(ShadowToast.getTextOfLatestToast()));
        // The refused number stays in the input so it can be dialled again.
        assertEquals("10086", ((TextView) f.getView().findViewById(R.id.tv_dial_number)).getText().toString());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }
}
