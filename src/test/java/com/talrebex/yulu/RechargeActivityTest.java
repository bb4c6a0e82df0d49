/*
 * Logs in through TestSupport and opens RechargeActivity, whose ListView is filled with the
 * server's packages. Tapping a package opens an AlertDialog, and choosing its first item starts a
 * payment whose resulting toast must not be the success text. The second test expires the login
 * first and expects an empty list and an explanatory toast.
 */
package com.talrebex.yulu;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VO version's recharge: the server's packages, then a payment that ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void listsPackagesAndAlipayEndsUnpaid() throws Exception {
        TestSupport.voLoggedIn();
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_view_recharge);
        // The list is filled only after the server replies, so the test waits for the four
        // packages.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("月度套餐", ((TextView) row.findViewById(R.id.list_view_recharge_name)).getText().toString());
        assertEquals("25元", ((TextView) row.findViewById(R.id.list_view_recharge_price)).getText().toString());

        shadowOf(list).performItemClick(0);
        // Picks the first payment choice in the dialog the row tap opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Older toasts are cleared, so the wait below sees only a toast produced by the payment.
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredLoginListsNothingAndSaysWhy() throws Exception {
        TestSupport.expireLogin(TestSupport.voLoggedIn());
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> "登录信息已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused request, the adapter is set but holds no rows.
        assertEquals(0, ((ListView) a.findViewById(R.id.list_view_recharge)).getAdapter().getCount());
    }
}
