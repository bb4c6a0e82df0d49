/*
 * Final step of sign-up or password reset, chosen by the register_status intent extra. The user
 * types a password twice, and verify checks it, opens a loading dialog and posts a REGISTER or
 * RESET_PWD message to MyHandler. The handler builds a phone, hashed password and auth code map
 * and calls signUp or resetPwd on BaseDataHandler. On a success code it stores the returned
 * credentials and user data through SharedPreferenceUtils, opens SucceessActivity and finishes.
 * The fields pwd, code, phone and mDialog are shared between verify and the handler callbacks, so
 * verify must set them before the message is handled.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.BaseDataHandler;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.common.utils.MD5Utils;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.CustomEditText;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.login.SucceessActivity;
import com.talrebex.yulu.modules.register.entity.RegisterInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterConfirmActivity extends BaseActivity {


    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.pwd_et)
    CustomEditText mPwdEt;
    @BindView(R.id.confirm_pwd_et)
    CustomEditText mConfirmPwdEt;
    @BindView(R.id.submit)
    Button mSubmit;
    @BindView(R.id.parent_ll)
    LinearLayout parentLl;


    /**
     * True for sign-up and false for password reset; handleIntent reads it with a default of true,
     * so a missing extra means sign-up.
     */
    private boolean isRegister;
    /**
     * Blank-stripped password text, set in verify and read later by the handler when it builds the
     * request and stores the hash.
     */
    private String pwd;
    private String confirmPwd;
    /**
     * Auth code and phone number come from the previous screen through intent extras and are sent
     * unchanged as authcode and phone.
     */
    private String code;
    private String phone;
    /**
     * Loading dialog opened in verify once input passes; each network callback closes it before
     * doing anything else.
     */
    private Dialog mDialog;
    /**
     * Created in initData; messages posted here run after verify returns, on the looper of the
     * thread that created the handler.
     */
    private MyHandler mMyHandler;

    @Override
    public int getLayoutId() {
        return R.layout.register_confirm_layout;
    }

    @Override
    public void initData() {

        mMyHandler = new MyHandler(this);

        // Relies on handleIntent having already set isRegister; if it has not, the field keeps its
        // default false and the reset title shows.
        if (isRegister) {
            mHeadTitleBack.setText(getResources().getText(R.string.register));
        } else {
            mHeadTitleBack.setText(getResources().getText(R.string.forget_pwd_com));
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        isRegister = getIntentExtra().getBoolean("register_status", true);
        code = getIntentExtra().getString("code");
        phone = getIntentExtra().getString("phone");
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);
        // Tapping the layout background hides the soft keyboard, using the layout's window token.
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(parentLl.getWindowToken(),0);
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    /**
     * Checks run in a fixed order: empty password, length rule, empty confirmation, then equality.
     * The first failure shows a toast and returns, so no dialog opens and no request is sent. For
     * example, if both entries pass the earlier checks but read abc123 and abc124, the flow stops
     * at the equality check.
     */
    private void verify() {
        // Blanks are stripped before any check, so the value that is validated, sent and stored is
        // the stripped text rather than what the fields show.
        pwd = StringUtils.replaceBlank(mPwdEt.getText().toString());
        confirmPwd = StringUtils.replaceBlank(mConfirmPwdEt.getText().toString());

        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "请输入密码");
            return;
        }

        if (!StringUtils.lengthVerify(pwd)){
            ToastUtils.showToast(this,"密码长度为6-20位");
            return;
        }

        if (StringUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(this, "请输入确认密码");
            return;
        }

        if (!confirmPwd.equals(pwd)) {
            ToastUtils.showToast(this, "两次密码不一致，请重新输入");
            return;
        }

        // The dialog must exist before the message is posted, because both callbacks close
        // mDialog.
        mDialog = createLoadingDialog(this,"请稍后...");

        if (isRegister) {//注册
            mMyHandler.sendEmptyMessage(Constants.REGISTER);
        } else {//忘记密码
            mMyHandler.sendEmptyMessage(Constants.RESET_PWD);
        }


    }


    /**
     * The MobclickAgent onResume and onPause calls are paired so the analytics SDK can track this
     * page's visible time.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Non-static inner handler: its callbacks read the activity's pwd, phone, code and mDialog
     * fields directly and call startActivity and finish on it.
     */
    class MyHandler extends Handler {
        private WeakReference<RegisterConfirmActivity> mWeakReference;

        public MyHandler(RegisterConfirmActivity activity){
            if(mWeakReference == null){
                mWeakReference = new WeakReference<>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference == null){
                return;
            }
            switch (msg.what) {
                case Constants.REGISTER:// signUp
                    // Request body: phone, the password passed through MD5Utils.Md5 (the raw text
                    // is never put in the map), and the auth code.
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("password", MD5Utils.Md5(pwd));
                    map.put("authcode", code);
                    BaseDataHandler.getInstance().signUp(map, new BaseCallBack<CommonResultBean<RegisterInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<RegisterInfo> registerInfoCommonResultBean) {
                            closeDialog(mDialog);
                            // Only the success code leads on; any other code shows the server's
                            // message. When the code matches but content is null, the dialog
                            // closes and nothing else happens.
                            if (registerInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                if (registerInfoCommonResultBean.getResponse().getContent() != null) {
                                    // Turns the content object into a RegisterInfo by serialising
                                    // it to JSON and parsing it back with the RegisterInfo type
                                    // token.
                                    Gson mGson = new Gson();
                                    String json = mGson.toJson(registerInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<RegisterInfo>() {
                                    }.getType();
                                    RegisterInfo info = mGson.fromJson(json, type);
                                    LogUtils.e("response = " + info.getV4info().getAccessid());
                                    // Stores the access id and key, pay flag and combo end time
                                    // from v4info, plus the phone and the same hashed password
                                    // that was sent.
                                    SharedPreferenceUtils.setAccessId(getApplicationContext(), info.getV4info().getAccessid());
                                    SharedPreferenceUtils.setAccessKey(getApplicationContext(), info.getV4info().getAccesskey());
                                    SharedPreferenceUtils.setUserPhone(getApplicationContext(), phone);
                                    SharedPreferenceUtils.setUserPwd(getApplicationContext(), MD5Utils.Md5(pwd));
                                    SharedPreferenceUtils.setpayFlag(getApplicationContext(), info.getV4info().getPayuserflag());
                                    SharedPreferenceUtils.setComboendtime(getApplicationContext(), info.getV4info().getComboendtime());


                                    Bundle bundle = new Bundle();
                                    // success_type 0 marks the sign-up path; the reset branch
                                    // passes 1. finish removes this screen so back does not return
                                    // to it.
                                    bundle.putInt("success_type", 0);
                                    startActivity(SucceessActivity.class, bundle);
                                    finish();

                                }

                            } else {
                                ToastUtils.showToast(getApplicationContext(), registerInfoCommonResultBean.getResponse().getInfo().getMsg());
                            }
                        }
                    });
                    break;
                case Constants.RESET_PWD://重置密码
                    // Same request shape as sign-up, sent through resetPwd instead.
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("phone", phone);
                    map2.put("password", MD5Utils.Md5(pwd));
                    map2.put("authcode", code);
                    BaseDataHandler.getInstance().resetPwd(map2, new BaseCallBack<CommonResultBean<RegisterInfo>>() {
                        @Override
                        protected void onFailure(Call call, Exception e) {
                            closeDialog(mDialog);
                            ToastUtils.showToastOnUi(getApplicationContext(), mSubmit, "请求失败，请稍后再试");
                        }

                        @Override
                        protected void onSuccess(Call call, Response response, CommonResultBean<RegisterInfo> registerInfoCommonResultBean) {
                            closeDialog(mDialog);
                            LogUtils.e("response forgetpwd = " + registerInfoCommonResultBean.getResponse());
                            // Handled as in sign-up: the same values are stored, then
                            // SucceessActivity opens with success_type 1.
                            if (registerInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                if (registerInfoCommonResultBean.getResponse().getContent() != null) {
                                    Gson mGson = new Gson();
                                    String json = mGson.toJson(registerInfoCommonResultBean.getResponse().getContent());
                                    Type type = new TypeToken<RegisterInfo>() {
                                    }.getType();
                                    RegisterInfo info = mGson.fromJson(json, type);
                                    LogUtils.e("response = " + info.getV4info().getAccessid());
                                    SharedPreferenceUtils.setAccessId(getApplicationContext(), info.getV4info().getAccessid());
                                    SharedPreferenceUtils.setAccessKey(getApplicationContext(), info.getV4info().getAccesskey());
                                    SharedPreferenceUtils.setUserPhone(getApplicationContext(), phone);
                                    SharedPreferenceUtils.setUserPwd(getApplicationContext(), MD5Utils.Md5(pwd));
                                    SharedPreferenceUtils.setpayFlag(getApplicationContext(), info.getV4info().getPayuserflag());
                                    SharedPreferenceUtils.setComboendtime(getApplicationContext(), info.getV4info().getComboendtime());
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("success_type", 1);
                                    startActivity(SucceessActivity.class, bundle);
                                    finish();
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), registerInfoCommonResultBean.getResponse().getInfo().getMsg());

                            }
                        }
                    });
                    break;
            }

        }
    }
}
