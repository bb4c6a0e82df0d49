/*
 * Drives the push message screens under Robolectric. Payloads delivered through PushManager become
 * stored rows that PushMessageActivity lists, and the first test then checks tapping, long-press
 * deletion and clearing. Rows are read back through the PushDataHandler singleton, which keeps its
 * rows from one test to the next, so the first test empties it before delivering anything. The
 * second test builds PushWebViewActivity twice from one intent and calls the bridge registered
 * under the name "android" with flags 0 and 1, checking which screen each call starts.
 */
package com.talrebex.yulu.modules.mine.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.igexin.sdk.PushManager;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;
import com.talrebex.yulu.modules.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message center: list, read on open, delete one / all, and the message page's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    private static void push(String title) {
        assertTrue(PushManager.getInstance().deliverPayload("{\"title\":\"" + title
                + "\",\"description\":\"d\",\"url\":\"http://example.com/" + title + "\",\"headUrl\":\"\"}"));
    }

    @Test
    public void listsOpensAsReadAndDeletes() throws Exception {
        PushDataHandler.getInstance().deleteAllPushInfo(); // the helper outlives a test's application
        push("first");
        push("second");
        Activity center = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        RecyclerView list = center.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits until both delivered rows are laid out
        // before touching child views.
        TestSupport.waitFor(() -> list.getChildCount() == 2);

        // newest first; a tap marks it read and opens its page
        list.getChildAt(0).performClick();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(PushWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.com/second", web.getStringExtra("web_site"));
        // Stored rows come back newest first, like the list. Index 0 is the tapped "second" with
        // status 1 (read) and index 1 is "first", still 0, which leaves exactly one unread.
        List<PushMessageInfo> rows = PushDataHandler.getInstance().getAllPushInfo();
        assertEquals(1, rows.get(0).getStatus());
        assertEquals(0, rows.get(1).getStatus());
        assertEquals(1, PushDataHandler.getInstance().getUnreadMsgCount());

        // a long press asks, OK deletes that one
        list.getChildAt(1).performLongClick();
        // ok_back is the confirm button of the dialog the long press opens. The deletion lands
        // later, hence the wait on the adapter count.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_back).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        rows = PushDataHandler.getInstance().getAllPushInfo();
        assertEquals(1, rows.size());
        // Deleting child 1 removes "first", so the only row left is the read "second".
        assertEquals("second", rows.get(0).getTitle());

        // the login screen clears the push cache
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Only LoginActivity's setup runs between the two reads, so the empty table comes from the
        // login screen.
        assertEquals(0, PushDataHandler.getInstance().getAllPushInfo().size());
    }

    @Test
    public void pageBridgeOpensHomeOrPay() {
        Bundle extras = new Bundle();
        extras.putString("web_site", "about:blank");
        Intent intent = new Intent(BaseApplication.getContext(), PushWebViewActivity.class).putExtras(extras);
        // Each pass builds a fresh activity from the same intent, because a bridge call finishes
        // the page it is made on.
        for (int flag = 0; flag < 2; flag++) {
            Activity page = Robolectric.buildActivity(PushWebViewActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.webview);
            assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
            PushWebViewActivity.JsInteration js =
                    (PushWebViewActivity.JsInteration) shadowOf(web).getJavascriptInterface("android");
            // The bridge echoes the flag as a string. Flag 0 must start HomeActivity in a new,
            // cleared task, and flag 1 must start PayActivity.
            assertEquals(String.valueOf(flag), js.callJavaScriptMethod(flag));
            Intent next = shadowOf(page).getNextStartedActivity();
            assertTrue(page.isFinishing());
            if (flag == 0) {
                assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            } else {
                assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }
}
