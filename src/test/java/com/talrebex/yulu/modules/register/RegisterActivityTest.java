/*
 * Drives the register and reset-password screens end to end, opening each from LoginActivity's
 * buttons so RegisterActivity gets the intent it gets in the app. The helpers chain: open builds
 * the screen, sendCode waits until server() holds a new code, submit returns the next started
 * intent or null when a toast came instead, and confirm runs the code check and then
 * RegisterConfirmActivity, first with unequal passwords. Results are read from
 * SharedPreferenceUtils, sessionValid() and the next screen started.
 */
package com.talrebex.yulu.modules.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.MD5Utils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.login.SucceessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.talrebex.yulu.TestSupport.newPhone;
import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.sessionValid;
import static com.talrebex.yulu.TestSupport.signUp;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and reset password: RegisterActivity → RegisterConfirmActivity → SucceessActivity, as LoginActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Opens RegisterActivity from LoginActivity's register (true) or forgot-password (false) button. */
    private RegisterActivity open(boolean register) {
        // Set first, so LoginActivity is built with the privacy agreement already given.
        SharedPreferenceUtils.setPrivacyAgreen(ctx, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(register ? R.id.register_btn : R.id.forget_pwd).performClick();
        // Built from the intent LoginActivity started, so that intent decides the mode; in reset
        // mode the agreement row is hidden, as the third test checks.
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Asks for a code; returns the new one the server texted. */
    private String sendCode(RegisterActivity r, String phone) throws Exception {
        // The previous code is kept so the wait ends only when server() holds a different, newer
        // one; a second send to the same phone would otherwise return the old code at once.
        String before = server().getLastCode(phone);
        r.mPhoneEt.setText(phone);
        r.mGetCodeBtn.performClick();
        waitFor(() -> server().getLastCode(phone) != null && !server().getLastCode(phone).equals(before));
        return server().getLastCode(phone);
    }

    /** Taps the button; returns the screen started, or null when a toast came instead. */
    private static Intent submit(Activity a, View button) throws Exception {
        // Earlier toasts are cleared first, or a stale one would end the wait at once.
        ShadowToast.reset();
        button.performClick();
        // Peek leaves the started intent queued so the next line can take it; when only a toast
        // appeared, getNextStartedActivity yields null.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Code check, then password twice on the confirm screen; returns the success screen. */
    private SucceessActivity confirm(RegisterActivity r, String code, String pwd) throws Exception {
        r.mCodeEt.setText(code);
        RegisterConfirmActivity c = Robolectric.buildActivity(RegisterConfirmActivity.class, submit(r, r.mSubmit)).setup().get();
        assertTrue(r.isFinishing());
        c.mPwdEt.setText(pwd);
        // Appending a letter makes the two entries differ whatever pwd is, so the screen must
        // refuse with a toast and start nothing.
        c.mConfirmPwdEt.setText(pwd + "x");
        assertNull(submit(c, c.mSubmit));
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        c.mConfirmPwdEt.setText(pwd);
        return Robolectric.buildActivity(SucceessActivity.class, submit(c, c.mSubmit)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerWithTheTextedCodeLogsIn() throws Exception {
        RegisterActivity r = open(true);
        // The terms link must open WebViewActivity, checked through the URL its WebView last
        // loaded.
        r.termTv.performClick();
        WebViewActivity terms = Robolectric.buildActivity(WebViewActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        assertEquals("https://www.terms-service.example/serviceitem.php", shadowOf(terms.mWebview).getLastLoadedUrl());

        String phone = newPhone();
        String code = sendCode(r, phone);
        assertEquals("59s后重发", r.mGetCodeBtn.getText().toString());
        r.mCodeEt.setText(code);
        // With the code typed but the agreement box unchecked, the submit is refused with a toast.
        assertNull(submit(r, r.mSubmit));
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        r.agreementTv.performClick();
        assertTrue(r.mAgreementCb.isChecked());

        SucceessActivity done = confirm(r, code, "newpass1");
        assertEquals("注册成功", text(done, R.id.title_tv));
        // Success stores the phone and the MD5 of the password, not the password itself.
        assertEquals(phone, SharedPreferenceUtils.getUserPhone(ctx));
        assertEquals(MD5Utils.Md5("newpass1"), SharedPreferenceUtils.getUserPwd(ctx));
        assertTrue(sessionValid());
        done.findViewById(R.id.to_go_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrStaleCodeIsRefusedAndTheCountdownRestartsOnResend() throws Exception {
        RegisterActivity r = open(true);
        String code = sendCode(r, newPhone());
        r.agreementTv.performClick();
        // Any code but the texted one will do; picking 111111 when the code happens to be 000000
        // keeps the two apart.
        r.mCodeEt.setText(code.equals("000000") ? "111111" : "000000");
        assertNull(submit(r, r.mSubmit));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A zero lifetime plus a 5 ms sleep makes the texted code stale; the finally block
        // restores 600000 ms so later sends on the same server() get live codes even when an
        // assertion fails.
        server().setCodeLifetimeMillis(0);
        try {
            Thread.sleep(5);
            r.mCodeEt.setText(code);
            assertNull(submit(r, r.mSubmit));
            assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        } finally {
            server().setCodeLifetimeMillis(600000);
        }

        // Advancing the main looper's clock runs the countdown: 59 s minus 58 s leaves 1 s with
        // the button not clickable, and 2 s more end it and restore the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1s后重发", r.mGetCodeBtn.getText().toString());
        assertFalse(r.mGetCodeBtn.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("重发验证码", r.mGetCodeBtn.getText().toString());
        // A fresh phone gets a new code and the countdown restarts at 59.
        sendCode(r, newPhone());
        assertEquals("59s后重发", r.mGetCodeBtn.getText().toString());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret123");
        RegisterActivity r = open(false);
        assertEquals(View.GONE, r.agreeRl.getVisibility());

        SucceessActivity done = confirm(r, sendCode(r, phone), "newpass1");
        assertEquals("重置密码成功", text(done, R.id.title_tv));
        assertTrue(sessionValid());

        // Clearing the stored password makes the new login screen depend on the typed one;
        // afterwards the stored MD5 must match the new password.
        SharedPreferenceUtils.setUserPwd(ctx, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.pwd_et)).setText("newpass1");
        Intent home = submit(login, login.findViewById(R.id.login_btn));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(MD5Utils.Md5("newpass1"), SharedPreferenceUtils.getUserPwd(ctx));
    }
}
