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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The factory's platform keys, and what each service reports when the platform's app is missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceFactoryTest {

    private Activity screen;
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
        ShareServiceFactory.qqAppId = null;
    }

    private ShareServiceFactory service(String key, String text) {
        return ShareServiceFactory.getShareInstance(screen, key, text);
    }

    @Test
    public void keysPickTheirServiceAndOthersNone() {
        String[] keys = {ShareConstants.SHARE_SINA, ShareConstants.SHARE_TENCENT, ShareConstants.SHARE_RENREN,
                ShareConstants.SHARE_QQ, ShareConstants.SHARE_QZONE, ShareConstants.SHARE_WEIXIN,
                ShareConstants.SHARE_CIRCLE, ShareConstants.SHARE_SMS, ShareConstants.SHARE_EMAIL};
        Class<?>[] types = {ShareSinaService.class, ShareTencentService.class, ShareRenrenService.class,
                ShareQQService.class, ShareQzoneService.class, ShareWeixinService.class,
                ShareWxcircleService.class, ShareSmsService.class, ShareEmailService.class};
        for (int i = 0; i < keys.length; i++) {
            ShareServiceFactory one = service(keys[i], "x");
            assertEquals(keys[i], types[i], one.getClass());
            assertNotSame(keys[i], one, service(keys[i], "x"));
        }
        assertNull(service(ShareConstants.SHARE_PLATFORM, "x"));
        assertNull(service(null, "x"));
        assertNull(service("share_sina", "x"));
    }

    @Test
    public void smsHandsTheTextToTheSmsApp() {
        service(ShareConstants.SHARE_SMS, "hello sms").doShareContent(callBack);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hello sms", sms.getStringExtra("sms_body"));
        assertEquals(Arrays.asList(ShareConstants.SHARE_SUCCESS), heard);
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
    public void weiboAndRenrenWithoutAuthorisationReportAnOauthError() {
        for (String key : new String[]{ShareConstants.SHARE_SINA, ShareConstants.SHARE_TENCENT,
                ShareConstants.SHARE_RENREN}) {
            service(key, "weibo").doShareContent(callBack);
        }
        assertEquals(Arrays.asList(ShareConstants.OAUTH_ERROR, ShareConstants.OAUTH_ERROR, ShareConstants.OAUTH_ERROR), heard);
    }

    @Test
    public void weChatMissingReportsFailure() {
        for (String key : new String[]{ShareConstants.SHARE_WEIXIN, ShareConstants.SHARE_CIRCLE}) {
            ShareServiceFactory wx = service(key, "wechat");
            wx.setToUrl("http://example.com");
            wx.setIconUrl("http://example.com/i.png");
            wx.doShareContent(callBack);
        }
        assertEquals(Arrays.asList("start", ShareConstants.SHARE_ERROR, "start", ShareConstants.SHARE_ERROR), heard);
    }

    @Test
    public void qqNeedsAnAppIdThenHandsTheShareToQq() {
        ShareServiceFactory qq = service(ShareConstants.SHARE_QQ, "a QQ share longer than fifteen");
        qq.doShareContent(callBack);
        assertEquals("请设置QQ appId", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
        service(ShareConstants.SHARE_QZONE, "zone").doShareContent(callBack);
        assertTrue(heard.isEmpty());

        for (String key : new String[]{ShareConstants.SHARE_QQ, ShareConstants.SHARE_QZONE}) {
            ShareServiceFactory one = service(key, key + " text");
            one.setQqAppId("1001");
            one.setActivity(screen);
            one.setToUrl("http://example.com/to");
            one.doShareContent(callBack);
            Intent toQq = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.tencent.mobileqq", toQq.getPackage());
            assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains(key + " texthttp://example.com/to"));
        }
        assertEquals(Arrays.asList(ShareConstants.SHARE_SUCCESS, ShareConstants.SHARE_SUCCESS), heard);
    }
}
