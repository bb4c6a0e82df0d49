package com.talrebex.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * A view that floats over other apps during a call; its window parameters are filled in by the
 * caller before it is added to the WindowManager.
 */
public class DialFloatView extends LinearLayout {

    private final WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

    public DialFloatView(Context context) {
        super(context);
    }

    public WindowManager.LayoutParams getMywmParams() {
        return mywmParams;
    }
}
