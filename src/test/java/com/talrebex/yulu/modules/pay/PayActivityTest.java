package com.talrebex.yulu.modules.pay;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PayActivity: the package list from v4QrycomboList, the confirm page, Alipay and WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** Opens PayActivity, waits for the list and presses the first package's recharge button. */
    private static PayActivity confirmFirstPackage() throws Exception {
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        final RecyclerView list = pay.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.recharge_btn).performClick();
        TestSupport.idle();
        return pay;
    }

    private static ConfirmInfoFragment confirm(PayActivity pay) {
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmInfoFragment) {
                return (ConfirmInfoFragment) f;
            }
        }
        throw new AssertionError("ConfirmInfoFragment not shown");
    }

    /** Presses pay on the confirm page and submits the chooser with Alipay or WeChat. */
    private static void submit(View page, boolean alipay) {
        page.findViewById(R.id.pay_buttonOk).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        if (alipay) {
            chooser.findViewById(R.id.alipay_rl).performClick();
        }
        chooser.findViewById(R.id.ok).performClick();
        TestSupport.idle();
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        TestSupport.loggedIn();
        PayActivity pay = confirmFirstPackage();
        View page = confirm(pay).getView();
        System.out.println("NAME " + ((TextView) page.findViewById(R.id.my_pay_nameContent)).getText());
        submit(page, true);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.success_ll).getVisibility());
    }
}
