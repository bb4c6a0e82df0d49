/*
 * Connects GesturePasswordNavigateActivity's five view fields to views in its window, and clears
 * them again in unbind. Each lookup fails if no view with that id exists or if the view has
 * another type. unbind works once; a second call throws.
 */
package com.talrebex.yulu.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class GesturePasswordNavigateActivity_ViewBinding implements Unbinder {
  private GesturePasswordNavigateActivity target;

  @UiThread
  public GesturePasswordNavigateActivity_ViewBinding(GesturePasswordNavigateActivity target) {
    // The decor view is the search root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GesturePasswordNavigateActivity_ViewBinding(GesturePasswordNavigateActivity target,
      View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the view is missing or of the wrong
    // type.
    target.mGestureOpenOrNot = Utils.findRequiredViewAsType(source, R.id.gesture_open_or_not, "field 'mGestureOpenOrNot'", ImageButton.class);
    target.mShowGestureLl = Utils.findRequiredViewAsType(source, R.id.show_gesture_ll, "field 'mShowGestureLl'", LinearLayout.class);
    target.mShowGestureTrack = Utils.findRequiredViewAsType(source, R.id.show_gesture_track, "field 'mShowGestureTrack'", ImageButton.class);
    target.mForgetGesturePwd = Utils.findRequiredViewAsType(source, R.id.forget_gesture_pwd, "field 'mForgetGesturePwd'", RelativeLayout.class);
    target.mModifyGesturePwd = Utils.findRequiredViewAsType(source, R.id.modify_gesture_pwd, "field 'mModifyGesturePwd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GesturePasswordNavigateActivity target = this.target;
    // The first unbind sets target to null, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views even if the activity object is still referenced.
    target.mGestureOpenOrNot = null;
    target.mShowGestureLl = null;
    target.mShowGestureTrack = null;
    target.mForgetGesturePwd = null;
    target.mModifyGesturePwd = null;
  }
}
