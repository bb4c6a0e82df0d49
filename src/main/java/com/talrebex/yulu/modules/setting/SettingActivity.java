/*
 * Settings screen that sends each row to its own screen, opens an app-store page for rating, and
 * logs the user out. getLayoutId supplies setting_layout, initData sets the header title, and
 * initClick wires every row. Logging out clears the stored password, access key and access id,
 * then opens LoginActivity and closes this screen.
 */
package com.talrebex.yulu.modules.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.head_title_back) TextView mHeadTitleBack;
    @BindView(R.id.use_intro) RelativeLayout mUseIntro;
    @BindView(R.id.about_us) RelativeLayout mAboutUs;
    @BindView(R.id.give_grade) RelativeLayout mGiveGrade;
    @BindView(R.id.feed_back) RelativeLayout mFeedBack;
    @BindView(R.id.quit_login) Button mQuitLogin;
    @BindView(R.id.gesture_pwd) RelativeLayout mGesturePwd;

    @Override public int getLayoutId() {
        return R.layout.setting_layout;
    }

    @Override public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.setting));
    }

    @Override public void initClick() {
        // Turns the header text into the back control for this screen.
        initBackButton(this, mHeadTitleBack);
        //使用说明
        mUseIntro.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(UseInstructionActivity.class);
            }
        });

        //关于我们
        mAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(AboutUsActivity.class);
            }
        });

        //给个好评
        mGiveGrade.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK starts the chosen store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "请选择要给我评分的市场软件"));
            }
        });

        //意见反馈
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(FeedBackActivity.class);
            }
        });

        //手势密码
        mGesturePwd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the gesture-password hub, which in turn starts the set and change screens.
                startActivity(GesturePasswordNavigateActivity.class);
            }
        });

        //退出登录
        mQuitLogin.setOnClickListener(new View.OnClickListener() {
            // Empty strings mark the stored password, key and id as cleared; all three are written
            // before LoginActivity starts.
            @Override public void onClick(View v) {
                //清空存储的用户密码
                SharedPreferenceUtils.setUserPwd(getApplicationContext(),"");
                //清空存储的其它信息
                SharedPreferenceUtils.setAccessKey(getApplicationContext(),"");
                SharedPreferenceUtils.setAccessId(getApplicationContext(),"");
                startActivity(LoginActivity.class);
                // Finishing removes this screen from the back stack, so Back from login does not
                // return to it.
                finish();
            }
        });
    }


    @Override public void onResume() {
        super.onResume();
        // Reports the resume to Umeng analytics; onPause reports the matching pause.
        MobclickAgent.onResume(this);
    }


    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
