/*
 * Confirm page for a card recharge. Butter Knife binds the title, name, money, start and end time,
 * phone and OK button. initData sets only the header text, and initClick wires only the back view.
 * The other bound views keep the text from recharge_confirm_layout.
 */
package com.talrebex.yulu.modules.mine;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;

/**
 * 充值卡充值确认页面
 */
public class RechargeCardConfirmActivity extends BaseActivity {


    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.my_pay_nameContent)
    TextView mMyPayNameContent;
    @BindView(R.id.pay_money)
    TextView mPayMoney;
    @BindView(R.id.pay_startTime)
    TextView mPayStartTime;
    @BindView(R.id.pay_endTime)
    TextView mPayEndTime;
    @BindView(R.id.pay_phone)
    TextView mPayPhone;
    @BindView(R.id.pay_buttonOk)
    Button mPayButtonOk;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_confirm_layout;
    }

    @Override
    public void initData() {
        // The back view also carries the page title.
        mHeadTitleBack.setText("确认充值信息");
    }

    /**
     * initBackButton makes the back view return to the recharge card page.
     */
    @Override
    public void initClick() {
        //设置返回按钮跳回上一页
        initBackButton(RechargeCardConfirmActivity.this, mHeadTitleBack);
    }
}
