/*
 * Splash screen: it goes fullscreen, then after two seconds opens either LeaderActivity or
 * LoginActivity and finishes itself. initData reads the stored flag from
 * SharedPreferenceUtils.getFirst to pick which message it posts to the inner FirstHandler, and
 * handleMessage starts the matching activity. mFirstHandler is shared between initData, which
 * posts the delayed message, and onDestroy, which removes it. onResume and onPause pass the
 * session to MobclickAgent in matching pairs.
 */
package com.talrebex.yulu.modules.login;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class FirstActivity extends BaseActivity {


    /**
     * Set in initData and read again in onDestroy to drop any message that is still pending.
     */
    private FirstHandler mFirstHandler;

    @Override
    public int getLayoutId() {
        return R.layout.first_layout;
    }

    @Override
    public void initData() {
        // Hides the status bar so the splash layout covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mFirstHandler=new FirstHandler(this);
        // True posts GO_LEADER and false posts GO_LOGIN, each with the same 2000 ms delay.
        if (SharedPreferenceUtils.getFirst(getApplicationContext())){
            mFirstHandler.sendEmptyMessageDelayed(Constants.GO_LEADER,2000);
        }else{
            mFirstHandler.sendEmptyMessageDelayed(Constants.GO_LOGIN,2000);
        }


    }

    @Override
    public void initClick() {

    }

    /**
     * A non-static inner class, so handleMessage can call the activity's own startActivity and
     * finish.
     */
    class FirstHandler extends Handler{
        private WeakReference<FirstActivity> mWeakReference;
        public FirstHandler(FirstActivity activity) {
            if (mWeakReference==null) {
                mWeakReference = new WeakReference<FirstActivity>(activity);
            }
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference!=null){
                // Only the two routing codes act; any other what value is ignored.
                switch (msg.what){
                    case Constants.GO_LEADER:
                        startActivity(LeaderActivity.class);
                        // Finishing removes the splash from the back stack, so Back on the next
                        // page does not return here.
                        finish();
                        break;
                    case Constants.GO_LOGIN:
                        startActivity(LoginActivity.class);
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(FirstActivity.this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(FirstActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left with Back before the two seconds opens nothing afterwards.
        mFirstHandler.removeCallbacksAndMessages(null);
    }
}
