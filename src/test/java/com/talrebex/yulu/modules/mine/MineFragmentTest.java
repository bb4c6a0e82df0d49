package com.talrebex.yulu.modules.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.mine.push.PushDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab (HomeActivity tab 5): account figures from v4infoGet, the unread dot, an expired login. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAccountAndUnreadDotThenExpiredLoginGoesToLogin() throws Exception {
        final String phone = TestSupport.loggedIn();
        PushDataHandler.getInstance().deleteAllPushInfo(); // the helper outlives a test's application
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_rl).performClick();
        // the layout's figures read "0" until the reply, which stores the end time first
        TestSupport.waitFor(() -> !SharedPreferenceUtils.getComboendtime(BaseApplication.getContext()).isEmpty());

        // a new account has the free plan: 300 s and 30 days
        assertEquals(phone, text(home, R.id.user_phone_tv));
        assertEquals("5", text(home, R.id.add_duration_tv));
        assertEquals("30", text(home, R.id.rest_days_tv));
        String end = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 30 * 86400000L);
        String stored = SharedPreferenceUtils.getComboendtime(BaseApplication.getContext());
        assertTrue(stored, stored.startsWith(end));

        // no message yet; a pushed one lights the dot through the broadcast, its title cut to 10 chars
        assertEquals(View.GONE, home.findViewById(R.id.un_read_msg_iv).getVisibility());
        assertTrue(PushManager.getInstance().deliverPayload(
                "{\"title\":\"0123456789ABC\",\"description\":\"d\",\"url\":\"about:blank\",\"headUrl\":\"\"}"));
        TestSupport.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.un_read_msg_iv).getVisibility());
        assertEquals("0123456789", text(home, R.id.un_read_msg_tv));

        // shown again after another tab, it asks the server again: an ended login leads to LoginActivity
        home.findViewById(R.id.call_plate_rl).performClick();
        TestSupport.idle();
        TestSupport.expireLogin(phone);
        home.findViewById(R.id.mine_rl).performClick();
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
