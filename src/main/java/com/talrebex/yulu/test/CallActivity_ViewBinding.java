/*
 * Looks up three views of a CallActivity by id and stores them in its fields, then sets those
 * fields back to null on unbind. The one-argument constructor searches the window's decor view,
 * and the bindings can be cleared only once.
 */
package com.talrebex.yulu.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrebex.yulu.R;

public class CallActivity_ViewBinding implements Unbinder {
    private CallActivity target;

    @UiThread
    public CallActivity_ViewBinding(CallActivity target) {
        // With no source view given, the lookups search the whole window, so the activity's
        // content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CallActivity_ViewBinding(CallActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or its view has another type; the
        // quoted field name goes into that error message.
        target.mEditTx = Utils.findRequiredViewAsType(source, R.id.edit_tx, "field 'mEditTx'", EditText.class);
        target.mCallBtn = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'mCallBtn'", Button.class);
        target.mCallList = Utils.findRequiredViewAsType(source, R.id.call_list, "field 'mCallList'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallActivity target = this.target;
        // target is null after the first unbind, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditTx = null;
        target.mCallBtn = null;
        target.mCallList = null;
    }
}
