/*
 * Fills SceneRecordListActivity's title, refresh layout, list and no-data fields with views looked
 * up by id under a root, and unbind empties them again. The one-argument constructor searches the
 * window decor view, so the content view must be set before it runs. Each binding can be unbound
 * once.
 */
package com.talrebex.yulu.modules.record.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

/**
 * ButterKnife binding for the local recordings screen: title, refresh layout, list and no-data view.
 * A missing id or wrong type throws during binding.
 */
public class SceneRecordListActivity_ViewBinding implements Unbinder {
  private SceneRecordListActivity target;

  @UiThread
  public SceneRecordListActivity_ViewBinding(SceneRecordListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneRecordListActivity_ViewBinding(SceneRecordListActivity target, View source) {
    this.target = target;

    // Each lookup both finds the view and casts it to the named class; the quoted text is used
    // only in the error.
    target.mHeadTitleBack = Utils.findRequiredViewAsType(source, R.id.head_title_back, "field 'mHeadTitleBack'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataRl = Utils.findRequiredViewAsType(source, R.id.no_data_rl, "field 'noDataRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets this.target be cleared before the fields are, so a second call throws at
    // the check.
    SceneRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitleBack = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.noDataRl = null;
  }
}
