/*
 * Builds the settings screen and sends every row's tap to one click handler, which starts another
 * screen, opens an app-store chooser, or makes an asynchronous ApiService request. The version
 * check and the account cancellation hand their server results to uiHandler as Messages: what 0
 * carries version info and what 11 carries account info. The handler then decides which toast or
 * dialog to show. Logout and a successful cancellation both clear CacheData.user and the stored
 * user name and password, start LoginActivity and finish the host activity, so the login screen
 * replaces this one.
 */
package com.talrebex.yulu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talrebex.yulu.modules.setting.AboutUsActivity;
import com.talrebex.yulu.BaseFragment;
import com.talrebex.yulu.modules.setting.FeedBackActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.mine.push.PushMessageActivity;
import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.V4InfoVO;
import com.talrebex.yulu.beans.VersioninfoVO;
import com.talrebex.yulu.service.ApiService;
import com.talrebex.yulu.service.HttpCallback;
import com.talrebex.yulu.utils.AppData;
import com.talrebex.yulu.utils.SharedPreferenceUtils;
import com.talrebex.yulu.utils.ToastUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row views found in onCreateView; each row is given this fragment as its click listener and
     * is told apart only by its view id in onClick.
     */
    private RelativeLayout rl_go_aboutus;
    private RelativeLayout rl_go_message;
    private RelativeLayout rl_go_feedkback;
    private RelativeLayout rl_go_cancellation;

    private RelativeLayout rl_go_comment;
    private RelativeLayout rl_go_version_update;

    private Button btn_exit_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        rl_go_message = view.findViewById(R.id.rl_go_message);
        rl_go_message.setOnClickListener(this);
        rl_go_aboutus = view.findViewById(R.id.rl_go_aboutus);
        rl_go_aboutus.setOnClickListener(this);
        rl_go_comment = view.findViewById(R.id.rl_go_comment);
        rl_go_comment.setOnClickListener(this);

        rl_go_feedkback = view.findViewById(R.id.rl_go_feedkback);
        rl_go_feedkback.setOnClickListener(this);
        rl_go_version_update = view.findViewById(R.id.rl_go_version_update);
        rl_go_version_update.setOnClickListener(this);

        rl_go_cancellation = view.findViewById(R.id.rl_go_cancellation);
        rl_go_cancellation.setOnClickListener(this);
        btn_exit_login = view.findViewById(R.id.btn_exit_login);
        btn_exit_login.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with one of the ids bound in onCreateView; an
        // id that matches none of them does nothing.
        if (v.getId() == R.id.rl_go_message) {
            Intent intent = new Intent(getActivity(), PushMessageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_go_aboutus) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_go_feedkback) {
            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_go_comment) {
            // The market URI is built from the host activity's own package name, so the store page
            // that opens is this app's page, and createChooser lets the user pick which store app
            // handles it.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(Intent.createChooser(intent, "请选择要给我评分的市场软件"));
        } else if (v.getId() == R.id.rl_go_version_update) {
            // The progress dialog shown here is dismissed in both callbacks, so a success or a
            // failure always clears it.
            showProgressDialog();
            ApiService.versioninfoGet(new HttpCallback<VersioninfoVO>() {
                @Override
                public void success(VersioninfoVO result) {
                    dismissProgressDialog();
                    // The result goes to uiHandler with what 0, the code the handler reads as
                    // version info, so its dialogs are built on the main looper whatever thread
                    // this callback runs on.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    uiHandler.sendMessage(message);
                }

                @Override
                public void failure(int status, String error) {
                    dismissProgressDialog();
                    ToastUtils.show(getActivity(), error);
                }
            });
        } else if (v.getId() == R.id.btn_exit_login) {
            // Clears the in-memory user and blanks the saved credentials, so nothing restores the
            // session afterwards; finishing the activity keeps the Back button from returning to
            // settings.
            CacheData.user = null;
            SharedPreferenceUtils.setUserName(getActivity(), "");
            SharedPreferenceUtils.setPassword(getActivity(), "");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else if (v.getId() == R.id.rl_go_cancellation) {
            // Unlike the version check, no progress dialog is shown here; the account info goes to
            // uiHandler with what 11, and the cancellation dialog is built there.
            ApiService.v4infoGet(new HttpCallback<V4InfoVO>() {
                @Override
                public void success(V4InfoVO result) {
                    Message message = new Message();
                    message.what = 11;
                    message.obj = result;
                    uiHandler.sendMessage(message);
                }

                @Override
                public void failure(int status, String error) {
                    ToastUtils.show(getActivity(), error);
                }
            });

        }
    }

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread; it branches on
     * msg.what, 11 for account info and 0 for version info, and ignores any other code.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                V4InfoVO result = (V4InfoVO) msg.obj;
                // A positive recording count blocks cancellation. For example, rtcount 3 only
                // shows the toast, and only a count of 0 or less opens the password dialog.
                if (result.getRtcount() > 0) {
                    ToastUtils.show(getActivity(), "请先删除所有录音(包括回收站)");
                } else {

                    EditText et = new EditText(getActivity());
                    et.setHint("删除需要输入密码");
                    // Combining the text class with the password variation makes the field mask
                    // the characters as they are typed.
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    new AlertDialog.Builder(getActivity()).setTitle("是否注销账户")
                            .setView(et)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empty input stops here before the stored password is read,
                                    // so no request is made.
                                    String password = et.getText().toString();
                                    if(TextUtils.isEmpty(password)){
                                        ToastUtils.show(getActivity(),"密码不能为空");
                                        return;
                                    }
                                    // The stored value is the plain password that
                                    // ApiService.v4Login saved after a successful login, so it is
                                    // compared directly with the typed text and not with a hash.
                                    String oldpassword = SharedPreferenceUtils.getPassword(getActivity());
                                    if(!oldpassword.equals(password)){
                                        ToastUtils.show(getActivity(),"密码有误");
                                        return;
                                    }
                                    showProgressDialog();
                                    // The account number comes from CacheData.user, which v4Login
                                    // filled in. On success the same cleanup as logout runs.
                                    ApiService.v4phoneCanserv(CacheData.user.getUserno(), new HttpCallback<Object>() {
                                        @Override
                                        public void success(Object result) {
                                            dismissProgressDialog();
                                            CacheData.user = null;
                                            SharedPreferenceUtils.setUserName(getActivity(), "");
                                            SharedPreferenceUtils.setPassword(getActivity(), "");
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void failure(int status, String error) {
                                            dismissProgressDialog();
                                            ToastUtils.show(getActivity(), error);
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            } else if (msg.what == 0) {
                final VersioninfoVO result = (VersioninfoVO) msg.obj;
                // The installed version code is compared first with minverno and then with
                // maxverno. With version 5: min 6 takes the first branch; min 4 and max 7 take the
                // second; min 4 and max 5 show the up-to-date toast.
                int version = AppData.getVersionCode(getActivity());
                if (result.getMinverno() > version) {
                    new AlertDialog.Builder(getActivity()).setTitle(result.getRemark())
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The update button opens the server-supplied URL with
                                    // ACTION_VIEW; the two dialog branches build the same dialog
                                    // with the same title, icon and actions.
                                    Uri uri = Uri.parse(result.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else if (result.getMaxverno() > version) {
                    new AlertDialog.Builder(getActivity()).setTitle(result.getRemark())
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Uri uri = Uri.parse(result.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                } else {
                    ToastUtils.show(getContext(), "当前为最新版本");
                }

            }
        }
    };

}
