package com.talrebex.yulu.modules.record.call;

import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The notarization process page opened from NotarizationApplyActivity's process button. It only
 * shows its title; the title's back arrow closes it.
 */
public class NortaryProcessActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;

    @Override
    public int getLayoutId() {
        return R.layout.nortary_process_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.nortary_process));
    }

    @Override
    public void initClick() {
        initBackButton(this, mHeadTitleBack);
    }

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
}
