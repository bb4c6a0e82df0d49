/*
 * Checks the gesture-lock settings by drawing patterns with touch events on GestureLockViewGroup
 * and reading the title, the latest toast and the pattern stored in SharedPreferenceUtils. Each
 * test starts at GesturePasswordNavigateActivity and builds GesturePasswordActivity from the
 * intent it starts; the navigate screen stays alive, so the track and off switches are tried on it
 * afterwards.
 */
package com.talrebex.yulu.modules.setting;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.setting.gesture.GestureLockViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gesture lock from its settings page: set (drawn twice), change (current one first), turn off, track switch. */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static GesturePasswordNavigateActivity navigate() {
        return Robolectric.buildActivity(GesturePasswordNavigateActivity.class).setup().get();
    }

    /** Draws the cells (1-9, row by row) with one finger, as a person would. */
    private static void draw(GesturePasswordActivity g, String cells) {
        GestureLockViewGroup group = g.mGestureGroup;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Cell '1' maps to child 0 and '9' to child 8, so "1236" is the top row and then the
            // middle-right cell.
            View cell = group.getChildAt(cells.charAt(i) - '1');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Touches land at each cell's centre; getLeft and getTop are relative to the group,
            // the frame its dispatchTouchEvent expects.
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            // The first point is a down and the rest are moves, all with one timestamp; an up at
            // the last point ends the stroke.
            group.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length() - 1) {
                group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Running queued main-looper work lets whatever was posted after the stroke happen before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternMustBeDrawnTwiceAlikeWithFourPoints() {
        GesturePasswordNavigateActivity n = navigate();
        assertEquals(View.GONE, n.mShowGestureLl.getVisibility());
        n.mGestureOpenOrNot.performClick();
        GesturePasswordActivity g = Robolectric.buildActivity(GesturePasswordActivity.class,
                shadowOf(n).getNextStartedActivity()).setup().get();

        draw(g, "123");
        // Three points are refused with a toast and do not count as the first drawing.
        assertEquals("请至少绘制四个点", ShadowToast.getTextOfLatestToast());
        draw(g, "1236");
        assertEquals("再绘制一次", g.mTitle.getText().toString());
        draw(g, "1235");
        assertEquals("两次绘制不同，请重新绘制", g.mTitle.getText().toString());
        // A mismatch stores nothing; the next two drawings of 1236 then succeed, so the mismatch
        // sent the flow back to the first drawing.
        assertEquals("", SharedPreferenceUtils.getGesturePassword(ctx));
        draw(g, "1236");
        draw(g, "1236");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1236", SharedPreferenceUtils.getGesturePassword(ctx));
        assertTrue(g.isFinishing());
    }

    @Test
    public void changeAsksTheCurrentPatternThenTrackAndOffSwitchesWork() {
        SharedPreferenceUtils.setGesturePassword(ctx, "1236");
        GesturePasswordNavigateActivity n = navigate();
        assertEquals(View.VISIBLE, n.mShowGestureLl.getVisibility());
        n.mModifyGesturePwd.performClick();
        GesturePasswordActivity g = Robolectric.buildActivity(GesturePasswordActivity.class,
                shadowOf(n).getNextStartedActivity()).setup().get();
        draw(g, "7896");
        // A change checks the drawing against the stored pattern first; only the right one brings
        // back the prompt for a new pattern.
        assertEquals("与原始手势密码不同，请重新绘制", g.mTitle.getText().toString());
        draw(g, "1236");
        assertEquals("绘制解锁图案", g.mTitle.getText().toString());
        draw(g, "7896");
        draw(g, "7896");
        assertEquals("7896", SharedPreferenceUtils.getGesturePassword(ctx));

        // Each tap flips the stored track status, here from on to off and back.
        n.mShowGestureTrack.performClick();
        assertFalse(SharedPreferenceUtils.getGesturePasswordTrackStatus(ctx));
        n.mShowGestureTrack.performClick();
        assertTrue(SharedPreferenceUtils.getGesturePasswordTrackStatus(ctx));
        // Turning the lock off clears the stored pattern and hides the gesture options row.
        n.mGestureOpenOrNot.performClick();
        assertEquals("", SharedPreferenceUtils.getGesturePassword(ctx));
        assertEquals(View.GONE, n.mShowGestureLl.getVisibility());
    }
}
