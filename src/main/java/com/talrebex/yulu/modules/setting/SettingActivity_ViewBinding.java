/*
 * Connects SettingActivity's seven view fields to their views by id, and sets them back to null in
 * unbind. The one-argument constructor searches the whole window. Each lookup fails if a view is
 * missing or of another type, and unbind may succeed only once.
 */
package com.talrebex.yulu.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the root, so the lookup covers every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The quoted name identifies the field in the error raised when the id is missing or has the
    // wrong view type.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mUseIntro = Utils.findRequiredViewAsType(source, R.id.use_intro, "field 'mUseIntro'", RelativeLayout.class);
    target.mAboutUs = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'mAboutUs'", RelativeLayout.class);
    target.mGiveGrade = Utils.findRequiredViewAsType(source, R.id.give_grade, "field 'mGiveGrade'", RelativeLayout.class);
    target.mFeedBack = Utils.findRequiredViewAsType(source, R.id.feed_back, "field 'mFeedBack'", RelativeLayout.class);
    target.mQuitLogin = Utils.findRequiredViewAsType(source, R.id.quit_login, "field 'mQuitLogin'", Button.class);
    target.mGesturePwd = Utils.findRequiredViewAsType(source, R.id.gesture_pwd, "field 'mGesturePwd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared on the first unbind, so a repeated call throws here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be freed while the activity object itself may still
    // be held.
    target.mHeadTitleBack = null;
    target.mUseIntro = null;
    target.mAboutUs = null;
    target.mGiveGrade = null;
    target.mFeedBack = null;
    target.mQuitLogin = null;
    target.mGesturePwd = null;
  }
}
