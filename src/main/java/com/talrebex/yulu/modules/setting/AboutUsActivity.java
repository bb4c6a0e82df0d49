/*
 * Shows the about screen: initData fills the title and a version label built from the app version
 * name and a channel value read from the application's manifest meta-data, and initClick wires
 * four touch targets. The back view goes through BaseActivity's back handling, the website row
 * opens a view intent, the phone row asks for confirmation and places a call only when the
 * call-permission check passes, and the last row launches an external app by explicit component.
 * onResume and onPause report each visible period of the page to the Umeng analytics agent.
 */
package com.talrebex.yulu.modules.setting;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.utils.SystemUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.version_code_tv)
    TextView versionCodeTv;
    @BindView(R.id.website_rl)
    RelativeLayout mWebsiteRl;
    @BindView(R.id.kefu_mobile_rl)
    RelativeLayout mKefuMobileRl;
    @BindView(R.id.weixin_rl)
    RelativeLayout mWeixinRl;


    @Override
    public int getLayoutId() {
        return R.layout.about_us_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.about_us));
        // Stays null when the package lookup fails, and string concatenation then prints it as
        // "null"; with version name 1.2.0 and channel abc the label reads "v1.2.0(abc)".
        String msg = null;
        try {
            // GET_META_DATA is required here, because without it the returned ApplicationInfo
            // carries no metaData bundle to read the channel from.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCodeTv.setText("v" + SystemUtils.getAppVersionName(this)+"("+msg+")");
    }

    @Override
    public void initClick() {
        initBackButton(this,mHeadTitleBack);
        mWebsiteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.support-site.example"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mKefuMobileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call can only be reached through this confirmation dialog; the number itself
                // is fixed in the tel: URI below.
                new ACYLDialog(AboutUsActivity.this, ACYLDialog.SUCCESS_TYPE)
                        .setContent("确认呼叫?", false)
                        .setClickListener(new ACYLDialog.DialogLinstener() {
                            @Override
                            public void OkClick(boolean isOk) {
                                // Only dials when OkClick receives isOk true; any other result
                                // closes the dialog without calling.
                                if (isOk) {
                                    // ACTION_CALL dials at once with no dialer screen to confirm,
                                    // which is why the permission is checked before startActivity.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // 确保拥有拨打电话权限
                                    if (permissionReqCa()) {
                                        // 直接拨打电话
                                        startActivity(intent);
                                    } else {
                                        // Shown instead of dialing when the permission is missing;
                                        // its listener does nothing, so no action follows either
                                        // choice.
                                        new ACYLDialog(AboutUsActivity.this, ACYLDialog.SUCCESS_TYPE)
                                                .setContent("由于您拒绝安存语录授予特殊权限,所以导致此功能不可用，若想恢复此功能，请前往系统设置界面授予权限", true)
                                                .setClickListener(new ACYLDialog.DialogLinstener() {
                                                    @Override
                                                    public void OkClick(boolean isOk) {
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        }).show();
            }
        });
        mWeixinRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An explicit MAIN/LAUNCHER intent for a fixed external package and activity;
                    // when that component is absent startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(AboutUsActivity.this,"微信未安装");
                }
            }
        });
    }

    /**
     * 检查是否拥有拨打电话权限（6.0以下视为已授予）
     */
    private boolean permissionReqCa() {
        PackageManager pm = this.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CALL_PHONE", this.getPackageName()));
        // Below API 23 permissions are granted at install time, so the method returns true there
        // whatever checkPermission reported; from API 23 on it returns the actual grant state.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permission;
    }

    /**
     * 友盟统计页面打开
     */
    @Override
    public void onResume() {
        super.onResume();
        // The agent call comes after super.onResume and is paired with the MobclickAgent.onPause
        // call below, so each resume has a matching pause report.
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟统计页面关闭
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
