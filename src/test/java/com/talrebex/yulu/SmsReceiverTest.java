/*
 * Checks that the SMS receiver reads the account message and stores the phone and password on
 * AppContext. Each test builds raw PDUs from text and clears both stored values. It broadcasts
 * SMS_RECEIVED_ACTION with the PDUs under "pdus", runs the main looper and reads the private
 * fields by reflection. A message split over two PDUs must yield both values, and an unrelated
 * message must leave both null.
 */
package com.talrebex.yulu;

import android.content.Intent;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account SMS (as the system broadcasts it, in parts) fills the phone and password for sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    /** A GSM SMS-DELIVER PDU from 10690000 with the text in UCS-2. */
    private static byte[] pdu(String text) {
        // The user data is the text in big-endian UTF-16. Its byte count, not its character count,
        // is the value written as the header's last byte.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 18 header bytes are written as given. Only the low 8 bits of the user-data length
        // are kept in the last of them.
        out.write(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x69, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) ud.length}, 0, 18);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    /** What the receiver stored (nothing in the app reads it back). */
    private static Object field(AppContext app, String name) throws Exception {
        // getDeclaredField looks only at fields declared on AppContext itself, and setAccessible
        // lets a private field be read.
        java.lang.reflect.Field f = AppContext.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app);
    }

    private static AppContext receive(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(parts[i]);
        AppContext app = AppContext.getAppContext(RuntimeEnvironment.getApplication());
        // Both values are cleared first, so a value left by an earlier test cannot satisfy the
        // assertions.
        app.setAutoCreatePhone(null);
        app.setAutoCreatePwd(null);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus));
        // The broadcast is delivered on the main looper, so it must be idled before the fields are
        // read.
        TestSupport.idle();
        return app;
    }

    @Test
    public void accountSmsInTwoPartsFillsPhoneAndPassword() throws Exception {
        AppContext app = receive("您已开通录音服务，账号：13912345678，", "密码：a1b2c3，请登录后修改。");
        assertEquals("13912345678", field(app, "autoCreatePhone"));
        assertEquals("a1b2c3", field(app, "autoCreatePwd"));
    }

    @Test
    public void otherSmsLeavesThemEmpty() throws Exception {
        AppContext app = receive("您的验证码是 123456");
        assertNull(field(app, "autoCreatePhone"));
        assertNull(field(app, "autoCreatePwd"));
    }
}
