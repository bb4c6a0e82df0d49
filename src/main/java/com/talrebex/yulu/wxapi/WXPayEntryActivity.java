/*
 * Shows the outcome of a WeChat payment. initData and onNewIntent both hand the launching intent
 * to the SDK, which calls back onResp. A successful pay response recolours the four choose views
 * and shows the title and a button, and that button closes the activities BaseApplication tracks.
 * A failed one shows a toast and closes the screen.
 */
package com.talrebex.yulu.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseActivity;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay result screen. WeChat starts <app package>.wxapi.WXPayEntryActivity after the PayReq
 * sent by ConfirmInfoFragment; the SDK's handleIntent hands the result to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @BindView(R.id.head_title_back)
    TextView mHeadTitleBack;
    @BindView(R.id.ac_my_pay_chooseOne)
    TextView mAcMyPayChooseOne;
    @BindView(R.id.ac_my_pay_chooseTwo)
    TextView mAcMyPayChooseTwo;
    @BindView(R.id.ac_my_pay_chooseThree)
    TextView mAcMyPayChooseThree;
    @BindView(R.id.ac_my_pay_chooseFour)
    TextView mAcMyPayChooseFour;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.ac_my_pay_success)
    Button mAcMyPaySuccess;

    /**
     * Created in initData; onNewIntent uses it without a null check, so initData must have run
     * before a new intent arrives.
     */
    private IWXAPI mIWXAPI;

    @Override
    public int getLayoutId() {
        return R.layout.wxpay_entry_layout;
    }

    @Override
    public void initData() {
        mHeadTitleBack.setText(getResources().getText(R.string.account_recharge));
        mIWXAPI = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // handleIntent reads the result carried by the intent and calls onReq or onResp on this
        // handler.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void initClick() {
        initBackButton(WXPayEntryActivity.this, mHeadTitleBack);
        mAcMyPaySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the pay screens ConfirmInfoFragment registered before handing over to WeChat.
                BaseApplication.finishAllActivity();
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest result, in case the screen reads it
        // again later.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses to other commands are ignored, so only payment results change the screen.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // Only ERR_OK counts as success; any other code, a user cancel included, shows the failure
        // toast and closes this screen without showing the success views.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // All four choose views take the same fixed background colour.
            mAcMyPayChooseOne.setBackgroundColor(Color.parseColor("#FC6760"));
            mAcMyPayChooseTwo.setBackgroundColor(Color.parseColor("#FC6760"));
            mAcMyPayChooseThree.setBackgroundColor(Color.parseColor("#FC6760"));
            mAcMyPayChooseFour.setBackgroundColor(Color.parseColor("#FC6760"));
            mTitleTv.setText("充值成功");
            mTitleTv.setVisibility(View.VISIBLE);
            // Becomes visible only here; its click in initClick finishes every tracked activity
            // and then this one.
            mAcMyPaySuccess.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(this, "充值失败");
            finish();
        }
    }
}
