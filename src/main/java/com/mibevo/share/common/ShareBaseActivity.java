/*
 * Activity base whose onCreate only forwards to Activity; it adds no behavior of its own.
 */
package com.mibevo.share.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * 分享基类
 */
public class ShareBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
