/*
 * Card recharge page. Butter Knife fills the back view, the code and password fields, and the
 * recharge button. initData puts the page title on the back view. initClick makes the back view
 * return to the previous page and makes the button open RechargeCardConfirmActivity.
 */
package com.talrebex.yulu.modules.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.view.CustomEditText;

/**
 * 充值卡充值
 */
public class RechargeCardActivity extends BaseActivity {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.recharge_code_et)
    CustomEditText mRechargeCodeEt;
    @BindView(R.id.recharge_pwd_et)
    CustomEditText mRechargePwdEt;
    @BindView(R.id.recharge_btn)
    Button mRechargeBtn;


    @Override
    public int getLayoutId() {
        return R.layout.recharge_card_layout;
    }

    @Override
    public void initData() {
        // The back view's text also serves as the page title, taken from the rechargeable_card
        // string.
        mHeadTitleBack.setText(getResources().getText(R.string.rechargeable_card));
    }

    @Override
    public void initClick() {
        //设置返回按钮跳回上一页
        initBackButton(RechargeCardActivity.this, mHeadTitleBack);

        // This page is not finished, so Back from the confirm page returns here.
        mRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到确认页
                startActivity(RechargeCardConfirmActivity.class);
            }
        });
    }
}
