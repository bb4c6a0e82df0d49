package com.talrebex.yulu;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the screens of this package: a waiting dialog that network callbacks can close from
 * any thread.
 */
public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    /** Shows the waiting dialog (main thread). */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /** Closes the waiting dialog; may be called from any thread. */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
