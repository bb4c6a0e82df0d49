/*
 * Binds RegisterConfirmActivity's annotated view fields. The constructor looks up each id under
 * source and assigns the cast view, and unbind clears the same five fields. Butter Knife's
 * findRequiredViewAsType throws when a view is absent or of the wrong type, so every id must exist
 * in the layout.
 */
package com.talrebex.yulu.modules.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.view.CustomEditText;

public class RegisterConfirmActivity_ViewBinding implements Unbinder {
  private RegisterConfirmActivity target;

  @UiThread
  public RegisterConfirmActivity_ViewBinding(RegisterConfirmActivity target) {
    // With no source view given, the window's decor view is used as the root of the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterConfirmActivity_ViewBinding(RegisterConfirmActivity target, View source) {
    this.target = target;

    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'mPwdEt'", CustomEditText.class);
    target.mConfirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_et, "field 'mConfirmPwdEt'", CustomEditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
      target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterConfirmActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mPwdEt = null;
    target.mConfirmPwdEt = null;
    target.mSubmit = null;
      target.parentLl=null;
  }
}
