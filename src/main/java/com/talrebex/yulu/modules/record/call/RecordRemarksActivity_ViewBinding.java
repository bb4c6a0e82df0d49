/*
 * Wires five views of RecordRemarksActivity's layout into its fields by resource id and nulls them
 * on unbind; a binding can be unbound only once.
 */
package com.talrebex.yulu.modules.record.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class RecordRemarksActivity_ViewBinding implements Unbinder {
  private RecordRemarksActivity target;

  @UiThread
  public RecordRemarksActivity_ViewBinding(RecordRemarksActivity target) {
    // Searching from the decor view covers the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordRemarksActivity_ViewBinding(RecordRemarksActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, so a
    // layout change fails at bind time.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mAddContent = Utils.findRequiredViewAsType(source, R.id.add_content, "field 'mAddContent'", EditText.class);
    target.mCommit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'mCommit'", Button.class);
    target.mWordLimitTv = Utils.findRequiredViewAsType(source, R.id.word_limit_tv, "field 'mWordLimitTv'", TextView.class);
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordRemarksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, which also makes a repeat call hit the check above.
    this.target = null;

    target.mHeadTitleBack = null;
    target.mAddContent = null;
    target.mCommit = null;
    target.mWordLimitTv = null;
    target.parentLl = null;
  }
}
