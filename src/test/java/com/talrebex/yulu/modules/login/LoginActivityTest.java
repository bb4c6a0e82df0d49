/*
 * Tests LoginActivity end to end. start builds the activity; login types a phone and password,
 * taps the button and polls until a toast or a started activity appears, then returns the started
 * intent, or null when a toast came instead. TestSupport provides fresh accounts, sign-up and
 * stored logins, and SharedPreferenceUtils is read to confirm what a login stores. Tests that type
 * a login set the privacy consent first, so the consent dialog does not cover the screen.
 */
package com.talrebex.yulu.modules.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.MD5Utils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import static com.talrebex.yulu.TestSupport.loggedIn;
import static com.talrebex.yulu.TestSupport.newPhone;
import static com.talrebex.yulu.TestSupport.sessionValid;
import static com.talrebex.yulu.TestSupport.signUp;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity against the server stand-in: consent, typed login, its refusals, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context used for every preference read and write here.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types and taps login; returns the screen started, or null when a toast came instead. */
    static Intent login(LoginActivity a, String phone, String pwd) throws Exception {
        // Resets the toast count so the wait below reacts only to a toast from this attempt.
        ShadowToast.reset();
        a.mPhoneEt.setText(phone);
        a.mPwdEt.setText(pwd);
        a.mLoginBtn.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // return it. A null return means the wait ended on a toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void privacyDialogShowsPolicyAndAgreeingIsRemembered() throws Exception {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Reads the whole 1.txt asset: the \A delimiter makes the scanner return all of it as one
        // token.
        String policy = new Scanner(ctx.getAssets().open("1.txt"), "UTF-8").useDelimiter("\\A").next();
        assertEquals(policy.trim(), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().trim());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferenceUtils.getPrivacyAgreen(ctx));
        start();
        // Once consent is given, a second start shows no new dialog, so the latest alert dialog is
        // still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginStoresSessionAndPlanThenOpensHome() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret123");
        SharedPreferenceUtils.setPrivacyAgreen(ctx, true);
        LoginActivity a = start();

        Intent next = login(a, phone, "secret123");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(phone, SharedPreferenceUtils.getUserPhone(ctx));
        // The stored password is the MD5 of the plain text, not the plain text itself.
        assertEquals(MD5Utils.Md5("secret123"), SharedPreferenceUtils.getUserPwd(ctx));
        assertTrue(sessionValid());
        // a new account has only the free combo (ctype 9), running from now on
        assertEquals("2", SharedPreferenceUtils.getpayFlag(ctx));
        // Only the shape of the end time is checked: yyyy-MM-dd HH:mm:ss.
        assertTrue(SharedPreferenceUtils.getComboendtime(ctx).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyCallAndWrongPasswordIsShown() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret123");
        SharedPreferenceUtils.setPrivacyAgreen(ctx, true);
        LoginActivity a = start();

        // Empty and too-short phone numbers are refused with a toast before any request is made.
        assertNull(login(a, "", "secret123"));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(login(a, "1391234", "secret123"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull("no loading dialog: nothing was sent", ShadowDialog.getLatestDialog());

        assertNull(login(a, phone, "wrong99"));
        assertEquals("用户名或密码有误", ShadowToast.getTextOfLatestToast());
        // A rejected password leaves the stored password empty.
        assertEquals("", SharedPreferenceUtils.getUserPwd(ctx));
    }

    @Test
    public void storedLoginLogsInOnLaterStart() throws Exception {
        loggedIn();
        LoginActivity a = start();
        // The automatic login runs asynchronously, so the test polls for the next screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAutoLoginLetsTheTypedLoginThroughAndStoresIt() throws Exception {
        String phone = loggedIn();
        // The stored hash no longer matches the account, so the automatic login fails with a toast
        // and the password field is left empty.
        SharedPreferenceUtils.setUserPwd(ctx, MD5Utils.Md5("changed elsewhere"));
        ShadowToast.reset();
        LoginActivity a = start();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("", a.mPwdEt.getText().toString());

        Intent next = login(a, phone, "secret123");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The successful typed login overwrites the stale stored hash.
        assertEquals(MD5Utils.Md5("secret123"), SharedPreferenceUtils.getUserPwd(ctx));
    }
}
