/*
 * Runs the phone verification step of either registration or password recovery. It checks the
 * typed phone number and six-digit code, asks the server to send and then check the code, and on
 * success opens RegisterConfirmActivity with the mode, phone and code. Clicks only validate input
 * and post a message to RegisterHandler, which makes the requests. The send path also starts
 * MyRunnable, which ticks once a second to count the resend button down from 60. The mode flag,
 * the phone, the code and the seconds left are activity fields shared by the click handlers, the
 * handler and the timer.
 */
package com.talrebex.yulu.modules.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.CustomEditText;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.phone_et)
    CustomEditText mPhoneEt;
    @BindView(R.id.verify_code_et)
    CustomEditText mCodeEt;
    @BindView(R.id.get_code_btn)
    Button mGetCodeBtn;
    @BindView(R.id.submit)
    Button mSubmit;
    @BindView(R.id.agreement_cb)
    CheckBox mAgreementCb;
    @BindView(R.id.agree_rl)
    RelativeLayout agreeRl;
    @BindView(R.id.parent_ll)
    LinearLayout parentLl;
    @BindView(R.id.agreement_tv)
    TextView agreementTv;
    @BindView(R.id.term_tv)
    TextView termTv;
    //是否是注册状态true为注册false为找回密码
    private boolean isRegister;

    /**
     * Built on the first countdown start and then reused. resetCountDown and onDestroy remove it
     * from the handler queue only when it exists.
     */
    private MyRunnable mMyRunnable;
    /**
     * Seconds left before a code can be asked for again. Each TIMER_KEEP tick lowers it, and every
     * path that ends the countdown sets it back to 60.
     */
    private int time = 60;

    /**
     * The last code read from the input. The handler sends this stored value, not the current text
     * of the field.
     */
    private String code;

    /**
     * Set by verify or verifyCode just before a message is posted, and read later by the requests
     * and by the extras for the next screen.
     */
    private String phone;
    /**
     * Opened in verifyCode and closed by both outcomes of the verify request.
     */
    private Dialog mDialog;
    private RegisterHandler mRegisterHandler;

    @Override
    public int getLayoutId() {
        return R.layout.register_layout;
    }

    @Override
    public void initData() {
        if (isRegister) {
            // Only registration shows the agreement row, because verifyCode asks for the checkbox
            // only in that mode.
            agreeRl.setVisibility(View.VISIBLE);
            mHeadTitleBack.setText(getResources().getText(R.string.register));
        } else {
            agreeRl.setVisibility(View.GONE);
            mHeadTitleBack.setText(getResources().getText(R.string.forget_pwd_com));
        }
        mRegisterHandler = new RegisterHandler(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra means registration, since the default here is true.
        isRegister = getIntentExtra().getBoolean("register_status", true);
    }

    @Override
    public void initClick() {
        initBackButton(RegisterActivity.this, mHeadTitleBack);

        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the blank background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentLl.getWindowToken(), 0);
            }
        });
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the agreement text toggles the checkbox as if the box itself had been
                // clicked.
                mAgreementCb.performClick();
            }
        });
        termTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WebViewActivity.class);
            }
        });
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verify();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });

    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        // Both inputs pass through replaceBlank before any check, and the results stay in the
        // fields that the handler sends.
        phone = StringUtils.replaceBlank(mPhoneEt.getText().toString());
        code = StringUtils.replaceBlank(mCodeEt.getText().toString());
        // The checks run in order and only the first failure is shown; the request starts only
        // when all of them pass. The code must be all digits and exactly six long, so 12345 fails
        // on length and 12a456 fails on digits.
        if (!SystemUtils.isNetWorkConnected(RegisterActivity.this)) {
            ToastUtils.showToast(RegisterActivity.this, "请检查网络设置");
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入手机号");
        } else if (!StringUtils.isMobileNo(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
        } else if (StringUtils.isSpecialWord(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "手机号不能包含特殊符号");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入验证码");
        }else if (!StringUtils.onlyNum(code)){
            ToastUtils.showToast(RegisterActivity.this, "验证码只能是数字");
        } else if (code.length() != 6) {
            ToastUtils.showToast(RegisterActivity.this, "验证码长度有误");
        } else if (isRegister) {    //注册需要勾选协议
            if (!mAgreementCb.isChecked()) {
                ToastUtils.showToast(RegisterActivity.this, "请勾选协议");
            } else {    //验证码
                // Kept in a field so that the request callbacks can close it.
                mDialog = createLoadingDialog(RegisterActivity.this, "请稍后...");
                mRegisterHandler.sendEmptyMessage(Constants.VERIFY_CODE);
            }
        } else {
            mDialog = createLoadingDialog(RegisterActivity.this, "请稍后...");
            mRegisterHandler.sendEmptyMessage(Constants.VERIFY_CODE);
        }
    }


    /**
     * 校验手机号后获取验证码
     */
    private void verify() {
        // Only the phone is read here, because asking for a code does not use the code field.
        phone = StringUtils.replaceBlank(mPhoneEt.getText().toString());

        // Uses the same phone checks as verifyCode, in the same order. Until all of them pass, the
        // click only shows a toast.
        if (!SystemUtils.isNetWorkConnected(RegisterActivity.this)) {
            ToastUtils.showToast(RegisterActivity.this, "请检查网络设置");
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入手机号");
        } else if (!StringUtils.isMobileNo(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
        } else if (StringUtils.isSpecialWord(phone)) {
            ToastUtils.showToast(RegisterActivity.this, "手机号不能包含特殊符号");
        } else {
            mRegisterHandler.sendEmptyMessage(Constants.SEND_CODE);
        }
    }

    /**
     * Runs every request and countdown step as a message on the looper of the thread that ran
     * initData. As an inner class it reads and writes the activity's fields directly; the weak
     * reference is only tested for null.
     */
    class RegisterHandler extends Handler {
        private WeakReference<RegisterActivity> mWeakReference;

        public RegisterHandler(RegisterActivity registerActivity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<RegisterActivity>(registerActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    case Constants.SEND_CODE:
                        // The countdown starts as soon as the request goes out, not when the
                        // answer comes back. A rejection or a failure calls resetCountDown to free
                        // the button again.
                        mRegisterHandler.sendEmptyMessage(Constants.TIMER_KEEP_START);
                        Map<String, String> param = new HashMap<>();
                        param.put("phone", phone);
                        // actype is 1 for registration and 2 for recovery, and the verify request
                        // below uses the same mapping.
                        if (isRegister) {
                            param.put("actype", "1");
                        } else {
                            param.put("actype", "2");
                        }
                        BaseDataHandler.getInstance().sendCode(param, new BaseCallBack<CommonResultBean>() {
                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                                // A successful answer does nothing here, so the countdown keeps
                                // running and the user must wait before asking again.
                                if (commonResultBean.getResponse().getInfo().getCode() != Constants.REQUEST_SUCCESS_CODE) {
                                    resetCountDown();
                                    ToastUtils.showToast(RegisterActivity.this, commonResultBean.getResponse().getInfo().getMsg());
                                }
                            }

                            @Override
                            protected void onFailure(Call call, Exception e) {
                                resetCountDown();
                                ToastUtils.showToast(RegisterActivity.this, "请求失败，请稍后再试");
                            }
                        });
                        break;
                    case Constants.TIMER_KEEP_START:
                        // Built once, so repeated starts reuse the same runnable and
                        // removeCallbacks can find it.
                        if (mMyRunnable == null) {
                            mMyRunnable = new MyRunnable();
                        }
                        // Posting without a delay makes the first tick happen at once rather than
                        // after a second.
                        mRegisterHandler.post(mMyRunnable);
                        break;
                    case Constants.TIMER_KEEP:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick lowers time by one and the button shows the rest. At 0
                                // it becomes clickable again, the pending timer is removed and
                                // time goes back to 60 for the next send.
                                // Example: from 60, the 60th tick reaches 0.
                                time--;
                                if (time == 0) {
                                    mGetCodeBtn.setClickable(true);
                                    mGetCodeBtn.setText("重发验证码");
                                    // MyRunnable has already scheduled its next run before this
                                    // tick lowers time to 0, so that pending run must be removed
                                    // here.
                                    mRegisterHandler.removeCallbacks(mMyRunnable);
                                    time = 60;
                                } else {
                                    mGetCodeBtn.setClickable(false);
                                    mGetCodeBtn.setText(time + "s后重发");
                                }
                            }
                        });

                        break;

                    case Constants.VERIFY_CODE:
                        Map<String, String> codeParam = new HashMap<>();
                        codeParam.put("phone", phone);
                        if (isRegister) {
                            codeParam.put("actype", "1");
                        } else {
                            codeParam.put("actype", "2");
                        }
                        // authcode carries the six-digit code that verifyCode has already checked.
                        codeParam.put("authcode", code);
                        BaseDataHandler.getInstance().verifyCode(codeParam, new BaseCallBack<CommonResultBean>() {
                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean commonResultBean) {
                                // The dialog is closed before the result is examined, so success
                                // and rejection both dismiss it.
                                closeDialog(mDialog);
                                if (commonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                    Bundle extras = new Bundle();
                                    // The confirm screen gets the same mode, code and phone. This
                                    // screen finishes so that going back skips it.
                                    extras.putBoolean("register_status", isRegister);
                                    extras.putString("code", code);
                                    extras.putString("phone", phone);
                                    startActivity(RegisterConfirmActivity.class, extras);
                                    finish();
                                } else {
                                    ToastUtils.showToast(RegisterActivity.this, commonResultBean.getResponse().getInfo().getMsg());
                                }
                            }

                            @Override
                            protected void onFailure(Call call, Exception e) {
                                closeDialog(mDialog);
                                ToastUtils.showToast(RegisterActivity.this, "请求失败，请稍后再试");
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置计时到最后回复原来样子
     */
    private void resetCountDown() {
        // The runnable is null if no code was ever asked for, and then there is nothing to remove.
        if (mMyRunnable != null) {
            mRegisterHandler.removeCallbacks(mMyRunnable);
        }
        mGetCodeBtn.setClickable(true);
        mGetCodeBtn.setText("重发验证码");
        time = 60;
    }

    /****计时器****/
    class MyRunnable implements Runnable {

        @Override
        public void run() {
            //时间大于0执行方法
            if (time > 0) {
                // Each run queues one TIMER_KEEP tick and schedules itself one second later. The
                // chain ends when the tick that reaches 0 removes it, or when resetCountDown or
                // onDestroy does.
                mRegisterHandler.sendEmptyMessage(Constants.TIMER_KEEP);
                mRegisterHandler.postDelayed(this, 1000);
            } else {
                // Reached only when time is not positive. Setting it back to 60 without posting
                // again ends the chain.
                time = 60;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics pairs this call with the one in onPause to measure the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyRunnable != null) {
            // Stops the self-repeating timer so that it no longer posts to the handler after the
            // activity is gone.
            mRegisterHandler.removeCallbacks(mMyRunnable);
        }
    }
}
