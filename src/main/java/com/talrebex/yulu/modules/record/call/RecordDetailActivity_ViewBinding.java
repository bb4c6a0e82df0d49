/*
 * Wires thirteen views of RecordDetailActivity's layout into its fields by resource id, and nulls
 * those same fields again on unbind. A binding holds its activity from construction until unbind,
 * which may run only once. The one-argument constructor searches the whole window; the
 * two-argument one searches whatever root view it is given.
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

public class RecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how a second unbind is detected.
   */
  private RecordDetailActivity target;

  @UiThread
  public RecordDetailActivity_ViewBinding(RecordDetailActivity target) {
    // The window's decor view is the root of everything the activity shows, so every id in its
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordDetailActivity_ViewBinding(RecordDetailActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is absent under source or the view
    // is not of the given class; the quoted field name is used only in that error message.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mCallingNumberTv = Utils.findRequiredViewAsType(source, R.id.calling_number_tv, "field 'mCallingNumberTv'", TextView.class);
    target.mCalledNumberTv = Utils.findRequiredViewAsType(source, R.id.called_number_tv, "field 'mCalledNumberTv'", TextView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
    target.mRecordLengthTv = Utils.findRequiredViewAsType(source, R.id.record_length_tv, "field 'mRecordLengthTv'", TextView.class);
    target.mRecordExpireTv = Utils.findRequiredViewAsType(source, R.id.record_expire_tv, "field 'mRecordExpireTv'", TextView.class);
    target.mAddContent = Utils.findRequiredViewAsType(source, R.id.add_content, "field 'mAddContent'", EditText.class);
    target.mWordLimitTv = Utils.findRequiredViewAsType(source, R.id.word_limit_tv, "field 'mWordLimitTv'", TextView.class);
    target.mBidNotaryBtn = Utils.findRequiredViewAsType(source, R.id.bid_notary_btn, "field 'mBidNotaryBtn'", Button.class);
    target.mBidExtractCodeBtn = Utils.findRequiredViewAsType(source, R.id.bid_extract_code_btn, "field 'mBidExtractCodeBtn'", Button.class);
    target.mRemarkBtn = Utils.findRequiredViewAsType(source, R.id.remark_btn, "field 'mRemarkBtn'", Button.class);
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.parent_ll, "field 'parentLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDetailActivity target = this.target;
    // Unbinding twice fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer keeps the activity reachable.
    this.target = null;

    target.mHeadTitleBack = null;
    target.mCallingNumberTv = null;
    target.mCalledNumberTv = null;
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;
    target.mRecordLengthTv = null;
    target.mRecordExpireTv = null;
    target.mAddContent = null;
    target.mWordLimitTv = null;
    target.mBidNotaryBtn = null;
    target.mBidExtractCodeBtn = null;
    target.mRemarkBtn = null;
    target.parentLl = null;
  }
}
