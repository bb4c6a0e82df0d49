/*
 * ButterKnife binder for NotarizationApplyActivity. It writes the title view and both buttons into
 * the activity's fields, looked up in the window's decor view unless another root is given, and
 * unbind sets them back to null.
 */
package com.talrebex.yulu.modules.record.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class NotarizationApplyActivity_ViewBinding implements Unbinder {
  private NotarizationApplyActivity target;

  @UiThread
  public NotarizationApplyActivity_ViewBinding(NotarizationApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotarizationApplyActivity_ViewBinding(NotarizationApplyActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view type does not match, so a layout without
    // any of these views fails as soon as the binder is built.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mApplyProcess = Utils.findRequiredViewAsType(source, R.id.apply_process, "field 'mApplyProcess'", Button.class);
    target.mNotaryBtn = Utils.findRequiredViewAsType(source, R.id.notary_btn, "field 'mNotaryBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotarizationApplyActivity target = this.target;
    // Because the first unbind clears target, calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mApplyProcess = null;
    target.mNotaryBtn = null;
  }
}
