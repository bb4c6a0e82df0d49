/*
 * Butter Knife binding for LeaderActivity. The constructor looks up the pager, two buttons and
 * bottom layout by id under a root view and writes them into the activity's fields. unbind nulls
 * those fields again.
 */
package com.talrebex.yulu.modules.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class LeaderActivity_ViewBinding implements Unbinder {
  private LeaderActivity target;

  @UiThread
  public LeaderActivity_ViewBinding(LeaderActivity target) {
    // With no root given, the window's decor view is searched, so ids anywhere in the activity are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaderActivity_ViewBinding(LeaderActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPassTips = Utils.findRequiredViewAsType(source, R.id.pass_tips, "field 'mPassTips'", Button.class);
    target.mQuickTry = Utils.findRequiredViewAsType(source, R.id.quick_try, "field 'mQuickTry'", Button.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'mBottomLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaderActivity target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPassTips = null;
    target.mQuickTry = null;
    target.mBottomLl = null;
  }
}
