/*
 * Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (QQ connect), which no public Maven
 * repository serves. Only the members the app calls. It does the share the way the SDK hands it
 * to the QQ app: a text share to the QQ package; without QQ on the phone the listener gets an
 * error. The stand-in cannot learn what the user did in QQ, so a hand-off counts as complete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Package of the QQ app the shares are handed to. */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** Error code the SDK reports when QQ is missing. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String mAppId;

    private final Context mContext;

    private Tencent(String appId, Context context) {
        this.mAppId = appId;
        this.mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Shares to a QQ friend. params: title, summary, targetUrl, imageUrl (req_type is read by
     * the real SDK only).
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /**
     * Shares to QZone, with the same params as shareToQQ.
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        append(text, params.getString("title"));
        append(text, params.getString("summary"));
        String targetUrl = params.getString("targetUrl");
        if (targetUrl != null && text.indexOf(targetUrl) < 0) {
            append(text, targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(QQ_PACKAGE);
        Context starter = activity != null ? activity : mContext;
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                        e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", 0);
                result.put("appid", mAppId);
            } catch (JSONException ignored) {
                // keys and values are plain
            }
            listener.onComplete(result);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
    }
}
