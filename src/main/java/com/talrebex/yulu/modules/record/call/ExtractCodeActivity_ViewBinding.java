/*
 * ButterKnife view binder for ExtractCodeActivity. The constructor looks up each required view in
 * the layout and writes it into the activity's bound fields, and unbind sets those fields and its
 * own reference to the activity back to null.
 */
package com.talrebex.yulu.modules.record.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class ExtractCodeActivity_ViewBinding implements Unbinder {
  private ExtractCodeActivity target;

  @UiThread
  public ExtractCodeActivity_ViewBinding(ExtractCodeActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCodeActivity_ViewBinding(ExtractCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has a different type, and
    // names the field in the message.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mExtractCodeContent = Utils.findRequiredViewAsType(source, R.id.extract_code_content, "field 'mExtractCodeContent'", TextView.class);
    target.mValidUntil = Utils.findRequiredViewAsType(source, R.id.valid_until, "field 'mValidUntil'", TextView.class);
    target.mCopyExtractCode = Utils.findRequiredViewAsType(source, R.id.copy_extract_code, "field 'mCopyExtractCode'", Button.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShare'", Button.class);
    target.mApplyExtractCode = Utils.findRequiredViewAsType(source, R.id.apply_extract_code, "field 'mApplyExtractCode'", Button.class);
    target.mUnapplyExtractCode = Utils.findRequiredViewAsType(source, R.id.unapply_extract_code, "field 'mUnapplyExtractCode'", Button.class);
    target.mParentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'mParentLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractCodeActivity target = this.target;
    // The first unbind clears target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mExtractCodeContent = null;
    target.mValidUntil = null;
    target.mCopyExtractCode = null;
    target.mShare = null;
    target.mApplyExtractCode = null;
    target.mUnapplyExtractCode = null;
    target.mParentLl = null;
  }
}
