/*
 * Assigns the activity's view fields from the layout by id in its constructors and clears them in
 * unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, so a missing id or a view
 * of the wrong type fails at bind time rather than when the field is used.
 */
package com.talrebex.yulu.modules.record.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class ConvertTextActivity_ViewBinding implements Unbinder {
  private ConvertTextActivity target;

  @UiThread
  public ConvertTextActivity_ViewBinding(ConvertTextActivity target) {
    // The window's decor view is the lookup root, so binding has to happen after the content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertTextActivity_ViewBinding(ConvertTextActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is absent or the view has
    // another type.
    target.ancunyulu_head = Utils.findRequiredViewAsType(source, R.id.ancunyulu_head, "field 'ancunyulu_head'", RelativeLayout.class);
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mCallingNumberTv = Utils.findRequiredViewAsType(source, R.id.calling_number_tv, "field 'mCallingNumberTv'", TextView.class);
    target.mCalledNumberTv = Utils.findRequiredViewAsType(source, R.id.called_number_tv, "field 'mCalledNumberTv'", TextView.class);
    target.mTrasnferContent = Utils.findRequiredViewAsType(source, R.id.et_trasnfer_content, "field 'mTrasnferContent'", EditText.class);
    target.mCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mCommit'", Button.class);
    target.record_play = Utils.findRequiredViewAsType(source, R.id.record_play, "field 'record_play'", ImageView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", SeekBar.class);
    target.start_record_tv = Utils.findRequiredViewAsType(source, R.id.start_record_tv, "field 'start_record_tv'", TextView.class);
    target.end_record_tv = Utils.findRequiredViewAsType(source, R.id.end_record_tv, "field 'end_record_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertTextActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above catches any repeated call.
    this.target = null;

    target.ancunyulu_head = null;
    target.mHeadTitleBack = null;
    target.mCallingNumberTv = null;
    target.mCalledNumberTv = null;
    target.mTrasnferContent = null;
    target.mCommit = null;
    target.record_play = null;
    target.seek_bar = null;
    target.start_record_tv = null;
    target.end_record_tv = null;
  }
}
