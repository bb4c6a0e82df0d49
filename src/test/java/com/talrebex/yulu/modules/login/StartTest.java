/*
 * Tests the launch path. launch resolves the MAIN/LAUNCHER intent through the package manager,
 * checks that it names FirstActivity, and builds that activity with the intent. The main looper's
 * clock is advanced with idleFor to pin down the two-second splash delay. The tests then check
 * which screen follows: LeaderActivity on the first run, LoginActivity once the first-run flag is
 * cleared, and nothing after back is pressed and the splash is destroyed.
 */
package com.talrebex.yulu.modules.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts as the phone starts it: the launcher from the manifest, the splash handing on after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks the manifest's launcher entry, not only
        // that the class exists.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(FirstActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(FirstActivity.class, main).setup().get();
    }

    @Test
    public void firstRunGoesToGuideThenLogin() {
        Activity splash = launch();
        // 1900 ms is short of the delay, so nothing has started yet; the further 200 ms passes the
        // two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LeaderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LeaderActivity leader = Robolectric.buildActivity(LeaderActivity.class, next).setup().get();
        // Clicking mPassTips on the guide starts LoginActivity.
        leader.mPassTips.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is torn down before its delay elapses; advancing 2100 ms afterwards shows
        // that no screen starts from the pending hand-off.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesToLogin() {
        // Clears the first-run flag so that the splash skips the guide.
        SharedPreferenceUtils.setFirst(BaseApplication.getContext(), false);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
