/*
 * Exercises PayActivity's purchase flow under Robolectric against the server from TestSupport. The
 * package list loads, the first package's recharge button opens ConfirmInfoFragment, and submit()
 * drives the pay-method chooser dialog. The Alipay test checks the unpaid outcome, marks orders
 * paid on the server, and then posts a result message straight to the fragment's private
 * confirmHandler. The WeChat test first runs with the real SDK, which finds no WeChat app, then
 * swaps the fragment's private mIWXAPI for a dynamic proxy that records the PayReq it is sent. The
 * last test shows that an expired login sends both a pay call and a fresh PayActivity to
 * LoginActivity.
 */
package com.talrebex.yulu.modules.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.stub.server.TestPayments;
import com.talrebex.yulu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PayActivity: the package list from v4QrycomboList, the confirm page, Alipay and WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** Opens PayActivity, waits for v4QrycomboList and presses the first package's recharge button. */
    private static PayActivity confirmFirstPackage() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView list = pay.findViewById(R.id.recycler_view);
        // Rows appear only after the package list reply is bound, so clicking any earlier would
        // find no child.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.recharge_btn).performClick();
        // Runs the click's queued work so the confirm fragment is attached before confirm() looks
        // for it.
        TestSupport.idle();
        return pay;
    }

    private static ConfirmInfoFragment confirm(PayActivity pay) {
        // Searches the attached fragments by type rather than by tag or id. It returns the first
        // ConfirmInfoFragment found and fails the test when none is attached.
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmInfoFragment) {
                return (ConfirmInfoFragment) f;
            }
        }
        throw new AssertionError("ConfirmInfoFragment not shown");
    }

    /** Presses pay on the confirm page and submits the chooser with Alipay or WeChat (its default). */
    private static void submit(View page, boolean alipay) {
        page.findViewById(R.id.pay_buttonOk).performClick();
        // The chooser is the newest dialog. WeChat is preselected, so only Alipay needs a row
        // click before ok.
        Dialog chooser = ShadowDialog.getLatestDialog();
        if (alipay) {
            chooser.findViewById(R.id.alipay_rl).performClick();
        }
        chooser.findViewById(R.id.ok).performClick();
        // Lets the main-thread work queued by the submit run before the caller asserts.
        TestSupport.idle();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void alipayEndsInFailurePanelUnlessServerSaysPaid() throws Exception {
        String phone = TestSupport.loggedIn();
        PayActivity pay = confirmFirstPackage();
        View page = confirm(pay).getView();
        // the chosen package reached the confirm page (packageinfo), with the stored phone
        String name = text(page, R.id.my_pay_nameContent);
        // The package name comes from the server, so the test checks only that it has at least two
        // characters and that title_tv repeats it. Passing the name as the message shows the value
        // on failure.
        assertTrue(name, name.length() >= 2);
        assertEquals(phone, text(page, R.id.pay_phone));
        assertEquals(name, text(page, R.id.title_tv));

        // v4alipayReq -> PayTask.pay on a worker thread -> its result string -> v4ealipayRes: unpaid
        submit(page, true);
        // The Alipay result arrives from a worker thread, so the test waits for any toast before
        // reading its text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // On the unpaid path success_ll stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.success_ll).getVisibility());

        // the channel tells the server the order is paid (test code only); the pay thread's result is then confirmed
        TestPayments.markOrdersPaid(TestSupport.server(), phone);
        // confirmHandler is private. Reflection lets the test post a result message, with the what
        // code and resultStatus string used here, without running the payment again.
        Field handler = ConfirmInfoFragment.class.getDeclaredField("confirmHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(confirm(pay))).obtainMessage(11272193, "resultStatus={9000}").sendToTarget();
        // With the order now paid on the server, the success panel appears and the confirm panel
        // is hidden.
        TestSupport.waitFor(() -> page.findViewById(R.id.success_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.confirm_ll).getVisibility());
    }

    @Test
    public void wechatPayChecksTheAppThenSendsTheServersOrder() throws Exception {
        TestSupport.loggedIn();
        PayActivity pay = confirmFirstPackage();
        ConfirmInfoFragment fragment = confirm(pay);
        View page = fragment.getView();

        // no WeChat on the device: the SDK says so, nothing is ordered, the loading dialog goes
        submit(page, false);
        // The app check fails before any order is requested, and the loading dialog opened for the
        // submit is dismissed again.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a device with a WeChat that supports payment (the SDK cannot see one under Robolectric)
        final List<Object> sent = new ArrayList<>();
        // The proxy implements IWXAPI. getWXAppSupportAPI returns a fixed supported version,
        // sendReq records its request and returns true, and every other call answers true.
        IWXAPI wechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWXAppSupportAPI":
                            return 570425345;
                        case "sendReq":
                            sent.add(args[0]);
                            return true;
                        default:
                            return true;
                    }
                });
        // mIWXAPI is private and is replaced on the already attached fragment, so the second
        // submit goes through the proxy.
        Field api = ConfirmInfoFragment.class.getDeclaredField("mIWXAPI");
        api.setAccessible(true);
        api.set(fragment, wechat);
        submit(page, false);
        // sendReq runs only after the order reply comes back, so the test waits for the recorded
        // request.
        TestSupport.waitFor(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        // The app id and the Sign=WXPay package value are fixed. The prepayId starting with "wx"
        // and the 32-character sign come from the server's order.
        assertEquals("YOUR_WECHAT_APP_ID", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId, req.prepayId.startsWith("wx"));
        assertEquals(32, req.sign.length());

        // WeChat answers the app's WXPayEntryActivity: a cancelled payment is a failed recharge
        PayResp resp = new PayResp();
        // A user-cancelled PayResp, carrying the same prepayId, is serialised into a Bundle with
        // toBundle, the form in which the entry activity receives it.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Besides the response, the intent carries the token key, sdk version and app package
        // extras. The checksum extra is computed from that same version and package, so changing
        // either one means changing the call too.
        Intent intent = new Intent(BaseApplication.getContext(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 0x28000000, "com.tencent.mm"));
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // The entry activity handles the cancel during setup: it shows the failure toast and
        // finishes itself.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void expiredLoginOnPayCallsGoesToLogin() throws Exception {
        String phone = TestSupport.loggedIn();
        PayActivity pay = confirmFirstPackage();
        // The login is expired only after the confirm page is shown, so the failure comes from the
        // pay call itself.
        TestSupport.expireLogin(phone);
        submit(confirm(pay).getView(), true);
        // The pay activity finishes once the server reports the stale login, and the intent it
        // started names LoginActivity.
        TestSupport.waitFor(() -> pay.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // A fresh PayActivity meets the same expired login on its package list request and
        // likewise finishes into the login screen.
        PayActivity again = Robolectric.buildActivity(PayActivity.class).setup().get();
        TestSupport.waitFor(() -> again.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
