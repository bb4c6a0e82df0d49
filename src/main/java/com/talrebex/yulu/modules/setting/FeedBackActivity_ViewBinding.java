/*
 * Binds FeedBackActivity's eight annotated view fields by id, each checked against its declared
 * type, and clears them again on unbind. The one-argument constructor searches the window's decor
 * view, so the activity's content view must already be set when it runs. unbind nulls target
 * before clearing the fields, so a second call throws IllegalStateException instead of running
 * again.
 */
package com.talrebex.yulu.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from source or
    // the view found has another type.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mAddContent = Utils.findRequiredViewAsType(source, R.id.add_content, "field 'mAddContent'", EditText.class);
    target.mCommit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'mCommit'", Button.class);
    target.mWordLimitTv = Utils.findRequiredViewAsType(source, R.id.word_limit_tv, "field 'mWordLimitTv'", TextView.class);
    target.mAddEmail = Utils.findRequiredViewAsType(source, R.id.add_email, "field 'mAddEmail'", EditText.class);
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
    target.mChooseTv = Utils.findRequiredViewAsType(source, R.id.choose_tv, "field 'mChooseTv'", TextView.class);
    target.mChooseRl = Utils.findRequiredViewAsType(source, R.id.choose_rl, "field 'mChooseRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Guards against a second unbind, which would otherwise find target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mAddContent = null;
    target.mCommit = null;
    target.mWordLimitTv = null;
    target.mAddEmail = null;
    target.parentLl = null;
    target.mChooseTv = null;
    target.mChooseRl = null;
  }
}
