/*
 * Checks that the call-log tab of HomeActivity lists the phone's calls newest first. It logs in,
 * stores two calls in FakePhoneProvider a minute apart, opens home and taps the tab, then waits
 * until the RecyclerView has bound two rows before reading their text views.
 */
package com.talrebex.yulu.modules.calllog;

import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.FakePhoneProvider;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.modules.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Home tab 2: the phone's call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogFramentTest {

    /**
     * Returns the shown text of a TextView inside a bound row; it throws ClassCastException if the
     * id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callLogTabListsPhoneCallsNewestFirst() throws Exception {
        TestSupport.loggedIn();
        // The missed call is dated 60000 ms before the outgoing one, so newest-first order puts
        // the outgoing call at row 0 and the missed call at row 1.
        FakePhoneProvider.addCall("13800138000", System.currentTimeMillis() - 60000, CallLog.Calls.MISSED_TYPE);
        FakePhoneProvider.addCall("90000000", System.currentTimeMillis(), CallLog.Calls.OUTGOING_TYPE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.call_log_rl).performClick();
        // The list exists only once the tab's fragment is attached, so the test polls for it; the
        // second wait covers rows that are bound later.
        TestSupport.waitFor(() -> home.findViewById(R.id.recycler_view) != null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 2);

        // The empty-state view is a sibling of the list under the same parent, and it must be
        // hidden once rows exist.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.no_data_rl).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("90000000", text(first, R.id.number_tv));
        assertEquals(home.getString(R.string.call_log_outgoing), text(first, R.id.type_tv));
        assertEquals(home.getString(R.string.call_log_missed), text(list.getChildAt(1), R.id.type_tv));
        // No contact is stored for this number, so the number itself fills the name field.
        assertEquals("13800138000", text(list.getChildAt(1), R.id.name_tv));
    }
}
