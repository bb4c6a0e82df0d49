/*
 * Stand-in for com.umeng.socialize.db.OauthHelper of the old Umeng social (share) SDK, which no
 * public Maven repository serves: the stored authorisations, one access token per platform in the
 * app's shared preferences. The stand-in's authorisation never succeeds, so it only ever reads
 * and clears tokens.
 */
package com.umeng.socialize.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    private static final String PREFS = "umeng_socialize_oauth";

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) {
            return false;
        }
        return !TextUtils.isEmpty(prefs(context).getString(key(platform), null));
    }

    /** Forgets the authorisation of platform. */
    public static void remove(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) {
            return;
        }
        prefs(context).edit().remove(key(platform)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(SHARE_MEDIA platform) {
        return "token_" + platform.name();
    }
}
