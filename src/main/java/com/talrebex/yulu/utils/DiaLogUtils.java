package com.talrebex.yulu.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class DiaLogUtils {

    /**
     * Shows a download dialog with a 0-100 bar; the caller sets the percent and dismisses it.
     */
    public static ProgressDialog progressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("提示");
        dialog.setMessage("录音文件下载");
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
