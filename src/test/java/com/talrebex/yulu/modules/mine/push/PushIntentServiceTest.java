package com.talrebex.yulu.modules.mine.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Getui receiver: the client id reported to the server, a pushed payload stored, notified and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void clientIdIsReportedOnceALoginIsStored() throws Exception {
        final String phone = TestSupport.loggedIn();
        // the start of this run had no login: nothing was reported
        assertNull(TestSupport.server().getClientId(phone));
        // the next start of the app hands the SDK's client id to the service again, now with a login
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        final String id = PushManager.getInstance().getClientid(app);
        TestSupport.waitFor(() -> id.equals(TestSupport.server().getClientId(phone)));
    }

    @Test
    public void payloadBecomesRowNotificationAndBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        PushDataHandler.getInstance().deleteAllPushInfo(); // the helper outlives a test's application
        assertTrue(PushManager.getInstance().deliverPayload(
                "{\"title\":\"新套餐\",\"description\":\"上线了\",\"url\":\"http://example.com/a\",\"headUrl\":\"\"}"));

        List<PushMessageInfo> rows = PushDataHandler.getInstance().getAllPushInfo();
        assertEquals(1, rows.size());
        PushMessageInfo row = rows.get(0);
        assertEquals("新套餐", row.getTitle());
        assertEquals("上线了", row.getDescription());
        assertEquals("http://example.com/a", row.getUrl());
        assertEquals(0, row.getStatus());
        assertTrue(row.getTime(), row.getTime().matches("\\d\\d:\\d\\d  \\d\\d/\\d\\d"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("新套餐", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(PushMessageActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.talrebex.yulu.notification".equals(i.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void payloadsStoredWhileTheScreensReadTheTable() throws Exception {
        PushDataHandler.getInstance().deleteAllPushInfo();
        // the SDK hands payloads over on its own thread while the message list and the unread dot read the table
        Thread sdk = new Thread(() -> {
            for (int i = 0; i < 20; i++) {
                PushManager.getInstance().deliverPayload("{\"title\":\"t" + i + "\",\"description\":\"d\"}");
            }
        });
        sdk.start();
        while (sdk.isAlive()) {
            PushDataHandler.getInstance().getAllPushInfo();
            PushDataHandler.getInstance().getUnreadMsgCount();
        }
        assertEquals(20, PushDataHandler.getInstance().getAllPushInfo().size());
    }
}
