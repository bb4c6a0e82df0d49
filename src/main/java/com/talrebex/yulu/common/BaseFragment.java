package com.talrebex.yulu.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId and calls initView, initData and
 * initOnClick, in that order.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        initOnClick();
        return view;
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initOnClick() {
    }

    /**
     * The activity this fragment is attached to.
     */
    public FragmentActivity getHoldingActivity() {
        return getActivity();
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        return BaseActivity.createLoadingDialog(context, msg);
    }

    public static void closeDialog(Dialog dialog) {
        BaseActivity.closeDialog(dialog);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getHoldingActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Started through the fragment, so the result comes back to this fragment's
     * onActivityResult.
     */
    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getHoldingActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Whether the app may read and write the contacts. Below Android 6.0 the grant at install
     * time counts.
     */
    public boolean permissionReq() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = getHoldingActivity();
        PackageManager pkgMan = context.getPackageManager();
        String pkg = context.getPackageName();
        return pkgMan.checkPermission("android.permission.READ_CONTACTS", pkg)
                == PackageManager.PERMISSION_GRANTED
                && pkgMan.checkPermission("android.permission.WRITE_CONTACTS", pkg)
                == PackageManager.PERMISSION_GRANTED;
    }
}
