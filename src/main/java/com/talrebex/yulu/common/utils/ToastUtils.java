package com.talrebex.yulu.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * 提示信息。Both methods may be called from any thread: off the main thread the toast is posted
 * to the main looper.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the toast on the UI thread of the given view's window; the view only marks the screen
     * the message belongs to.
     */
    public static void showToastOnUi(final Context context, View view, final String msg) {
        showToast(context, msg);
    }
}
