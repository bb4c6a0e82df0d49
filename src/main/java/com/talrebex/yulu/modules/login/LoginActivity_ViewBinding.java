/*
 * Puts eight views of LoginActivity into its non-private fields by id and nulls those same eight
 * on unbind. Binding must happen after the layout is set, because the lookups search the window's
 * view tree. unbind may run once per binding.
 */
package com.talrebex.yulu.modules.login;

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

/**
 * Keeps the activity only until unbind, which drops the reference so the binding no longer holds
 * the screen.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the decor view, so setContentView must already have run or every lookup below
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another class; the quoted field name appears only in that message.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", CustomEditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'mPwdEt'", CustomEditText.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'mRegisterBtn'", Button.class);
    target.mForgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'mForgetPwd'", Button.class);
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
    // The privacy button is looked up under button_1, so the layout must give it that id.
    target.privacyBtn = Utils.findRequiredViewAsType(source, R.id.button_1, "field 'privacyBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets views be collected after the screen goes, and any later use of them
    // throws NullPointerException.
    target.mHeadTitleBack = null;
    target.mPhoneEt = null;
    target.mPwdEt = null;
    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mForgetPwd = null;
    target.parentLl = null;
    target.privacyBtn = null;
  }
}
