/*
 * Result page shown after registration or a password reset. handleIntent stores the "success_type"
 * extra in type, and initData sets the labels and chooses the title from it. The title is right
 * only if handleIntent has run before initData; otherwise the default 0 picks the registration
 * text. The go button opens HomeActivity.
 */
package com.talrebex.yulu.modules.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.modules.home.HomeActivity;

public class SucceessActivity extends BaseActivity {


    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.to_go_btn)
    Button mToGoBtn;
    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;

    /**
     * 0 selects the registration title; any other value selects the password-reset title.
     */
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.success_layout;
    }

    @Override
    public void initData() {
        mToGoBtn.setText("进入主页");
        mHeadTitleBack.setText("返回");
        // For example, type 1 or -1 both show the reset text, because only 0 is tested.
        if (type == 0) {
            mTitleTv.setText("注册成功");
        } else {
            mTitleTv.setText("重置密码成功");
        }

    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        type = getIntentExtra().getInt("success_type");
     }

    @Override
    public void initClick() {

        initBackButton(SucceessActivity.this, mHeadTitleBack);
        mToGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeActivity.class);
                // Finishing means Back from the home page does not come back to this result page.
                finish();
            }
        });
    }
}
