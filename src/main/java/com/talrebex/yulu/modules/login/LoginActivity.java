/*
 * Runs the sign-in screen: it checks the typed phone and password, sends them through
 * BaseDataHandler.login, and on success fetches the package list to work out a pay flag before
 * opening HomeActivity. When the privacy flag is set and a stored phone and sign exist, initData
 * starts the same request at once in auto-login mode, reusing the stored sign. Both paths post
 * Constants.LOGIN to LoginHandler, which reads the shared fields phone, pwd, autoLogin and
 * mDialog. A user type of "2" is instead offered another APK, which is installed from disk or
 * fetched by DownloadAppTask; download failures come back to the handler as message 0.
 */
package com.talrebex.yulu.modules.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.CustomEditText;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.http.BaseCallBack;
import com.talrebex.yulu.http.CommonResultBean;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.mine.push.PushDataHandler;
import com.talrebex.yulu.modules.record.call.entity.PackageDetailInfo;
import com.talrebex.yulu.modules.register.RegisterActivity;
import com.talrebex.yulu.modules.register.entity.RegisterInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.phone_et)
    CustomEditText mPhoneEt;
    @BindView(R.id.pwd_et)
    CustomEditText mPwdEt;
    @BindView(R.id.login_btn)
    Button mLoginBtn;
    @BindView(R.id.register_btn)
    Button mRegisterBtn;
    @BindView(R.id.forget_pwd)
    Button mForgetPwd;
    @BindView(R.id.parent_ll)
    LinearLayout parentLl;
    /**
     * Opens the privacy dialog; initClick also clicks it in code while the privacy flag is unset.
     */
    @BindView(R.id.button_1)
    Button privacyBtn;

    /**
     * Created in initData and used by initData, verify and DownloadAppTask, so initData must run
     * before any of them posts to it.
     */
    private LoginHandler mLoginHandler;
    /**
     * Set by verify from the phone field after StringUtils.replaceBlank; the handler sends it on
     * manual login and saves it after a successful login.
     */
    private String phone;
    /**
     * Typed password after replaceBlank; MD5Utils.Md5 of it is sent as the sign and later stored.
     */
    private String pwd;
    /**
     * Loading dialog created anew for each login attempt; the login callbacks close it on both
     * transport failure and server response.
     */
    private Dialog mDialog;

    /**
     * Stays null until a package response has the expected code and non-null content; while null,
     * the expiry loop is skipped and the server's pay flag is kept.
     */
    private List<PackageDetailInfo.ComboList> mPackageDetailInfos; //获取到的套餐列表详情
    /**
     * Picks the request payload: true sends the stored phone and sign unchanged, false sends the
     * typed phone and Md5 of the typed password. It is cleared only when the server returns an
     * error code, so after a transport failure a manual tap still sends the stored values.
     */
    private boolean autoLogin; //是否自动登录

    @Override
    public int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initData() {
        // The back arrow is hidden on this screen, although initClick still gives it a handler
        // through initBackButton.
        mHeadTitleBack.setVisibility(View.GONE);
        // The handler must exist before the auto-login branch below posts to it.
        mLoginHandler = new LoginHandler(this);
        //刚进来到登录页时，需要删除推送内容缓存
        PushDataHandler.getInstance().deleteAllPushInfo();
        mPhoneEt.setText(SharedPreferenceUtils.getUserPhone(getApplicationContext()));
        // 隐私申明，让用户同意隐私条款在自动登录
        if (SharedPreferenceUtils.getPrivacyAgreen(this)) {
            if (!StringUtils.isEmpty(SharedPreferenceUtils.getUserPhone(getApplicationContext()))) {
                // Puts the cursor after the prefilled number, e.g. an 11-character phone gives
                // selection index 11.
                mPhoneEt.setSelection(SharedPreferenceUtils.getUserPhone(getApplicationContext()).length());
            }
            // Both a stored sign and a stored phone are needed; if either is empty the user signs
            // in by hand.
            if (!StringUtils.isEmpty(SharedPreferenceUtils.getUserPwd(getApplicationContext())) && !StringUtils.isEmpty(SharedPreferenceUtils.getUserPhone(getApplicationContext()))) {
                mPhoneEt.setText(SharedPreferenceUtils.getUserPhone(getApplicationContext()));
                // The password field shows the stored sign string, which setUserPwd saved as Md5
                // of the earlier typed password, not the password itself.
                mPwdEt.setText(SharedPreferenceUtils.getUserPwd(getApplicationContext()));
                autoLogin = true;
                // The dialog is created before the message is posted so the login callbacks have a
                // dialog to close.
                mDialog = createLoadingDialog(LoginActivity.this, "正在登录...");
                // The message is queued, so the request starts after initData returns.
                mLoginHandler.sendEmptyMessage(Constants.LOGIN);
            }
        }
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);
        // Tapping the background hides the soft keyboard, using the layout's window token.
        parentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentLl.getWindowToken(), 0);
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same RegisterActivity serves both buttons; the boolean "register_status" is
                // true here and false for the forgotten-password button.
                Bundle bundle = new Bundle();
                bundle.putBoolean("register_status", true);
                startActivity(RegisterActivity.class, bundle);
            }
        });
        mForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("register_status", false);
                startActivity(RegisterActivity.class, bundle);
            }
        });

        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = getLayoutInflater();

                // Text comes from asset 1.txt, read as UTF-8; initAssets returns null if the asset
                // cannot be opened.
                String clauseText = initAssets("1.txt");
                View dialogview = inflater.inflate(R.layout.view_dialog_clause1, null);
                TextView tv_title = (TextView) dialogview.findViewById(R.id.tv_title);
                tv_title.setText("隐私政策");
                TextView tv_content = (TextView) dialogview.findViewById(R.id.tv_content);
                tv_content.setText(clauseText);
                View cancelView = dialogview.findViewById(R.id.tv_cancle);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining ends the whole process with System.exit(0), so the app cannot
                        // be used without agreeing.
                        System.exit(0);
                    }
                });
                View agreenView = dialogview.findViewById(R.id.tv_agree);
                view.setRight(100);
                //新建
                Dialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
                ((AlertDialog) dialog).setView(dialogview, 0, 0, 0, 0);
                // Window attributes are changed after show(), because the dialog's own setup
                // during show would otherwise replace them.
                dialog.show();

                agreenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the flag stops the automatic pop-up on later starts and lets
                        // initData auto-login next time.
                        SharedPreferenceUtils.setPrivacyAgreen(LoginActivity.this, true);
                        dialog.dismiss();
                    }
                });


                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                params.width = dm.widthPixels; //这里自己定义宽度
                // Height is 68 percent of the screen, truncated: a 1920-pixel screen gives (int)
                // 1305.6 = 1305.
                params.height = (int) (dm.heightPixels * 0.68); //这里自己定义高度
                dialog.getWindow().setAttributes(params);

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Touches outside the dialog do not close it, so the user must pick one of the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//加这一句，弹出系统键盘

            }
        });

        // This runs after the listener is set, so performClick opens the dialog on every start
        // until agreement is stored.
        if (!SharedPreferenceUtils.getPrivacyAgreen(this)) {
            privacyBtn.performClick();
        }

    }

    /**
     * Returns null when the asset cannot be opened; getString handles its own read errors, so the
     * stream is closed whenever open succeeds.
     */
    public String initAssets(String fileName) {
        String content = null;
        try {
            InputStream is = getAssets().open(fileName);
            content = getString(is);
            is.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return content;
    }

    /**
     * Reads line by line and adds "\n" after each line, so "a\r\nb" becomes "a\nb\n" and an empty
     * stream gives "". The caller closes the stream.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Validates input and starts a manual login; a fixed sentinel phone value opens a diagnostics
     * dialog instead.
     */
    private void verify() {
        // Fields are stored for the handler, which reads them later on the main thread.
        phone = StringUtils.replaceBlank(mPhoneEt.getText().toString());
        pwd = StringUtils.replaceBlank(mPwdEt.getText().toString());
        // 这里是处理测试用的渠道号对话框
        if (phone.equals("00000000")) {

            // Shows the UMENG_CHANNEL manifest meta-data and the app version code; no request is
            // sent.
            String channel = SystemUtils.getMetaData(LoginActivity.this, "UMENG_CHANNEL");
            int version = SystemUtils.getAppVersionCode(LoginActivity.this);

            new ACYLDialog(LoginActivity.this, ACYLDialog.SUCCESS_TYPE).setContent("渠道号:" + channel + "\n版本号:" + version, true)
                    .setClickListener(new ACYLDialog.DialogLinstener() {
                        @Override
                        public void OkClick(boolean isTrue) {


                        }
                    })
                    .show();


        } else {
            // Checks run in order and only the first failure is shown: offline with an empty phone
            // shows the network toast, not the phone prompt.
            if (!SystemUtils.isNetWorkConnected(this)) {
                ToastUtils.showToast(LoginActivity.this, "请检查网络设置");
            } else if (StringUtils.isEmpty(phone)) {
                ToastUtils.showToast(LoginActivity.this, "请输入手机号");
            } else if (!StringUtils.isMobileNo(phone)) {
                ToastUtils.showToast(LoginActivity.this, "请输入正确的手机号");
            } else if (StringUtils.isEmpty(pwd)) {
                ToastUtils.showToast(LoginActivity.this, "请输入密码");
            } else {
                // autoLogin may still be true here after a failed transport attempt, in which case
                // the handler sends the stored credentials.
                mDialog = createLoadingDialog(LoginActivity.this, "正在登录...");
                mLoginHandler.sendEmptyMessage(Constants.LOGIN);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onResume and onPause are paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Message 0 shows a download error toast and Constants.LOGIN runs the whole login sequence. It
     * is built in initData with the no-argument Handler constructor, so messages run on the thread
     * that created it.
     */
    class LoginHandler extends Handler {
        private WeakReference<LoginActivity> mWeakReference;

        public LoginHandler(LoginActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                switch (msg.what) {
                    case 0:
                        // Posted by DownloadAppTask when the server status is not 200 or the
                        // written size differs from Content-Length.
                        ToastUtils.showToast(LoginActivity.this, "下载发生异常，请重试");
                        break;
                    case Constants.LOGIN:
                        Map<String, String> map = new HashMap<>();
                        if (autoLogin) {
                            map.put("username", SharedPreferenceUtils.getUserPhone(getApplicationContext()));
                            map.put("sign", SharedPreferenceUtils.getUserPwd(getApplicationContext()));
                        } else {
                            map.put("username", phone);
                            map.put("sign", MD5Utils.Md5(pwd));
                        }
                        // The callback chain is login, then comboinfoGet, then navigation; each
                        // step starts only from the previous step's onSuccess.
                        BaseDataHandler.getInstance().login(map, new BaseCallBack<CommonResultBean<RegisterInfo>>() {
                            @Override
                            protected void onFailure(Call call, Exception e) {
                                // A transport failure closes the dialog and leaves autoLogin and
                                // the fields unchanged, so the user stays on this screen.
                                closeDialog(mDialog);
                                ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后重试");
                            }

                            @Override
                            protected void onSuccess(Call call, Response response, CommonResultBean<RegisterInfo> registerInfoCommonResultBean) {
                                closeDialog(mDialog);
                                // Only Constants.REQUEST_SUCCESS_CODE counts as a successful
                                // login; any other code goes to the error branch at the end.
                                if (registerInfoCommonResultBean.getResponse().getInfo().getCode() == Constants.REQUEST_SUCCESS_CODE) {
                                    if (registerInfoCommonResultBean.getResponse().getContent() != null) {
                                        final Gson mGson = new Gson();
                                        // The content is turned into JSON and parsed again into a
                                        // RegisterInfo, which gives a typed object whatever form
                                        // the bean holds it in.
                                        String json = mGson.toJson(registerInfoCommonResultBean.getResponse().getContent());
                                        Type type = new TypeToken<RegisterInfo>() {
                                        }.getType();
                                        final RegisterInfo info = mGson.fromJson(json, type);
                                        // 政企用户不能使用APP登录，提示下载企业版
                                        if (info.getV4info().getUsertype().equals("2")){
                                           String content = "您的号码属于政企用户，目前尚不能使用APP登录，如需通话录音可拨打95000000，收听录音请登录官网www.service-portal.example。";

                                            new ACYLDialog(LoginActivity.this, ACYLDialog.SUCCESS_TYPE).setContent(content, false)
                                                    .setOkTitle("前往下载")
                                                    .setClickListener(new ACYLDialog.DialogLinstener() {
                                                        @Override
                                                        public void OkClick(boolean isTrue) {
                                                            // Only a true isTrue starts the install or download.
                                                            if (isTrue) {
                                                                File downFile;
                                                                // The path is chosen the same way as in
                                                                // DownloadAppTask.doInBackground, so this check
                                                                // finds the file that task writes.
                                                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                                                    downFile = new File(Environment.getExternalStorageDirectory().getPath() + "/talrebex/tmp/", "ancunyuluqiye.apk");
                                                                } else {
                                                                    downFile = new File(Environment.getRootDirectory().getPath() + "talrebex/tmp/", "ancunyuluqiye.apk");
                                                                }
                                                                // A file left by an earlier completed download is
                                                                // installed directly; otherwise it is downloaded
                                                                // first.
                                                                if (downFile.exists()) {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                                                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        Uri contentUri = FileProvider.getUriForFile(
                                                                                LoginActivity.this,
                                                                                "com.talrebex.yulu.fileprovider",
                                                                                downFile);
                                                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                                    } else {
                                                                        intent.setDataAndType(Uri.fromFile(downFile), "application/vnd.android.package-archive");
                                                                    }
                                                                    startActivity(intent);
                                                                    // The activity closes once the installer has been
                                                                    // started.
                                                                    finish();
                                                                } else {
                                                                    new DownloadAppTask().execute("https://www.service-portal.example/ancunyulu_e.apk");
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .show();
                                        }else {
                                            LogUtils.e("response = " + info.getV4info().getAccessid());
                                            // Access id and key are stored before comboinfoGet is
                                            // called.
                                            SharedPreferenceUtils.setAccessId(getApplicationContext(), info.getV4info().getAccessid());
                                            SharedPreferenceUtils.setAccessKey(getApplicationContext(), info.getV4info().getAccesskey());
                                            // 用户登录成功之后需要调用获取套餐列表详情接口 获取套餐是否到期
                                            BaseDataHandler.getInstance().comboinfoGet(new BaseCallBack<CommonResultBean<PackageDetailInfo>>() {
                                                @Override
                                                protected void onFailure(Call call, Exception e) {
                                                    // The loading dialog is already closed; the user
                                                    // stays here with no navigation.
                                                    ToastUtils.showToast(getApplicationContext(), "请求失败，请稍后再试");
                                                }

                                                @Override
                                                protected void onSuccess(Call call, Response response, CommonResultBean<PackageDetailInfo> packageDetailInfoCommonResultBean) {
                                                    // This check uses the literal 100000, while the
                                                    // login check above uses
                                                    // Constants.REQUEST_SUCCESS_CODE.
                                                    if (packageDetailInfoCommonResultBean.getResponse().getInfo().getCode() == 100000) {
                                                        if (packageDetailInfoCommonResultBean.getResponse().getContent() != null) {
                                                            Gson gson = new Gson();
                                                            String json = gson.toJson(packageDetailInfoCommonResultBean.getResponse().getContent());
                                                            Type type = new TypeToken<PackageDetailInfo>() {
                                                            }.getType();
                                                            PackageDetailInfo info = gson.fromJson(json, type);
                                                            mPackageDetailInfos = info.getCombolist();
                                                        }
                                                    }
                                                    // 这里根据获取到的套餐详情来判断是否收费套餐到期
                                                    Date now = new Date();
                                                    // Start and end times must match this pattern; a
                                                    // string that fails to parse is logged.
                                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    if (mPackageDetailInfos != null) {
                                                        // Each package active at now overwrites the flag:
                                                        // type "9" sets "2" and any other type sets "1". The
                                                        // last active package in list order wins, so [paid,
                                                        // gift] ends at "2" and [gift, paid] ends at "1". If
                                                        // none is active, the server's value stays.
                                                        for (PackageDetailInfo.ComboList comboInfo : mPackageDetailInfos) {
                                                            String starttime = comboInfo.getComboinfo().getStarttime();
                                                            String endtime = comboInfo.getComboinfo().getEndtime();
                                                            Date startDate = null;
                                                            Date endDate = null;
                                                            try {
                                                                startDate = df.parse(starttime);
                                                                endDate = df.parse(endtime);
                                                            } catch (ParseException e) {
                                                                LogUtils.e(e.getMessage());
                                                            }
                                                            // 当前时间在套餐有效期内时，按套餐类型设置付费标识
                                                            if (now.getTime() >= startDate.getTime() && now.getTime() <= endDate.getTime()) {
                                                                if (comboInfo.getComboinfo().getCtype().equals("9")) {
                                                                    // 当前存在赠送套餐在使用期内，将flag标识为2（赠送套餐）
                                                                    info.getV4info().setPayuserflag("2");
                                                                    continue;
                                                                }
                                                                // 当前存在收费套餐在使用期内，将flag标识为1（收费套餐）
                                                                info.getV4info().setPayuserflag("1");
                                                            }
                                                        }
                                                    }
                                                    // 此处将获取到的flag标识写入本地，做其他判断
                                                    SharedPreferenceUtils.setpayFlag(getApplicationContext(), info.getV4info().getPayuserflag());
                                                    // 此处将获取到的最后一次套餐使用期限写入本地，做其他判断
                                                    SharedPreferenceUtils.setComboendtime(getApplicationContext(), info.getV4info().getComboendtime());
                                                    // Credentials are saved only after a manual login;
                                                    // an auto-login already has them stored. The saved
                                                    // sign is Md5 of pwd, which is why auto-login sends
                                                    // it without hashing again.
                                                    if (!autoLogin) {
                                                        SharedPreferenceUtils.setUserPhone(getApplicationContext(), phone);
                                                        SharedPreferenceUtils.setUserPwd(getApplicationContext(), MD5Utils.Md5(pwd));
                                                    }
                                                    // Navigation also happens when the package response
                                                    // has an error code; only a transport failure stops
                                                    // it.
                                                    startActivity(HomeActivity.class);
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // 如果自动登陆出现错误，就清空pwdEt控件的内容，之后按手动登录处理
                                    if (autoLogin) {
                                        // The password field held the stored sign, so it is
                                        // emptied for manual entry. The stored preferences are not
                                        // cleared, so the next initData tries auto-login again.
                                        mPwdEt.setText("");
                                        autoLogin = false;
                                    }
                                    // These two codes give a fixed wrong-credentials message; any
                                    // other code shows the server's own message.
                                    if (registerInfoCommonResultBean.getResponse().getInfo().getCode() == 110036 || registerInfoCommonResultBean.getResponse().getInfo().getCode() == 110019) {
                                        ToastUtils.showToast(getApplicationContext(), "用户名或密码有误");
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), registerInfoCommonResultBean.getResponse().getInfo().getMsg());
                                    }
                                }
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
     * Downloads the APK named in params[0] into a temporary file, reports progress as a fraction
     * from 0 to 1, and hands the target File to onPostExecute.
     */
    private class DownloadAppTask extends AsyncTask<String, Float, File> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setTitle("提示");
            pDialog.setMessage("正在下载企业版安存语录......");
            pDialog.setIndeterminate(false);
            pDialog.setProgress(100);
            // The progress dialog cannot be dismissed with the back key.
            pDialog.setCancelable(false);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onCancelled();
                }
            });
            pDialog.show();
        }


        @Override
        protected void onCancelled() {
            cancel(true);
        }

        @Override
        protected File doInBackground(String... params) {
            // Only the first URL argument is used.
            String urlstr = params[0];
            File dirFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 在跟目录下创建目录
                dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/talrebex/tmp/");
            } else {
                // 在跟目录下创建目录
                dirFile = new File(Environment.getRootDirectory().getPath() + "talrebex/tmp/");
            }
            // Creates every missing parent folder of the download directory.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File downFile = new File(dirFile, "ancunyuluqiye.apk");
            // A stale APK is deleted first, so after a failed download no file exists and
            // onPostExecute does nothing.
            if (downFile.exists()) {
                downFile.delete();
            }
            try {
                // Data goes to a .tmp file that is renamed only after the size check, so the APK
                // name appears only for a complete file.
                File tmpFile = new File(dirFile, "ancunyuluqiye.tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                URL url = new URL(urlstr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect timeout is 3000 ms; no read timeout is set.
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                if (conn.getResponseCode() == 200) {
                    long reallen = 0;
                    // getContentLength returns -1 when the server gives no length; the fraction is
                    // then negative and the size check below fails.
                    long totallen = conn.getContentLength();
                    FileOutputStream fos = null;
                    try {
                        InputStream input = conn.getInputStream();
                        fos = new FileOutputStream(tmpFile);
                        byte[] buffer = new byte[8192];
                        int len;
                        // Stops at end of stream or when the task is cancelled, checked once per
                        // 8192-byte chunk.
                        while (((len = input.read(buffer)) != -1) && !isCancelled()) {
                            fos.write(buffer, 0, len);
                            reallen += len;
                            // E.g. 2,000,000 of 4,000,000 bytes publishes 0.5.
                            publishProgress((float) reallen / totallen);
                        }
                    } catch (Exception e) {
                        // 下载中断时按已写入的临时文件处理
                    } finally {
                        // The stream is flushed and closed before the size check, so
                        // tmpFile.length() counts every written byte.
                        if (fos != null) {
                            try {
                                fos.flush();
                            } catch (IOException e) {
                            } finally {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // A cancelled download leaves no temporary file behind.
                        if (isCancelled()) {
                            tmpFile.delete();
                        } else {
                            // Only an exact match with Content-Length is accepted; a stream cut
                            // off by an exception gives a shorter file and takes the failure path.
                            if (tmpFile.length() == totallen) {
                                tmpFile.renameTo(downFile);
                            } else {
                                // Failure is reported through the handler, which shows the toast
                                // on its own thread.
                                mLoginHandler.sendEmptyMessage(0);
                                tmpFile.delete();
                            }
                        }
                    }
                } else {
                    mLoginHandler.sendEmptyMessage(0);
                }
                conn.disconnect();
            } catch (Exception e) {
                ToastUtils.showToast(getApplicationContext(), "下载发生异常，请重试");
            }
            // downFile is returned whether or not it was written; onPostExecute checks that it
            // exists.
            return downFile;
        }

        @Override
        protected void onProgressUpdate(Float... progress) {

            // The fraction is scaled to the dialog's 0–100 range: 0.504 × 100 = 50.4 rounds to 50.
            pDialog.setProgress(Math.round(progress[0] * 100));
        }

        @Override
        protected void onPostExecute(File result) {
            pDialog.dismiss();
            // A missing file means failure or cancel, and the dialog simply closes. Otherwise
            // installation uses the same Android 7 URI rule as the handler branch.
            if (result.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(
                            LoginActivity.this,
                            "com.talrebex.yulu.fileprovider",
                            result);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                }
                startActivity(intent);
                finish();
            }
        }
    }

}
