/*
 * Tests ShortcutRegisterActivity's trial call. A number is added to the fake call log and shown on
 * screen. The user moves to step two and presses call. The activity then waits for the server and
 * fires ACTION_CALL to the service line with a six-digit code. A DialFloatView stays attached
 * while the line is off-hook and is removed when the line goes idle. Once the main looper clock
 * moves on, LoginActivity starts with that code. A second trial for the same number only brings a
 * toast, and with no number the screen goes straight to login.
 */
package com.talrebex.yulu;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.talrebex.widget.DialFloatView;
import com.talrebex.yulu.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trial call before sign-up: a number from the call log, dialled through the service line once. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutRegisterActivityTest {

    /**
     * Adds one call-log entry for the number with the current time, then builds and sets up the
     * activity and checks it shows that number. It then clicks through to step two and presses
     * call. The reply comes later, so callers wait for it.
     */
    private static ShortcutRegisterActivity callFirst(String number) {
        FakePhoneProvider.addCall(number, System.currentTimeMillis(), 2);
        ShortcutRegisterActivity a = Robolectric.buildActivity(ShortcutRegisterActivity.class).setup().get();
        assertEquals(number, ((TextView) a.findViewById(R.id.shortcut_register_display_phone)).getText().toString());
        a.findViewById(R.id.shortcut_register_enter_setup2).performClick();
        a.findViewById(R.id.shortcut_register_call).performClick();
        return a;
    }

    /**
     * Goes through the views Robolectric's shadow window manager holds and returns true at the
     * first DialFloatView, which tells whether the floating view is attached at this moment.
     */
    private static boolean floating() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v instanceof DialFloatView) return true;
        return false;
    }

    @Test
    public void trialCallDialsServiceLineThenGoesToLogin() throws Exception {
        TestSupport.server();
        String number = TestSupport.newPhone();
        ShortcutRegisterActivity a = callFirst(number);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data must be the service line, a comma, six digits and a star, for example
        // "tel:90000000,123456*".
        assertTrue(call.getDataString(), call.getDataString().matches("tel:90000000,\\d{6}\\*"));

        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook on the service line must attach the floating view, and going idle must
        // remove it again.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "90000000");
        assertTrue(floating());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertFalse(floating());
        // Moves the main looper clock on 1100 ms, so anything posted with a delay up to that long
        // runs before login is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // "tel:90000000," is 13 characters long, so substring(13, 19) is the six-digit code. Login
        // must receive the same code as "rdcode".
        assertEquals(call.getDataString().substring(13, 19), login.getStringExtra("rdcode"));
        assertTrue(login.getStringExtra("recordno").length() > 0 && a.isFinishing());
    }

    @Test
    public void secondTrialToSameNumberIsRefused() throws Exception {
        String number = TestSupport.newPhone();
        ShortcutRegisterActivity first = callFirst(number);
        // Taking the first call intent here clears the queue, so only the first attempt's intent
        // is consumed.
        waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
        ShortcutRegisterActivity again = callFirst(number);
        // The second attempt for a number that has already had its trial must end in the refusal
        // toast.
        waitFor(() -> "该号码已体验过录音通话，请注册后使用".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt must start nothing, neither a call nor the login screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void noNumbersGoesStraightToLogin() {
        // No call-log number is added here, so setup alone is enough: login has started and the
        // activity is finishing without any wait.
        ShortcutRegisterActivity a = Robolectric.buildActivity(ShortcutRegisterActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
