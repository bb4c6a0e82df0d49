/*
 * Drives the sample screen under Robolectric. It clicks each button in turn and checks either the
 * intent the click started or the latest toast. getNextStartedActivity hands out each started
 * intent once, so each check reads the intent of the click just before it.
 */
package com.mibevo.share;

import android.content.Intent;

import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.view.SharePanelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library's sample screen: each button starts its share. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsStartTheirShares() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The panel button must open SharePanelActivity and pass the content and the QQ app id as
        // extras.
        screen.findViewById(R.id.panel).performClick();
        Intent panel = shadowOf(screen).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("分享内容，这是测试内容...", panel.getStringExtra(ShareConstants.SHARE_CONTENT));
        assertEquals("YOUR_QQ_APP_ID", panel.getStringExtra(ShareConstants.SHARE_QQ_APP_ID));

        // SMS and mail are checked only by the text extra each intent carries.
        screen.findViewById(R.id.sms).performClick();
        assertEquals("短信分享内容...", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));

        screen.findViewById(R.id.email).performClick();
        assertEquals("邮件分享内容...", shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The QQ share is checked only by the target package of its intent.
        screen.findViewById(R.id.qq_share).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(screen).getNextStartedActivity().getPackage());

        // These two buttons report through toasts instead of intents; the first toast carries the
        // error code that the callback received.
        screen.findViewById(R.id.tengxu_sso).performClick();
        assertEquals("回调  onShare = " + ShareConstants.OAUTH_ERROR, ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.clear_ouath).performClick();
        assertEquals("授权取消成功", ShadowToast.getTextOfLatestToast());
    }
}
