package com.talrebex.yulu.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the screens that host fragments. onCreate sets the layout, calls initView, adds
 * getFirstFragment to the getFragmentContentId container and then calls initData and
 * initOnClick.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Before getFirstFragment, which may use the views found here.
        initView();
        BaseFragment firstFragment = getFirstFragment();
        if (firstFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(getFragmentContentId(), firstFragment).commit();
        }
        initData();
        initOnClick();
    }

    protected abstract int getLayoutId();

    /**
     * Id of the container the fragments go into.
     */
    protected abstract int getFragmentContentId();

    protected abstract BaseFragment getFirstFragment();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initOnClick() {
    }

    /**
     * A click on backView finishes activity.
     */
    public void initBackButton(Activity activity, View backView) {
        BaseActivity.initBackButton(activity, backView);
    }
}
