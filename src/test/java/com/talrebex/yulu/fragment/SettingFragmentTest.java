/*
 * Tests SettingFragment for a VO login: account cancellation and logout. With the right password
 * and no records, cancellation removes the account on the server, clears CacheData.user and sends
 * the user to login. A wrong password, or a record still on the account, is refused with a toast
 * and the account can still log in. Logout clears the user and starts login at once.
 */
package com.talrebex.yulu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VO settings: account cancellation (v4phoneCanserv) with its checks, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static void cancelWith(SettingFragment f, String password) throws Exception {
        // Resetting first means getLatestDialog can only return the dialog this click opens.
        ShadowDialog.reset();
        f.getView().findViewById(R.id.rl_go_cancellation).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((EditText) shadowOf(d).getView()).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) shadowOf(d).getView()).setText(password);
        // Enters the password and confirms, then idles once. Any wait for the server's reply is
        // left to the caller.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void cancellationClosesAccountAndGoesToLogin() throws Exception {
        String phone = TestSupport.voLoggedIn();
        SettingFragment f = TestSupport.host(new SettingFragment());
        cancelWith(f, "secret123");
        // Finishing marks that the server has answered the cancellation.
        waitFor(() -> f.getActivity().isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertNull(CacheData.user);
        // The server no longer knows the account, so a fresh VO login fails with its error text.
        assertEquals("用户不存在", TestSupport.voLogin(phone, "secret123"));
    }

    @Test
    public void cancellationRefusedForWrongPasswordOrRecordsLeft() throws Exception {
        String phone = TestSupport.voLoggedIn();
        SettingFragment f = TestSupport.host(new SettingFragment());
        // One character short of the real password; the refusal toast is already there after
        // cancelWith's single idle.
        cancelWith(f, "secret12");
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
        server().addCallRecord(phone, "13800000001", 5);
        f.getView().findViewById(R.id.rl_go_cancellation).performClick();
        // With a record on the account, the click alone brings this toast; the password dialog is
        // not answered.
        waitFor(() -> "请先删除所有录音(包括回收站)".equals(ShadowToast.getTextOfLatestToast()));
        // The account survives both refusals and can still log in.
        assertTrue(TestSupport.voLogin(phone, "secret123") instanceof com.talrebex.yulu.beans.V4InfoVO);
    }

    @Test
    public void logoutForgetsUserAndGoesToLogin() throws Exception {
        TestSupport.voLoggedIn();
        SettingFragment f = TestSupport.host(new SettingFragment());
        // Logout completes in the click itself, so the checks that follow need no wait.
        f.getView().findViewById(R.id.btn_exit_login).performClick();
        assertNull(CacheData.user);
        assertTrue(f.getActivity().isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
