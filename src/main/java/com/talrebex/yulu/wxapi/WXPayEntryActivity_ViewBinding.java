/*
 * Butter Knife binding for WXPayEntryActivity. The constructor looks up seven views in source by
 * id and assigns them to the activity's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType throws if an id is missing or the view is not of the given class, so the
 * layout must contain all seven views.
 */
package com.talrebex.yulu.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks that the bindings were already cleared.
   */
  private WXPayEntryActivity target;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // Uses the window's decor view as the source, so this must run after the activity's content
    // view is set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target, View source) {
    this.target = target;

    // The quoted field description is only used in the error message when the lookup fails.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mAcMyPayChooseOne = Utils.findRequiredViewAsType(source, R.id.ac_my_pay_chooseOne, "field 'mAcMyPayChooseOne'", TextView.class);
    target.mAcMyPayChooseTwo = Utils.findRequiredViewAsType(source, R.id.ac_my_pay_chooseTwo, "field 'mAcMyPayChooseTwo'", TextView.class);
    target.mAcMyPayChooseThree = Utils.findRequiredViewAsType(source, R.id.ac_my_pay_chooseThree, "field 'mAcMyPayChooseThree'", TextView.class);
    target.mAcMyPayChooseFour = Utils.findRequiredViewAsType(source, R.id.ac_my_pay_chooseFour, "field 'mAcMyPayChooseFour'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mAcMyPaySuccess = Utils.findRequiredViewAsType(source, R.id.ac_my_pay_success, "field 'mAcMyPaySuccess'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views once bindings end.
    target.mHeadTitleBack = null;
    target.mAcMyPayChooseOne = null;
    target.mAcMyPayChooseTwo = null;
    target.mAcMyPayChooseThree = null;
    target.mAcMyPayChooseFour = null;
    target.mTitleTv = null;
    target.mAcMyPaySuccess = null;
  }
}
