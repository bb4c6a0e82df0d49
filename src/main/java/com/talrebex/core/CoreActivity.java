package com.talrebex.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talrebex.service.ContactService;
import com.talrebex.service.RecentService;
import com.talrebex.yulu.AppContext;

/**
 * Base of the screens of this version: the shared AppContext (preferences, network requests), the
 * phone's call log and contacts, and a UI-thread handler whose messages go to processMessage.
 */
public class CoreActivity extends Activity {

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    };

    protected void processMessage(Message msg) {
    }

    public AppContext getAppContext() {
        return AppContext.getAppContext(this);
    }

    public RecentService getRecentService() {
        return new RecentService(this);
    }

    public ContactService getContactService() {
        return new ContactService(this);
    }

    /** Shows a long toast; may be called from any thread. */
    public void makeTextLong(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoreActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
