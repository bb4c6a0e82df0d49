/*
 * Password-reset screen: inflates its own layout, then runs the shared form setup with type 2.
 */
package com.talrebex.yulu;

import android.os.Bundle;

public class ForgetPwdActivity extends RegisterForgetPwdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        initView(2);
    }

}
