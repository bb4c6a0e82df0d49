/*
 * Binds the RecyclerView of a CallLogListActivity by its id when constructed, and sets that field
 * back to null on unbind, which may run only once.
 */
package com.talrebex.yulu.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class CallLogListActivity_ViewBinding implements Unbinder {
    private CallLogListActivity target;

    @UiThread
    public CallLogListActivity_ViewBinding(CallLogListActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallLogListActivity_ViewBinding(CallLogListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallLogListActivity target = this.target;
        // A repeated unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
