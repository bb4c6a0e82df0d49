/*
 * Binds the gesture screen's back title, gesture grid and prompt title into the activity by id and
 * type, and nulls them on unbind. A missing id or wrong class throws during binding, and unbind
 * may run only once.
 */
package com.talrebex.yulu.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;
import com.talrebex.yulu.modules.setting.gesture.GestureLockViewGroup;

public class GesturePasswordActivity_ViewBinding implements Unbinder {
  private GesturePasswordActivity target;

  @UiThread
  public GesturePasswordActivity_ViewBinding(GesturePasswordActivity target) {
    // The decor view is the lookup root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GesturePasswordActivity_ViewBinding(GesturePasswordActivity target, View source) {
    this.target = target;

    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    // The gesture_group view must be a GestureLockViewGroup or a subclass of it, or this type
    // check throws.
    target.mGestureGroup = Utils.findRequiredViewAsType(source, R.id.gesture_group, "field 'mGestureGroup'", GestureLockViewGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GesturePasswordActivity target = this.target;
    // A repeated unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mGestureGroup = null;
    target.mTitle = null;
  }
}
