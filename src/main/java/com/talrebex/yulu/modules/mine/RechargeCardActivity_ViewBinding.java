/*
 * Butter Knife binding for RechargeCardActivity. The constructor finds the back view, the two
 * CustomEditText fields and the recharge button by id under a root view and writes them into the
 * activity's fields. unbind nulls the same four fields, and it may run only once.
 */
package com.talrebex.yulu.modules.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.view.CustomEditText;

public class RechargeCardActivity_ViewBinding implements Unbinder {
  private RechargeCardActivity target;

  @UiThread
  public RechargeCardActivity_ViewBinding(RechargeCardActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeCardActivity_ViewBinding(RechargeCardActivity target, View source) {
    this.target = target;

    // Throws if an id is missing or the view's type does not match; the quoted text names the
    // field in the error.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mRechargeCodeEt = Utils.findRequiredViewAsType(source, R.id.recharge_code_et, "field 'mRechargeCodeEt'", CustomEditText.class);
    target.mRechargePwdEt = Utils.findRequiredViewAsType(source, R.id.recharge_pwd_et, "field 'mRechargePwdEt'", CustomEditText.class);
    target.mRechargeBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'mRechargeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeCardActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mRechargeCodeEt = null;
    target.mRechargePwdEt = null;
    target.mRechargeBtn = null;
  }
}
