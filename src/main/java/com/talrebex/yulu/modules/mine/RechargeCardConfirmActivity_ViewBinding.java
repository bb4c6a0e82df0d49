/*
 * Butter Knife binding for RechargeCardConfirmActivity. The constructor finds seven views by id
 * under a root view and writes them into the activity's fields. unbind clears all seven fields.
 * Each binding object serves one activity, and unbind may run only once.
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

public class RechargeCardConfirmActivity_ViewBinding implements Unbinder {
  private RechargeCardConfirmActivity target;

  @UiThread
  public RechargeCardConfirmActivity_ViewBinding(RechargeCardConfirmActivity target) {
    // Delegates to the two-argument constructor, using the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeCardConfirmActivity_ViewBinding(RechargeCardConfirmActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the expected type. The quoted text
    // names the field, so the error points to it.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mMyPayNameContent = Utils.findRequiredViewAsType(source, R.id.my_pay_nameContent, "field 'mMyPayNameContent'", TextView.class);
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoney'", TextView.class);
    target.mPayStartTime = Utils.findRequiredViewAsType(source, R.id.pay_startTime, "field 'mPayStartTime'", TextView.class);
    target.mPayEndTime = Utils.findRequiredViewAsType(source, R.id.pay_endTime, "field 'mPayEndTime'", TextView.class);
    target.mPayPhone = Utils.findRequiredViewAsType(source, R.id.pay_phone, "field 'mPayPhone'", TextView.class);
    target.mPayButtonOk = Utils.findRequiredViewAsType(source, R.id.pay_buttonOk, "field 'mPayButtonOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeCardConfirmActivity target = this.target;
    // target is the only guard: it is set in the constructor, cleared here, and a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the views are not referenced after unbinding.
    target.mHeadTitleBack = null;
    target.mMyPayNameContent = null;
    target.mPayMoney = null;
    target.mPayStartTime = null;
    target.mPayEndTime = null;
    target.mPayPhone = null;
    target.mPayButtonOk = null;
  }
}
