/*
 * Shared form behind registration and password reset, chosen by the acType passed to initView: 1
 * means register and any other value means reset. A subclass must call initView after
 * setContentView, because initView looks up the views and sets the done button's label. Clicks
 * validate the input and call ApiService. A successful code request starts a 60-second countdown,
 * which a Timer running between onStart and onStop drives once a second through uiHandler on the
 * main looper.
 */
package com.talrebex.yulu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RegisterForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_register_getcode;
    private Button btn_register_forgetpwd_done;

    private EditText et_register_username;
    private EditText et_register_code;
    private EditText et_register_password;
    private Timer timer;
    /**
     * Seconds left before another code may be requested; 0 means idle and lets a request go out.
     */
    private int second = 0;
    private CheckBox check_service;

    /**
     * 1 for registration and anything else for reset; the value is also sent to the server as the
     * code-request type.
     */
    private int acType;

    public void initView(int acType) {
        this.acType = acType;

        btn_register_getcode = findViewById(R.id.btn_register_getcode);
        btn_register_getcode.setOnClickListener(this);

        btn_register_forgetpwd_done = findViewById(R.id.btn_register_forgetpwd_done);
        btn_register_forgetpwd_done.setOnClickListener(this);

        et_register_username = findViewById(R.id.et_register_username);
        et_register_code = findViewById(R.id.et_register_code);
        et_register_password = findViewById(R.id.et_register_password);

        check_service = findViewById(R.id.check_service);
        if (this.acType == 1) {
            btn_register_forgetpwd_done.setText("注 册");
        } else {
            btn_register_forgetpwd_done.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        // The phone number is checked first, so neither button acts while it is empty.
        String username = et_register_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this, "手机号不能为空");
            return;
        }
        if (v.getId() == R.id.btn_register_forgetpwd_done) {
            // The terms checkbox gates only registration; password reset ignores it.
            if (acType == 1 && !check_service.isChecked()) {
                ToastUtils.show(this, "请勾选服务条款");
                return;
            }

            String code = et_register_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, "校验码不能为空");
                return;
            }

            String password = et_register_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(this, "密码不能为空");
                return;
            }
            showProgressDialog();

            // One callback serves both endpoints: success closes the screen, while failure keeps
            // it open and shows the server's message.
            HttpCallback<Object> httpCallback = new HttpCallback<Object>() {
                @Override
                public void success(Object object) {
                    dismissProgressDialog();
                    finish();
                }

                @Override
                public void failure(int code, String message) {
                    dismissProgressDialog();
                    ToastUtils.show(RegisterForgetPwdActivity.this, message);
                }
            };

            if (acType == 1) {
                ApiService.v4Signup(username, code, password, httpCallback);
            } else {
                ApiService.v4pwdReset(username, code, password, httpCallback);
            }

        } else if (v.getId() == R.id.btn_register_getcode) {
            // While a countdown is running (second > 0), further taps are ignored silently and no
            // request is sent.
            if (second == 0) {
                showProgressDialog();
                // acType is sent as text, for example "1" for registration or "2" when called from
                // ForgetPwdActivity.
                ApiService.v4scodeGet(username, String.valueOf(acType), new HttpCallback<Object>() {
                    @Override
                    public void success(Object object) {
                        dismissProgressDialog();
                        // Starting at 60, the next tick shows 59s and the tick that reaches 0
                        // shows 0s; one tick later the label goes back to its idle text.
                        second = 60;
                    }

                    @Override
                    public void failure(int code, String message) {
                        dismissProgressDialog();
                        ToastUtils.show(RegisterForgetPwdActivity.this, message);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is created on each start; its first tick fires at once (delay 0) and then
        // every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the view update is handed to
                // uiHandler.
                Message message = new Message();
                message.what = 0;
                uiHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop pauses the countdown: second keeps its value, and counting resumes
        // when onStart schedules a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (second > 0) {
                    second--;
                    // Each tick decrements once, so the shown number is the seconds remaining,
                    // drawn in one text colour while counting and another when idle.
                    btn_register_getcode.setTextColor(0xffaaaaaa);
                    btn_register_getcode.setText(second + "s");
                } else {
                    btn_register_getcode.setTextColor(0xff3396fb);
                    btn_register_getcode.setText("获取验证码");
                }
            }
        }
    };
}
