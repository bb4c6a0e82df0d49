/*
 * Stand-in for com.umeng.socialize.UMShareAPI of the Umeng social (share) SDK 6.x, which no public
 * Maven repository serves. No platform app is ever started by this stand-in, so there is no
 * result to take over.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Hands a platform app's result back to the share that started it; none is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
