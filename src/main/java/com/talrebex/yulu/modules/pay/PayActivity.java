/*
 * Hosts the recharge screen: the base activity places the fragment from getFirstFragment into
 * id_container, and the header label gets the recharge title and the back behaviour.
 */
package com.talrebex.yulu.modules.pay;

import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseFragment;
import com.talrebex.yulu.common.BaseFragmentActivity;

public class PayActivity extends BaseFragmentActivity{

    private PackageListFragment mPackageListFragment;
    private TextView mHeadTitleBack;
    private TextView mAcMyPayChooseOne;
    private TextView mAcMyPayChooseTwo;
    private TextView mAcMyPayChooseThree;
    private TextView mAcMyPayChooseFour;

    @Override
    public int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.id_container;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Reuses the same PackageListFragment if the base class asks more than once during this
        // activity's life.
        if(mPackageListFragment ==null){
            mPackageListFragment = new PackageListFragment();
        }
        return mPackageListFragment;
    }

    @Override
    protected void initView(){
        super.initView();
        mHeadTitleBack = (TextView)findViewById(R.id.head_title_back);
        mAcMyPayChooseOne = (TextView)findViewById(R.id.ac_my_pay_chooseOne);
        mAcMyPayChooseTwo = (TextView)findViewById(R.id.ac_my_pay_chooseTwo);
        mAcMyPayChooseThree = (TextView)findViewById(R.id.ac_my_pay_chooseThree);
        mAcMyPayChooseFour = (TextView)findViewById(R.id.ac_my_pay_chooseFour);

        // The title is set on the same header view that initOnClick later makes the back control.
        mHeadTitleBack.setText(getResources().getText(R.string.account_recharge));
    }

    @Override
    protected void initOnClick(){
        super.initOnClick();
        // Makes the header label act as the back control through the base-class helper.
        initBackButton(this,mHeadTitleBack);
    }

}
