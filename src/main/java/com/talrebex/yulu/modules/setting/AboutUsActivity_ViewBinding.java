/*
 * Binds the About screen's five views into the activity's fields by id and type: the back title,
 * the version text and three rows. unbind nulls the same fields. Binding throws on a missing id or
 * a wrong view class, and a second unbind throws as well.
 */
package com.talrebex.yulu.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
  private AboutUsActivity target;

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target) {
    // The decor view is the lookup root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the quoted field
    // name appears in that error.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.versionCodeTv = Utils.findRequiredViewAsType(source, R.id.version_code_tv, "field 'versionCodeTv'", TextView.class);
    target.mWebsiteRl = Utils.findRequiredViewAsType(source, R.id.website_rl, "field 'mWebsiteRl'", RelativeLayout.class);
    target.mKefuMobileRl = Utils.findRequiredViewAsType(source, R.id.kefu_mobile_rl, "field 'mKefuMobileRl'", RelativeLayout.class);
    target.mWeixinRl = Utils.findRequiredViewAsType(source, R.id.weixin_rl, "field 'mWeixinRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsActivity target = this.target;
    // A second unbind fails here because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity let go of its view references after unbind.
    target.mHeadTitleBack = null;
    target.versionCodeTv = null;
    target.mWebsiteRl = null;
    target.mKefuMobileRl = null;
    target.mWeixinRl = null;
  }
}
