/*
 * Runs ForgetPwdActivity against the server from TestSupport. The test signs a phone up, asks for
 * a code, waits until the server's last code for that phone changes, and types that code with a
 * new password. Success is confirmed by logging in with the new password. Each step that goes to
 * the server is checked through waitFor, and not right after the click.
 */
package com.talrebex.yulu;

import android.widget.EditText;

import com.talrebex.yulu.beans.V4InfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.talrebex.yulu.TestSupport.newPhone;
import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The VO version's password reset: code by SMS, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private static void type(ForgetPwdActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetsPasswordWithTextedCode() throws Exception {
        String phone = newPhone();
        TestSupport.signUp(phone, "old12345");
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The code sent at sign-up is kept, so the wait below can tell the newly sent code apart
        // from it.
        String signupCode = server().getLastCode(phone);
        type(a, R.id.et_register_username, phone);
        a.findViewById(R.id.btn_register_getcode).performClick();
        waitFor(() -> !signupCode.equals(server().getLastCode(phone)));
        type(a, R.id.et_register_code, server().getLastCode(phone));
        type(a, R.id.et_register_password, "new12345");
        a.findViewById(R.id.btn_register_forgetpwd_done).performClick();
        waitFor(a::isFinishing);
        assertEquals(phone, ((V4InfoVO) TestSupport.voLogin(phone, "new12345")).getPhone());
    }

    @Test
    public void refusesEmptyPhoneUnknownPhoneAndWrongCode() throws Exception {
        // server() is called only to have the server ready. Its return value is not used.
        server();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        a.findViewById(R.id.btn_register_getcode).performClick();
        // An empty phone is refused before any request, so the toast is checked at once, without
        // waiting.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // A fresh number from newPhone has not been signed up, so the server refuses to send a
        // code.
        type(a, R.id.et_register_username, newPhone());
        a.findViewById(R.id.btn_register_getcode).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        String phone = newPhone();
        TestSupport.signUp(phone, "old12345");
        type(a, R.id.et_register_username, phone);
        // No code was requested for this phone, so "000000" is refused and the page stays open.
        type(a, R.id.et_register_code, "000000");
        type(a, R.id.et_register_password, "new12345");
        a.findViewById(R.id.btn_register_forgetpwd_done).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
