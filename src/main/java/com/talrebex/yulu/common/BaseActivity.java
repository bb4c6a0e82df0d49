package com.talrebex.yulu.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;

import butterknife.ButterKnife;

/**
 * Base of the app's plain screens. onCreate sets the layout from getLayoutId, binds the
 * ButterKnife fields, hands the start intent to handleIntent and then calls initData and
 * initClick, in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Runs before initData, which reads what the subclasses take from the intent here.
        handleIntent(getIntent());
        initData();
        initClick();
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initClick();

    /**
     * Reads the start intent. Subclasses override it and call super.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * The extras of the start intent, or an empty Bundle when it has none, so the getters return
     * their defaults.
     */
    public Bundle getIntentExtra() {
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : extras;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * A click on backView finishes activity.
     */
    public static void initBackButton(final Activity activity, View backView) {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Builds and shows a loading dialog with msg. It is not shown when context is a finishing
     * activity, which has no window left for it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        TextView msgTv = (TextView) view.findViewById(R.id.loading_msg_tv);
        msgTv.setText(msg);
        Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(view);
        // The back key closes it, a touch outside does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Closes dialog if it is showing; null and already closed dialogs are left alone.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
    }
}
