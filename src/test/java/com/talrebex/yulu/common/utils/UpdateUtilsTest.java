package com.talrebex.yulu.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.OkHttpManager;
import com.talrebex.yulu.modules.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static com.talrebex.yulu.TestSupport.loggedIn;
import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check HomeActivity runs on start, against the server's latest version record. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /** Starts Home and waits until every call it made has been answered and delivered. */
    private static HomeActivity startHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // mClient is private, so it is read by reflection to reach the dispatcher that tracks the
        // requests HomeActivity makes.
        Field client = OkHttpManager.class.getDeclaredField("mClient");
        client.setAccessible(true);
        Dispatcher d = ((OkHttpClient) client.get(OkHttpManager.getInstance())).dispatcher();
        // Zero running plus queued calls means no request is in flight. Their callbacks may still
        // be posted to the main looper, hence the extra idle.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ACYLDialog offer() {
        // The isShowing check skips dialogs in Robolectric's shown list that have since been
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ACYLDialog && d.isShowing()) {
                return (ACYLDialog) d;
            }
        }
        return null;
    }

    @Test
    public void onlyANewerVersionIsOffered() throws Exception {
        loggedIn();
        int current = SystemUtils.getAppVersionCode(RuntimeEnvironment.getApplication());
        try {
            // A record with the installed version code must not be offered.
            server().setLatestVersion(current, "3.2.9", "", new byte[]{1, 2, 3});
            startHome();
            assertNull(offer());

            server().setLatestVersion(current + 1, "3.3.0", "修复问题", new byte[]{1, 2, 3});
            HomeActivity home = startHome();
            ACYLDialog offer = offer();
            assertTrue(((TextView) offer.findViewById(R.id.content_tv)).getText().toString().startsWith("发现新版本 3.3.0"));
            offer.findViewById(R.id.ok_back).performClick();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // For example, with an installed code of 100 the URL must be the server base followed
            // by "/apk/101.apk".
            assertEquals(server().getBaseUrl() + "/apk/" + (current + 1) + ".apk", download.getDataString());
        } finally {
            server().setLatestVersion(2018030215, "3.2.9", "", null);
        }
    }
}
