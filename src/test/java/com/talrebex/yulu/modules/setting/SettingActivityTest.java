/*
 * Exercises SettingActivity's entries: each test taps one entry, builds the screen from the intent
 * it started, and checks toasts, finishing and what SharedPreferenceUtils holds afterwards. The
 * logout and feedback tests begin from loggedIn(), whose phone the logout test expects back on the
 * login screen.
 */
package com.talrebex.yulu.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talrebex.yulu.TestSupport.loggedIn;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: logout, about, use instructions, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logoutClearsTheLoginAndShowsLogin() throws Exception {
        String phone = loggedIn();
        SettingActivity s = settings();
        s.mQuitLogin.performClick();
        // Logout starts LoginActivity, finishes the settings screen and empties the stored
        // password, access id and access key.
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals("", SharedPreferenceUtils.getUserPwd(ctx));
        assertEquals("", SharedPreferenceUtils.getAccessId(ctx));
        assertEquals("", SharedPreferenceUtils.getAccessKey(ctx));
        // the login screen now waits for a typed password instead of logging in again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the phone survives logout: the new login screen shows it in its phone field.
        assertEquals(phone, ((TextView) login.findViewById(R.id.phone_et)).getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndChannelAndOpensTheSupportSite() {
        SettingActivity s = settings();
        s.mUseIntro.performClick();
        // Use instructions is only set up, which checks that it builds without throwing.
        Robolectric.buildActivity(UseInstructionActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        s.mAboutUs.performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The label joins the version name and, in brackets, the channel.
        assertEquals("v3.2.9(BAIDU)", about.versionCodeTv.getText().toString());
        // The website row hands the support site URL to whatever app handles ACTION_VIEW.
        about.mWebsiteRl.performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.support-site.example", site.getDataString());
    }

    @Test
    public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
        loggedIn();
        SettingActivity s = settings();
        s.mFeedBack.performClick();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // Empty text is refused with a toast and the screen stays open.
        f.mCommit.performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());

        f.mAddContent.setText("录音很清楚");
        f.mAddEmail.setText("me@example.com");
        // Clearing earlier toasts makes the wait end only on the answer to this commit, whose
        // success toast comes with the screen finishing.
        ShadowToast.reset();
        f.mCommit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }
}
