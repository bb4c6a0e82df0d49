/*
 * ButterKnife binder for NortaryProcessActivity that binds only the head title view, looked up in
 * the window's decor view by default, and clears it on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.talrebex.yulu.modules.record.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class NortaryProcessActivity_ViewBinding implements Unbinder {
  private NortaryProcessActivity target;

  @UiThread
  public NortaryProcessActivity_ViewBinding(NortaryProcessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NortaryProcessActivity_ViewBinding(NortaryProcessActivity target, View source) {
    this.target = target;

    // Throws if head_title_back is missing from the layout or is not a TextView.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NortaryProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
  }
}
