/*
 * Lets the user set a new gesture password, or change the stored one after first drawing it. The
 * caller's "is_first_gesture" extra picks the mode. In change mode the stored password becomes the
 * view's answer, and a correct drawing switches the screen into set mode. The gesture view reports
 * results through its listener, which posts numbered messages to MyHandler. The handler then
 * updates the title, shows a toast, or on message 3 saves the confirmed pattern and closes the
 * screen.
 */
package com.talrebex.yulu.modules.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.talrebex.yulu.modules.setting.gesture.GestureLockViewGroup;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class GesturePasswordActivity extends BaseActivity {

    @BindView(R.id.head_title_back) TextView mHeadTitleBack;
    @BindView(R.id.gesture_group) GestureLockViewGroup mGestureGroup;
    @BindView(R.id.title) TextView mTitle;

    private MyHandler mMyHandler;
    /**
     * initData overwrites this from the intent. A correct drawing in change mode sets it back to
     * true, so later events are handled as setting a new pattern.
     */
    private boolean isFirstGesture = true; //是首次设置还是修改手势密码

    @Override public int getLayoutId() {
        return R.layout.gesture_pwd_layout;
    }


    @Override public void initData() {
        //判断是首次设置还是修改手势密码
        isFirstGesture = getIntentExtra().getBoolean("is_first_gesture");
        if (isFirstGesture){
            mTitle.setText("绘制解锁图案");
            mHeadTitleBack.setText(getResources().getText(R.string.set_gesture_pwd));
            mGestureGroup.isFirstSet(true);
        } else {
            mTitle.setText("请绘制原始手势密码");
            mHeadTitleBack.setText(getResources().getText(R.string.modify_gesture_pwd));
            mGestureGroup.isFirstSet(false);
            // Change mode checks drawings against this answer, so it must be loaded before the
            // user draws.
            mGestureGroup.setAnswer(SharedPreferenceUtils.getGesturePassword(BaseApplication.getContext()));
        }

        // The listener callbacks post to this handler, so it must exist before any gesture event
        // arrives.
        mMyHandler = new MyHandler(this);
    }

    @Override public void initClick() {
        initBackButton(this,mHeadTitleBack);

        //手势密码设置
        mGestureGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            // In set mode, matched means the second drawing equals the first: message 3 saves and
            // closes, message 1 asks for another try. In change mode, matched means the drawing
            // equals the stored password.
            @Override public void onGestureEvent(boolean matched) {
                if (isFirstGesture){
                    //首次设置手势密码
                    if (matched){
                        mMyHandler.sendEmptyMessage(3);
                    } else {
                        mMyHandler.sendEmptyMessage(1);
                    }
                } else {
                    if (matched){
                        //验证原手势密码成功，去设置新手势密码
                        isFirstGesture = true;
                        mTitle.setText("绘制解锁图案");
                        mGestureGroup.isFirstSet(true);
                    } else {
                        mMyHandler.sendEmptyMessage(4);
                    }
                }
            }

            @Override public void onUnmatchedExceedBoundary() {

            }

            // Follows a first drawing in set mode. When patternOk is false, message 2 shows the
            // toast asking for at least four points.
            @Override public void onFirstSetPattern(boolean patternOk) {
                if (patternOk){
                    mMyHandler.sendEmptyMessage(0);
                } else {
                    mMyHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Maps message codes to screen actions: 0 draw again, 1 the two drawings differ, 2 too few
     * points, 3 save and finish, 4 the old password was wrong. It only checks that the reference
     * is non-null before acting.
     */
    class MyHandler extends Handler {

        private WeakReference<GesturePasswordActivity> mWeakReference;

        public MyHandler(GesturePasswordActivity activity) {
            if (mWeakReference == null) {
                mWeakReference = new WeakReference<>(activity);
            }
        }

        @Override public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                switch (msg.what){
                    case 0:
                        mTitle.setText("再绘制一次");
                        break;
                    case 1:
                        mTitle.setText("两次绘制不同，请重新绘制");
                        break;
                    case 2:
                        ToastUtils.showToast(BaseApplication.getContext(),"请至少绘制四个点");
                        break;
                    case 3:
                        ToastUtils.showToast(BaseApplication.getContext(),"设置成功");
                        // Saves whatever getChooseStr returns when message 3 is handled, so the
                        // view must still hold the confirmed pattern at that point.
                        SharedPreferenceUtils.setGesturePassword(BaseApplication.getContext(),mGestureGroup.getChooseStr());
                        finish();
                        break;
                    case 4:
                        mTitle.setText("与原始手势密码不同，请重新绘制");
                        break;

                }
            }
        }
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
