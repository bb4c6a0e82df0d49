package com.mibevo.share.test;

import com.mibevo.share.R;
import com.mibevo.share.common.ShareConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The library's test screen: its button starts a Sina share, which first asks for authorisation. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void quiet() {
        ShareConstants.isDebug = false;
    }

    @Test
    public void sinaButtonStartsTheSinaShare() {
        ShareConstants.isDebug = true; // the share reports through its debug toasts only
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.sina_btn).performClick();
        assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
    }
}
