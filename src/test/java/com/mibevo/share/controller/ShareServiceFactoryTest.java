/*
 * Tests ShareServiceFactory's SMS, mail and QQ shares under Robolectric. Each case builds a
 * service for a key and a text and calls doShareContent with a callback that records codes in
 * heard. It then checks the intent started, the toast shown or the codes recorded. setUp gives
 * each test a fresh bare activity and clears the static QQ app id, which would otherwise carry
 * over between tests.
 */
package com.mibevo.share.controller;

import android.app.Activity;
import android.content.Intent;

import com.mibevo.share.common.IShareCallBack;
import com.mibevo.share.common.ShareConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share services' own work: SMS and mail hand the text to the phone's apps, QQ needs an app id. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceFactoryTest {

    private Activity screen;
    /**
     * Records calls in the order they come: "start" for onShareStart, then each onShare code.
     * Comparing the whole list checks both which calls came and their order.
     */
    private final List<String> heard = new ArrayList<>();
    private final IShareCallBack callBack = new IShareCallBack() {
        @Override
        public void onShare(String eCode, String msg) {
            heard.add(eCode);
        }

        @Override
        public void onShareStart() {
            heard.add("start");
        }
    };

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // qqAppId is static, so it is reset before every test.
        ShareServiceFactory.qqAppId = null;
    }

    private ShareServiceFactory service(String key, String text) {
        return ShareServiceFactory.getShareInstance(screen, key, text);
    }

    @Test
    public void smsHandsTheTextToTheSmsAppOrFails() {
        service(ShareConstants.SHARE_SMS, "hello sms").doShareContent(callBack);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hello sms", sms.getStringExtra("sms_body"));

        // With checkActivities(true), starting an activity that no installed app handles throws.
        // That is how the second share finds no SMS app and reports the error.
        shadowOf(screen.getApplication()).checkActivities(true); // no SMS app on the phone
        service(ShareConstants.SHARE_SMS, "hello sms").doShareContent(callBack);
        // The first share reported success and the second reported an error, and no "start" entry
        // appears, so these shares did not call onShareStart.
        assertEquals(Arrays.asList(ShareConstants.SHARE_SUCCESS, ShareConstants.SHARE_ERROR), heard);
    }

    @Test
    public void emailHandsTheTextToAMailAppOrFails() {
        service(ShareConstants.SHARE_EMAIL, "hello mail").doShareContent(callBack);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("hello mail", mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(screen.getApplication()).checkActivities(true); // no mail app on the phone
        service(ShareConstants.SHARE_EMAIL, "hello mail").doShareContent(callBack);
        assertEquals(Arrays.asList(ShareConstants.SHARE_SUCCESS, ShareConstants.SHARE_ERROR), heard);
    }

    @Test
    public void qqAndQzoneNeedAnAppId() {
        // Without an app id, the QQ share only shows a toast and calls back nothing; the QZone
        // share likewise leaves heard empty.
        ShareServiceFactory qq = service(ShareConstants.SHARE_QQ, "a QQ share longer than fifteen");
        qq.doShareContent(callBack);
        assertEquals("请设置QQ appId", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        service(ShareConstants.SHARE_QZONE, "zone").doShareContent(callBack);
        assertTrue(heard.isEmpty());
    }
}
