/*
 * Runs a home screen with a bottom bar of five tabs, each of which shows one of five fragments in
 * a shared container and hides the other four. The contacts fragment is the first fragment, built
 * with the dial panel frame; the other four are created in initView but only added to the
 * container on their tab's first click, and are shown or hidden after that. changeTableBarBg
 * repaints the bar after each switch. The dial, clear and pick-up controls forward to the contacts
 * fragment. A first-run guide overlay can open the payment screen, and the back key uses a
 * double-press to go to the launcher. getFirstFragment reads views that initView assigns, so it
 * relies on being called after initView.
 */
package com.talrebex.yulu.modules.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.BaseFragmentActivity;
import com.talrebex.yulu.common.utils.SharedPreferenceUtils;
import com.talrebex.yulu.common.utils.UpdateUtils;
import com.talrebex.yulu.common.view.dialog.ACYLDialog;
import com.talrebex.yulu.modules.calllog.CallLogFrament;
import com.talrebex.yulu.modules.contact.ContactsFragment;
import com.talrebex.yulu.modules.mine.MineFragment;
import com.talrebex.yulu.modules.pay.PayActivity;
import com.talrebex.yulu.modules.record.call.RecordManagerFragment;
import com.talrebex.yulu.modules.record.scene.SceneRecordFragment;
import com.talrebex.yulu.modules.record.scene.SceneRecordListActivity;

public class HomeActivity extends BaseFragmentActivity {
    private RelativeLayout mCallPlateRl;
    private RelativeLayout mCallLogRl;
    private RelativeLayout mSceneRecordRl;
    private RelativeLayout mMyRecordRl;
    private RelativeLayout mMineRl;
    private ImageView mCallLogIv;
    private TextView mCallLogTv;
    private ImageView mCallPlateIv;
    private TextView mCallPlateTv;
    private ImageView mSceneRecordIv;
    private TextView mSceneRecordTv;
    private ImageView mMyRecordIv;
    private TextView mMyRecordTv;
    private ImageView mMineIv;
    private TextView mMineTv;

    /**
     * True while the contacts tab is current. Any other tab sets it to false, and the contacts
     * click sets it back to true after its check. So setFlowBtn runs only when contacts is tapped
     * while already current. Example: start true, tap contacts (called), tap call log (false), tap
     * contacts (skipped, now true), tap contacts again (called).
     */
    private boolean isFlow = true;

    private CallLogFrament mCallLogFrament;
    private ContactsFragment mContactsFragment;
    private MineFragment mMineFragment;
    private SceneRecordFragment mSceneRecordFragment;
    private RecordManagerFragment mRecordManagerFragment;

    private FrameLayout dialFl;
    private RelativeLayout pickUpPlateRl;

    private Button dialBtn;
    private RelativeLayout clearAllRl;
    private Button searchBtn;
    private Button toSceneBtn;

    /**
     * Time in milliseconds of the first back press of a pending double press; 0 means no press is
     * pending.
     */
    private long quitTime;

