/*
 * Sets the header and web view fields of the activity when built and nulls them in unbind; the two
 * steps must pair, once each.
 */
package com.talrebex.yulu.modules.mine.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

/**
 * Binds the header and the web view of PushWebViewActivity.
 */
public class PushWebViewActivity_ViewBinding implements Unbinder {
  private PushWebViewActivity target;

  @UiThread
  public PushWebViewActivity_ViewBinding(PushWebViewActivity target) {
    // Searches from the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushWebViewActivity_ViewBinding(PushWebViewActivity target, View source) {
    this.target = target;

    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    // Throws IllegalStateException when the webview id is absent or is not a WebView.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushWebViewActivity target = this.target;
    // Calling unbind again finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mWebview = null;
  }
}
