/*
 * Builds each of two web screens and checks that setup alone loads the expected page into its
 * WebView.
 */
package com.talrebex.yulu;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VO version's service terms and privacy policy pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Runs the screen through setup and returns the URL last loaded into wv_webview, as
     * Robolectric's WebView shadow records it.
     */
    private static String loaded(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsServiceTermsAndPrivacyPolicy() {
        assertEquals("https://www.service-portal.example/wap/service_item.html", loaded(WebViewActivity.class));
        assertEquals("https://www.service-portal.example/wap/privacy_policy.html", loaded(Web1ViewActivity.class));
    }
}
