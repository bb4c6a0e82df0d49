/*
 * Shows the instruction page. initData finds and titles the header, and initClick wires its back
 * action, so initClick depends on initData having run first. onResume and onPause report the page
 * to the analytics agent.
 */
package com.talrebex.yulu.modules.setting;

import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Use instructions reached from SettingActivity: a title bar with back and the help text.
 */
public class UseInstructionActivity extends BaseActivity {

    private TextView mHeadTitleBack;

    @Override
    public int getLayoutId() {
        return R.layout.use_instruction_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack = (TextView) findViewById(R.id.head_title_back);
        mHeadTitleBack.setText(getResources().getText(R.string.use_instruction));
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause below so the page's time is counted only
        // while it is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
