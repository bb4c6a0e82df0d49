/*
 * Butter Knife binding for SucceessActivity. It finds the title, go button and back view by id and
 * writes them into the activity's fields. unbind clears those fields.
 */
package com.talrebex.yulu.modules.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class SucceessActivity_ViewBinding implements Unbinder {
  private SucceessActivity target;

  @UiThread
  public SucceessActivity_ViewBinding(SucceessActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SucceessActivity_ViewBinding(SucceessActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the quoted field name goes into
    // the error text.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mToGoBtn = Utils.findRequiredViewAsType(source, R.id.to_go_btn, "field 'mToGoBtn'", Button.class);
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SucceessActivity target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToGoBtn = null;
    target.mHeadTitleBack = null;
  }
}
