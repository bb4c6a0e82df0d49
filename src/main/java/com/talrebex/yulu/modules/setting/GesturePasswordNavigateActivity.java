/*
 * Hub screen for the gesture password, with an on/off switch, a track-display switch, and entries
 * that reset or change the password. onResume rereads both stored values every time the screen
 * returns, so the switches follow what GesturePasswordActivity did or did not save. Turning the
 * switch off clears the stored password at once. Turning it on only starts the set screen, so the
 * stored value changes only if that screen saves a pattern. The track switch writes its new state
 * straight to preferences.
 */
package com.talrebex.yulu.modules.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class GesturePasswordNavigateActivity extends BaseActivity {

    @BindView(R.id.gesture_open_or_not) ImageButton mGestureOpenOrNot;
    @BindView(R.id.show_gesture_ll)  LinearLayout mShowGestureLl;
    @BindView(R.id.show_gesture_track) ImageButton mShowGestureTrack;
    @BindView(R.id.forget_gesture_pwd) RelativeLayout mForgetGesturePwd;
    @BindView(R.id.modify_gesture_pwd)  RelativeLayout mModifyGesturePwd;

    private MyHandler mMyHandler;
    /**
     * Mirrors whether a stored password exists. onResume refreshes it and the switch flips it.
     */
    private boolean hasGesture = false; //是否设置手势密码
    private boolean hasGestureTrack = false; //是否开启手势密码轨迹

    @Override public int getLayoutId() {
        return R.layout.gesture_pwd_navigate_layout;
    }

    @Override public void initData() {
        mMyHandler = new MyHandler(this);
    }

    /**
     * Also runs on return from the set screen. If the user left without saving, this puts the
     * switch back to closed, even though the click already showed it open.
     */
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //判断当前已有的手势密码状态
        if ("".equals(SharedPreferenceUtils.getGesturePassword(BaseApplication.getContext()))){
            //未设置手势密码
            mGestureOpenOrNot.setBackgroundResource(R.mipmap.btn_close);
            hasGesture = false;
            // Hidden together with its contents whenever no password is stored.
            mShowGestureLl.setVisibility(View.GONE);
        } else {
            //已设置手势密码
            mGestureOpenOrNot.setBackgroundResource(R.mipmap.btn_open);
            hasGesture = true;
            mShowGestureLl.setVisibility(View.VISIBLE);
        }

        //当前手势轨迹状态
        if (!SharedPreferenceUtils.getGesturePasswordTrackStatus(BaseApplication.getContext())){
            //手势密码轨迹关闭状态
            mShowGestureTrack.setBackgroundResource(R.mipmap.btn_close);
            hasGestureTrack = false;
        } else {
            //手势密码轨迹开启状态
            mShowGestureTrack.setBackgroundResource(R.mipmap.btn_open);
            hasGestureTrack = true;
        }
    }

    @Override public void initClick() {
        //开关手势密码
        mGestureOpenOrNot.setOnClickListener(new View.OnClickListener() {
            // Off clears the password here. On defers the saving to GesturePasswordActivity.
            @Override public void onClick(View v) {
                if (hasGesture){
                    //已设置
                    //按钮变为关闭状态
                    mGestureOpenOrNot.setBackgroundResource(R.mipmap.btn_close);
                    // The empty string is what onResume reads as "no password".
                    hasGesture = false;
                    mShowGestureLl.setVisibility(View.GONE);
                    //将本地手势密码清空
                    SharedPreferenceUtils.setGesturePassword(BaseApplication.getContext(),"");
                } else {
                    //未设置
                    //点击同时去设置手势密码
                    mGestureOpenOrNot.setBackgroundResource(R.mipmap.btn_open);
                    // Set before anything is saved. If the set screen closes without saving,
                    // onResume resets it to false.
                    hasGesture = true;

                    Bundle bundle = new Bundle();
                    // true sends the set screen straight to drawing a new pattern, without
                    // checking the old one.
                    bundle.putBoolean("is_first_gesture",true);
                    startActivity(GesturePasswordActivity.class,bundle);
                }
            }
        });
        mShowGestureTrack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Flips the flag and the icon, then stores the new value, so onResume reads back
                // the same state.
                if (hasGestureTrack){
                    hasGestureTrack = false;
                    mShowGestureTrack.setBackgroundResource(R.mipmap.btn_close);
                } else {
                    hasGestureTrack = true;
                    mShowGestureTrack.setBackgroundResource(R.mipmap.btn_open);
                }
                //修改本地手势轨迹开关
                SharedPreferenceUtils.setGesturePasswordTrackStatus(BaseApplication.getContext(),hasGestureTrack);
            }
        });
        // Forgetting reuses set mode, so a new pattern replaces the old one without the old one
        // being drawn.
        mForgetGesturePwd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_first_gesture",true);
                startActivity(GesturePasswordActivity.class,bundle);
            }
        });
        mModifyGesturePwd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                // false makes the set screen require the stored password before it accepts a new
                // one.
                bundle.putBoolean("is_first_gesture",false);
                startActivity(GesturePasswordActivity.class,bundle);
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the BindView fields from this activity's views.
        ButterKnife.bind(this);
    }

    class MyHandler extends Handler {

        private WeakReference<GesturePasswordNavigateActivity> mWeakReference;

        public MyHandler(GesturePasswordNavigateActivity activity) {
            // A WeakReference keeps queued messages from holding the activity alive.
            mWeakReference = new WeakReference<GesturePasswordNavigateActivity>(activity);
        }

        @Override public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                int what = msg.what;
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
