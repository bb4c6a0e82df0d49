/*
 * Test screen that dials the typed number and then watches the call log for it. When CALL_PHONE is
 * granted, a tap starts the call and registers a CallLogObserver for that number on the
 * ContentResolver. The observer is unregistered before a new one replaces it and again in
 * onDestroy, so at most one is registered at a time. A second button opens CallLogListActivity.
 */
package com.talrebex.yulu.test;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.modules.calllog.CallLogObserver;

public class CallActivity extends BaseActivity {

    @BindView(R.id.edit_tx)
    EditText mEditTx;
    @BindView(R.id.call_btn)
    Button mCallBtn;
    @BindView(R.id.call_list)
    Button mCallList;

    private Handler mHandler;
    private CallLogObserver mCallLogObserver;

    @Override
    public int getLayoutId() {
        return R.layout.test_call_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        mCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the text field at tap time, and ACTION_CALL with a
                // "tel:" URI places the call directly rather than opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mEditTx.getText().toString()));

                // Without the permission the tap does nothing at all: no call, no permission
                // request and no observer.
                if (ActivityCompat.checkSelfPermission(CallActivity.this, Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    String strNumber = mEditTx.getText().toString();
                    // The previous observer is removed first; otherwise it would stay registered
                    // with nothing left referring to it, and it would keep reacting to call log
                    // changes.
                    if (mCallLogObserver != null) {
                        getContentResolver().unregisterContentObserver(mCallLogObserver);
                    }
                    mCallLogObserver = new CallLogObserver(mHandler, CallActivity.this, strNumber);
                    // Passing true for notifyForDescendants means changes under child URIs of
                    // CallLogObserver.uri also reach the observer.
                    getContentResolver().registerContentObserver(CallLogObserver.uri, true, mCallLogObserver);
                }
            }
        });

        mCallList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CallLogListActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The observer only exists once a call was started
        if (mCallLogObserver != null) {
            getContentResolver().unregisterContentObserver(mCallLogObserver);
        }
    }
}