    private RelativeLayout guideRl;
    private Button guideCloseBtn;
    private Button guideRechargeBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.id_container;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Marks tab 1 as selected because the contacts fragment is the one shown at start.
        changeTableBarBg(1);
        if (mContactsFragment == null) {
            // The fragment gets the dial panel frame at construction, so dialFl must already have
            // been found in initView, or it receives null.
            mContactsFragment = new ContactsFragment(dialFl);
        }
        return mContactsFragment;
    }

    @Override
    protected void initView() {
        mCallLogIv = (ImageView) findViewById(R.id.call_log_iv);
        mCallLogTv = (TextView) findViewById(R.id.call_log_tv);
        mCallPlateIv = (ImageView) findViewById(R.id.call_plate_iv);
        mCallPlateTv = (TextView) findViewById(R.id.call_plate_tv);
        mSceneRecordIv = (ImageView) findViewById(R.id.scene_record_iv);
        mSceneRecordTv = (TextView) findViewById(R.id.scene_record_tv);
        mMyRecordIv = (ImageView) findViewById(R.id.my_record_iv);
        mMyRecordTv = (TextView) findViewById(R.id.my_record_tv);
        mMineIv = (ImageView) findViewById(R.id.mine_iv);
        mMineTv = (TextView) findViewById(R.id.mine_tv);

        mCallPlateRl = (RelativeLayout) findViewById(R.id.call_plate_rl);
        mCallLogRl = (RelativeLayout) findViewById(R.id.call_log_rl);
        mSceneRecordRl = (RelativeLayout) findViewById(R.id.scene_record_rl);
        mMyRecordRl = (RelativeLayout) findViewById(R.id.my_record_rl);
        mMineRl = (RelativeLayout) findViewById(R.id.mine_rl);

        dialFl = (FrameLayout) findViewById(R.id.dial_fl);

        pickUpPlateRl = (RelativeLayout) findViewById(R.id.pick_up_plate_rl);

        dialBtn = (Button) findViewById(R.id.dial_btn);
        clearAllRl = (RelativeLayout) findViewById(R.id.clear_all_rl);
        searchBtn = (Button) findViewById(R.id.search_btn);
        toSceneBtn = (Button) findViewById(R.id.to_scene_btn);

        guideRl = (RelativeLayout) findViewById(R.id.guide_rl);
        guideCloseBtn = (Button) findViewById(R.id.guide_close_btn);
        guideRechargeBtn = (Button) findViewById(R.id.guide_recharge_btn);


        // Each fragment is created only once; the null checks keep the same instances if initView
        // runs again. None is attached here, because the tab handlers add each one on first use.
        if (mMineFragment == null) {
            mMineFragment = MineFragment.newInstance();
        }
        if (mCallLogFrament == null) {
            mCallLogFrament = CallLogFrament.newInstance();
        }
        if (mSceneRecordFragment == null) {
            mSceneRecordFragment = SceneRecordFragment.newInstance();
        }
        if (mRecordManagerFragment == null) {
            mRecordManagerFragment = RecordManagerFragment.newInstance();
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Starts an update check every time initData runs.
        UpdateUtils.getInstance().checkUpdate(this);

        // The first-run flag is cleared before the guide is shown, so the overlay appears on only
        // one launch, even if the user never closes it.
        if (SharedPreferenceUtils.getFirst(this)) {
            SharedPreferenceUtils.setFirst(getApplicationContext(), false);
            guideRl.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initOnClick() {
        mCallPlateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTableBarBg(1);
                // Every tab switch hides the search button; nothing in this activity makes it
                // visible again.
                searchBtn.setVisibility(View.GONE);
                if (isFlow) {
                    mContactsFragment.setFlowBtn(dialFl);
                }
                System.out.println(mContactsFragment);
                // Contacts is only shown here, never added, because it is already attached as the
                // first fragment. The other fragments may not be attached yet when they are
                // hidden.
                getSupportFragmentManager().beginTransaction().show(mContactsFragment)
                        .hide(mMineFragment).hide(mCallLogFrament).hide(mSceneRecordFragment)
                        .hide(mRecordManagerFragment).commit();
                isFlow = true;

            }
        });
        mCallLogRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTableBarBg(2);
                searchBtn.setVisibility(View.GONE);
                isFlow = false;
                // On the first visit the fragment is added and shown in one transaction. Later
                // visits only toggle visibility, so the fragment keeps its state and is never
                // added twice, which the fragment manager would reject with an exception.
                if (!mCallLogFrament.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(getFragmentContentId(), mCallLogFrament)
                            .show(mCallLogFrament).hide(mContactsFragment)
                            .hide(mMineFragment).hide(mSceneRecordFragment)
                            .hide(mRecordManagerFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mCallLogFrament)
                            .hide(mContactsFragment).hide(mMineFragment)
                            .hide(mSceneRecordFragment).hide(mRecordManagerFragment)
                            .commit();
                }
            }
        });
        mSceneRecordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTableBarBg(3);
                searchBtn.setVisibility(View.GONE);
                isFlow = false;
                // Same add-once-then-toggle pattern as the call log tab, applied to the scene
                // recording fragment.
                if (!mSceneRecordFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(getFragmentContentId(), mSceneRecordFragment)
                            .show(mSceneRecordFragment).hide(mContactsFragment)
                            .hide(mCallLogFrament).hide(mMineFragment).hide(mRecordManagerFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mSceneRecordFragment)
                            .hide(mContactsFragment).hide(mCallLogFrament)
                            .hide(mMineFragment).hide(mRecordManagerFragment)
                            .commit();
                }
            }
        });
        mMyRecordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTableBarBg(4);
                searchBtn.setVisibility(View.GONE);
                isFlow = false;
                // Same add-once-then-toggle pattern for the record manager fragment. Tab 4 is also
                // the only tab that makes the scene button visible.
                if (!mRecordManagerFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(getFragmentContentId(), mRecordManagerFragment)
                            .show(mRecordManagerFragment).hide(mContactsFragment)
                            .hide(mCallLogFrament).hide(mSceneRecordFragment).hide(mMineFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mRecordManagerFragment)
                            .hide(mContactsFragment).hide(mCallLogFrament)
                            .hide(mSceneRecordFragment).hide(mMineFragment)
                            .commit();
                }

            }
        });
        mMineRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTableBarBg(5);
                searchBtn.setVisibility(View.GONE);
                isFlow = false;
                // Same add-once-then-toggle pattern for the mine fragment.
                if (!mMineFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(getFragmentContentId(), mMineFragment)
                            .show(mMineFragment).hide(mContactsFragment)
                            .hide(mCallLogFrament).hide(mSceneRecordFragment)
                            .hide(mRecordManagerFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mMineFragment)
                            .hide(mContactsFragment).hide(mCallLogFrament)
                            .hide(mSceneRecordFragment).hide(mRecordManagerFragment)
                            .commit();
                }
            }
        });

        pickUpPlateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the dial panel to the contacts fragment no matter which tab is current;
                // isFlow is neither read nor changed here.
                mContactsFragment.setFlowBtn(dialFl);
            }
        });
        dialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials through the contacts fragment when permissionReqCa allows it. Otherwise it
                // shows a dialog saying the call permission was refused and must be granted in
                // system settings. The dialog's OK listener does nothing.
                if (permissionReqCa()) {
                    mContactsFragment.dial();
                } else {
                    new ACYLDialog(HomeActivity.this, ACYLDialog.SUCCESS_TYPE)
                            .setContent("由于您拒绝安存语录授予特殊权限,所以导致此功能不可用，若想恢复此功能，请前往系统设置界面授予权限", true)
                            .setClickListener(new ACYLDialog.DialogLinstener() {
                                @Override
                                public void OkClick(boolean isTrue) {

                                }
                            })
                            .show();
                }
            }
        });
        clearAllRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates clearing of the dial input to the contacts fragment.
                mContactsFragment.setClearText();
            }
        });
        toSceneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scene recording list. The button is only visible while tab 4 is
                // selected.
                startActivity(new Intent(HomeActivity.this, SceneRecordListActivity.class));
            }
        });

        // Closing the guide only hides it. The first-run flag was already cleared in initData, so
        // the guide will not return.
        guideCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideRl.setVisibility(View.GONE);
            }
        });
        guideRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the payment screen, then hides the guide so it is gone when the user comes
                // back.
                startActivity(new Intent(HomeActivity.this, PayActivity.class));
                guideRl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 改变底部tabBar的背景图片和字色
     */
    private void changeTableBarBg(int i) {
        // First resets all five tabs to grey text and unselected icons, so that the branch below
        // leaves exactly one tab highlighted.
        mCallPlateTv.setTextColor(getResources().getColor(R.color.black_light));
        mCallLogTv.setTextColor(getResources().getColor(R.color.black_light));
        mSceneRecordTv.setTextColor(getResources().getColor(R.color.black_light));
        mMyRecordTv.setTextColor(getResources().getColor(R.color.black_light));
        mMineTv.setTextColor(getResources().getColor(R.color.black_light));

        mCallPlateIv.setImageResource(R.mipmap.contact_hornor);
        mCallLogIv.setImageResource(R.mipmap.call_log_hornor);
        mSceneRecordIv.setImageResource(R.mipmap.scene_hornor);
        mMyRecordIv.setImageResource(R.mipmap.mine_record_hornor);
        mMineIv.setImageResource(R.mipmap.mine_hornor);

        // Tabs are numbered 1 to 5 in bar order. Any value other than 1 to 4 falls into the else
        // branch and highlights the mine tab, so 0 or 6 would also select it. Each branch sets the
        // scene button's visibility, which is visible only for 4.
        if (i == 1) {
            mCallPlateTv.setTextColor(getResources().getColor(R.color.blue));
            mCallPlateIv.setImageResource(R.mipmap.contact_link);
            toSceneBtn.setVisibility(View.GONE);
        } else if (i == 2) {
            mCallLogTv.setTextColor(getResources().getColor(R.color.blue));
            mCallLogIv.setImageResource(R.mipmap.call_log_link);
            toSceneBtn.setVisibility(View.GONE);
        } else if (i == 3) {
            mSceneRecordTv.setTextColor(getResources().getColor(R.color.blue));
            mSceneRecordIv.setImageResource(R.mipmap.scene_link);
            toSceneBtn.setVisibility(View.GONE);
        } else if (i == 4) {
            mMyRecordTv.setTextColor(getResources().getColor(R.color.blue));
            mMyRecordIv.setImageResource(R.mipmap.mine_record_link);
            toSceneBtn.setVisibility(View.VISIBLE);
        } else {
            mMineTv.setTextColor(getResources().getColor(R.color.blue));
            mMineIv.setImageResource(R.mipmap.mine_link);
            toSceneBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes straight to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the activity is finishing, back is not intercepted and goes to the base class.
            if (!isFinishing()) {
                long nowTime = System.currentTimeMillis();
                // A first press, or a press more than 2500 ms after the last one, shows a "press
                // again to exit" toast and consumes the event. Example: presses at 10000 and 11500
                // differ by 1500, so the second one exits. Presses at 3000 and 6000 differ by
                // 3000, so the second one only shows the toast again and sets quitTime to 6000.
                if (quitTime == 0 || nowTime - quitTime > 2500) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    quitTime = nowTime;
                    return true;
                } else {
                    // Sends the user to the launcher with a home intent, clears quitTime so the
                    // next back press starts a new double press, and then falls through to the
                    // base class's back handling.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    quitTime = 0;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports whether dialing may proceed. Below API 23 permissions are granted at install time,
     * so it returns true. From API 23 on it returns whether CALL_PHONE is currently granted to
     * this package. It never asks the user for the permission.
     */
    private boolean permissionReqCa() {
        PackageManager pkgMan = getPackageManager();
        // The result is computed on every version but only used from API 23 on.
        boolean caPermission = pkgMan.checkPermission("android.permission.CALL_PHONE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        //安卓6.0以下不做权限检测
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return caPermission;
        }
    }

}
